/*
 * Tests the app's Method, reached through BaseApplication.baseMethod, and TrStatic.share. share
 * turns a ShareInfo into a chooser that wraps a send intent, and baseMethod builds the service
 * intents and unwraps a bound MusicService.
 */
package com.obrania.guangchangwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belsatra.baselibrary.model.ShareInfo;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.util.TrStatic;
import com.obrania.guangchangwu.service.DownloadAriaService;
import com.obrania.guangchangwu.service.MusicService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MethodTest extends AppTestCase {
    @Test
    public void shareHandsTheShareInfoToTheOneTapShare() {
        // A front activity must exist first, because the chooser is read back from this activity's
        // shadow.
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        ShareInfo info = new ShareInfo();
        info.title = "最美广场舞";
        info.text = "一起来跳";
        info.url = "http://127.0.0.1:18080/article/a1";
        info.imageUrl = "http://127.0.0.1:18080/file/a1.png";
        TrStatic.share(info);
        Intent chooser = shadowOf(front).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent sits inside the chooser as EXTRA_INTENT, and its text is checked with
        // contains because it carries both the share text and the URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("最美广场舞", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("一起来跳"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(info.url));
    }

    @Test
    public void serviceIntentsNameTheAppsServices() {
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        // The service checks below only mean something for the app's own Method, so baseMethod's
        // type is asserted first.
        assertTrue(BaseApplication.baseMethod instanceof Method);
        assertEquals(MusicService.class.getName(), BaseApplication.baseMethod.getMusicServiceIntent(front).getComponent().getClassName());
        assertEquals(DownloadAriaService.class.getName(), BaseApplication.baseMethod.getDownAriaServiceIntent(front).getComponent().getClassName());
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // onBind(null) gives the binder the service hands out. getMusicService must return the
        // very same service object from it, which assertSame checks by identity.
        assertSame(service, BaseApplication.baseMethod.getMusicService(service.onBind(null)));
    }
}
