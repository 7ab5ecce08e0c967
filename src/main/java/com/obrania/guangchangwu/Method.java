/*
 * Supplies the app-side implementation of BaseMethod, which library code calls for services, SMS
 * verification and third-party login. The service methods return Intents for the app's download
 * and music services and unwrap the music service from its binder. sendCode and submitCode each
 * register an SMSSDK handler before making their request. Each handler clears all handlers once
 * its first event arrives, so it answers a single request. The WeChat and QQ logins report through
 * EventBus with type code 10004 and a Message whose what field gives the outcome: 1 and 2 for
 * success, -1 and -2 for errors, and 0 for cancel.
 */
package com.obrania.guangchangwu;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.obrania.guangchangwu.service.DownloadAriaService;
import com.obrania.guangchangwu.service.MusicService;
import com.obrania.guangchangwu.util.Static;
import com.example.threelibrary.model.QQInfo;
import com.example.threelibrary.model.WeInfo;
import com.example.threelibrary.service.BaseMusicService;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsatra.baselibrary.BaseMethod;
import com.belsatra.baselibrary.model.ShareInfo;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class Method implements BaseMethod {
    @Override
    public void eat() {
        Logger.d("大王叫我来巡山!");
    }

    @Override
    public void weixinShare(ShareInfo info) {
        Static.weixinShare(info);
    }

    @Override
    public Intent getDownAriaServiceIntent(Context context) {
        return new Intent(context, DownloadAriaService.class);
    }

    @Override
    public Intent getMusicServiceIntent(Context context) {
        return new Intent(context, MusicService.class);
    }

    @Override
    public Service getMusicService(IBinder binder) {
        // The cast assumes the binder came from BaseMusicService; any other binder type throws
        // ClassCastException here.
        return ((BaseMusicService.MyBinder) binder).getService();
    }

    @Override
    public void sendCode(String country, String phone) {
        // The handler is registered before the request below is sent, so the result event already
        // has a listener when it arrives.
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                //result为RESULT_COMPLETE(-1)时表示成功
                if (result == SMSSDK.RESULT_COMPLETE) {
                    //获取验证码成功
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TrStatic.Dtoast("短信发送成功");
                        }
                    }).start();
                } else {
                    //获取验证码失败
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TrStatic.Dtoast("获得验证码失败");
                        }
                    }).start();
                }
                // This removes every registered SMSSDK handler, not only this one, so a handler
                // from a concurrent submitCode call is dropped as well.
                SMSSDK.unregisterAllEventHandler();
            }
        });
        SMSSDK.getVerificationCode(country, phone);
    }

    @Override
    public void SMSDestroy() {
        SMSSDK.unregisterAllEventHandler();
    }

    @Override
    public void submitCode(final String country, final String phone, String code,final Integer type) {
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // On success the caller's type code travels with the phone number, so
                    // subscribers can tell which flow the verification belongs to.
                    EventBus.getDefault().post(new EventUtil().setTypeCode(type).setData(phone));
                }else{
                    // Any result other than RESULT_COMPLETE is reported as a wrong code.
                    TrStatic.toasty("验证码不正确");
                }
                SMSSDK.unregisterAllEventHandler();
            }
        });
        SMSSDK.submitVerificationCode(country, phone, code);
    }

    @Override
    public void weLogin() {
        Platform weixin = ShareSDK.getPlatform("Wechat");
        // An existing authorization is removed first, so every call goes through a fresh login
        // instead of reusing stored credentials.
        if (weixin.isAuthValid()) {
            weixin.removeAccount(true);
        }
        weixin.SSOSetting(false);  //设置false表示使用SSO授权方式
        weixin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The platform's stored user data is exported as JSON and parsed by Gson into
                // WeInfo. The TypeToken supplies the target type.
                String text = platform.getDb().exportData();
                Gson gson = new Gson();
                WeInfo weChat = gson.fromJson(text, new TypeToken<WeInfo>() {
                }.getType());
                // The Message only carries values here and is posted through EventBus, not through
                // a Handler. A what value of 1 marks a WeChat success, with the user data in obj.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = weChat;
                EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(msg));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Message msg = new Message();
                msg.what = -1;
                EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(msg));
                // The toast is posted through xUtils' task controller so that it is shown on the
                // main thread.
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        TrStatic.toasty("微信登录失败");
                    }
                });
                Logger.d("失败了");
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Logger.d("取消");
                Message msg = new Message();
                msg.what = 0;
                EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(msg));
            }
        });
        // The result of the login arrives only through the listener set above.
        weixin.showUser(null);//执行登录，登录后在回调里面获取用户资料
    }

    @Override
    public void qqLogin() {
        // The QQ flow runs on a new background thread. It reports to the same 10004 channel, using
        // 2 for success and -2 for error.
        new Thread() {
            @Override
            public void run() {
                Platform qq = ShareSDK.getPlatform("QQ");
                if (qq.isAuthValid()) {
                    qq.removeAccount(true);
                }
                qq.SSOSetting(false);
                qq.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        String text = platform.getDb().exportData();
                        Gson gson = new Gson();
                        QQInfo qqInfo = gson.fromJson(text, new TypeToken<QQInfo>() {}.getType());
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = qqInfo;
                        EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(msg));
                    }
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Message msg = new Message();
                        msg.what = -2;
                        EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(msg));
                        throwable.printStackTrace();
                    }
                    @Override
                    public void onCancel(Platform platform, int i) {
                        Logger.d("取消");
                        Message msg = new Message();
                        msg.what = 0;
                        EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(msg));
                    }
                });
                qq.showUser(null);//执行登录，登录后在回调里面获取用户资料
            }
        }.start();
    }

    @Override
    public void init(Context context) {
    }

}
