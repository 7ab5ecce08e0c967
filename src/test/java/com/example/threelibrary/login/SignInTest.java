/*
 * Drives the sign-in and profile screens under Robolectric and checks what they leave in the app's
 * login state. Each test builds a ChooseLoginActivity through openSignIn, types into its fields
 * with type and clicks a button. It then polls with waitFor until a toast appears or the screen
 * finishes, and reads the signed-in user back through TrStatic. toastText and collect read a
 * toast's text even when the toast shows a custom view instead of plain text.
 */
package com.example.threelibrary.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.R;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.obrania.guangchangwu.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import backend.Login;
import backend.Users;
import cn.smssdk.SMSSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestCase {
    /**
     * Set by openSignIn and used by the test to destroy the screen. A test that opens a second
     * screen overwrites it, so the first screen must be destroyed before that.
     */
    private ActivityController<ChooseLoginActivity> controller;

    private ChooseLoginActivity openSignIn() {
        // setup() runs the activity through create, start and resume, so its views exist and their
        // click listeners are attached before the test types or clicks.
        controller = Robolectric.buildActivity(ChooseLoginActivity.class).setup();
        return controller.get();
    }

    /**
     * Casts the found view to EditText, so passing the id of any other kind of view fails with a
     * ClassCastException.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void signedOutIfloginOpensSignIn() {
        // A foreground activity is built first because the test reads the launch that
        // iflogin(true) causes from this activity's shadow.
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        // Nobody is signed in at this point, so iflogin returns false. Passing true is expected to
        // open ChooseLoginActivity, which the next line checks.
        assertFalse(TrStatic.iflogin(true));
        assertEquals(ChooseLoginActivity.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneCodeSignsInAndReturnsWithTheUser() {
        ChooseLoginActivity screen = openSignIn();
        type(screen, R.id.phone, SMSSDK.TEST_PHONE);
        screen.findViewById(R.id.send_code).performClick();
        // The code is typed only after the success toast appears, so the login click comes after
        // the code request was answered.
        waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.code, SMSSDK.TEST_CODE);
        screen.findViewById(R.id.phone_login).performClick();
        // The screen finishes itself on success. Its RESULT_OK and the stored user are read only
        // after that.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(TrStatic.iflogin(false));
        // The stored uuid comes from Login.uuidOf, called with the provider name "phone" and the
        // number. The we_login and qq_login cases use the same rule with their openids.
        assertEquals(Login.uuidOf("phone", SMSSDK.TEST_PHONE), TrStatic.getUuid());
        assertEquals("张桂兰", TrStatic.getUserInfo().getNickname());
        // Every test in this class calls letRequestsAnswer before destroy and keeps that teardown
        // order.
        letRequestsAnswer();
        controller.destroy();
    }

    @Test
    public void unknownNumberAndWrongCodeAreRefused() {
        ChooseLoginActivity screen = openSignIn();
        // A number other than SMSSDK.TEST_PHONE is refused when a code is requested, and a failure
        // toast is shown.
        type(screen, R.id.phone, "13900000000");
        screen.findViewById(R.id.send_code).performClick();
        waitFor(() -> "获得验证码失败".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.phone, SMSSDK.TEST_PHONE);
        screen.findViewById(R.id.send_code).performClick();
        waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A code other than SMSSDK.TEST_CODE, here "0000", must leave the screen open and store no
        // user.
        type(screen, R.id.code, "0000");
        screen.findViewById(R.id.phone_login).performClick();
        // This error is read through toastText because it may be a custom-view toast, for which
        // getTextOfLatestToast gives no text.
        waitFor(() -> toastText().contains("验证码不正确"));
        assertFalse(screen.isFinishing());
        // getUserInfo is null while nobody is signed in, so a refused code has stored nothing.
        assertNull(TrStatic.getUserInfo());
        letRequestsAnswer();
        controller.destroy();
    }

    @Test
    public void weChatAndQqSignInStoreTheirUsers() {
        ChooseLoginActivity screen = openSignIn();
        screen.findViewById(R.id.we_login).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Login.uuidOf("wx", "wx_test_openid"), TrStatic.getUuid());
        assertEquals("微信测试用户", TrStatic.getUserInfo().getNickname());
        letRequestsAnswer();
        controller.destroy();

        // The first controller was destroyed above, before openSignIn overwrites it with the
        // second screen.
        screen = openSignIn();
        screen.findViewById(R.id.qq_login).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Login.uuidOf("qq", "qq_test_openid"), TrStatic.getUuid());
        assertEquals("QQ测试用户", TrStatic.getUserInfo().getNickname());
        letRequestsAnswer();
        controller.destroy();
    }

    /** Hears the EventBus messages posted while it is registered. */
    public static class Events {
        /**
         * Filled by onEvent on the thread that posts. The test reads it only after unregistering,
         * so it holds only the messages posted while the profile screen was open.
         */
        public final List<String> msgs = new ArrayList<>();

        @Subscribe
        public void onEvent(EventUtil event) {
            msgs.add(event.getMsg());
        }
    }

    @Test
    public void profileShowsTheUserAndSavesANewNickname() {
        // The profile screen is expected to show the user saved under the "userinfo" preference,
        // so the Users record u1001 is stored there before the screen is built.
        UserInfo user = new Gson().fromJson(Users.get("u1001"), UserInfo.class);
        SharedPreferenceUtil.putBean(BaseApplication.instance, "userinfo", user);
        Events events = new Events();
        // Registered before the screen opens, so the event that the save posts is caught.
        EventBus.getDefault().register(events);

        ActivityController<InfoActivity> info = Robolectric.buildActivity(InfoActivity.class).setup();
        InfoActivity screen = info.get();
        assertEquals("张桂兰", ((TextView) screen.findViewById(R.id.nickname)).getText().toString());
        assertEquals("每天跳一跳，活到九十九", ((TextView) screen.findViewById(R.id.signature)).getText().toString());
        type(screen, R.id.nickname, "桂兰姐");
        screen.findViewById(R.id.save).performClick();
        waitFor(screen::isFinishing);
        // Unregistering as soon as the screen finishes keeps this listener off the default bus for
        // later tests.
        EventBus.getDefault().unregister(events);
        letRequestsAnswer();
        info.destroy();

        // A saved nickname must reach three places: the Users record, the stored UserInfo and a
        // "myinfoChange" event.
        assertEquals("桂兰姐", Users.field("u1001", "nickname"));
        assertEquals("桂兰姐", TrStatic.getUserInfo().getNickname());
        assertTrue(events.msgs.contains("myinfoChange"));
    }

    /** The text of the latest toast, also of a Toasty one (a custom view). */
    private static String toastText() {
        // When this text is null or empty, the text is gathered from the toast's view instead.
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) return text;
        StringBuilder all = new StringBuilder();
        // Walks the toast's view tree and joins the text of every TextView in it with no
        // separator. A view "A" followed by a view "B" gives "AB", which is why callers use
        // contains.
        collect(ShadowToast.getLatestToast().getView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder into) {
        // Visits a view before its children, depth-first in child order, so the text comes out in
        // layout order.
        if (view instanceof TextView) into.append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
