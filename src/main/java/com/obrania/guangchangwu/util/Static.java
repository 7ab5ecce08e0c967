package com.obrania.guangchangwu.util;

import android.app.Activity;

import com.belsatra.baselibrary.model.ShareInfo;
import com.example.threelibrary.ActivityTracker;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.util.TrStatic;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * The app's name for the library's helpers ({@link TrStatic}), with the app's own additions.
 */
public abstract class Static extends TrStatic {
    /** Base address of the backend's web pages (articles). */
    public static String WEB_URL = webBaseUrl;

    /**
     * Shares the item's title, text, link and picture through the one-tap share, from the screen
     * in front.
     */
    public static void weixinShare(ShareInfo info) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(info.getTitle());
        oks.setText(info.getText());
        oks.setUrl(info.getUrl());
        oks.setImageUrl(info.getImageUrl());
        Activity current = ActivityTracker.getInstance().getCurrentActivity();
        oks.show(current != null ? current : BaseApplication.instance);
    }
}
