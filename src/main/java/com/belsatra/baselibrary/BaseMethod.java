/*
 * Declares operations for sending and submitting verification codes, WeChat sharing, QQ and WeChat
 * login, SMS teardown, and obtaining download and music service intents or services.
 */
package com.belsatra.baselibrary;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.belsatra.baselibrary.model.ShareInfo;

/**
 * Extending ARouter's IProvider lets callers look up an implementation through ARouter by this
 * interface type.
 */
public interface BaseMethod extends IProvider {
    void sendCode(String name, String code);
    void submitCode(String url, String strategyId, String name, Integer code);//提交验证码
    void weixinShare(ShareInfo shareInfo);//微信分享
    void qqLogin();//qq 登录

    void weLogin();//微信登录

    void SMSDestroy();


    void eat();

    Intent getDownAriaServiceIntent(Context context);

    Service getMusicService(IBinder binder);

    Intent getMusicServiceIntent(Context context);
}
