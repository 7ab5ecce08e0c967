package com.example.threelibrary.login;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.QQInfo;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.model.WeInfo;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * The sign-in screen: by a code sent to the phone, by WeChat or by QQ, all through the app's
 * provider (BaseApplication.baseMethod). A verified phone number (event PHONE_VERIFIED) or a
 * WeChat/QQ user (event 10004) is turned by the backend (/login) into the user's info, which is
 * stored as "userinfo"; then "myinfoChange" is posted and the screen closes with RESULT_OK.
 */
public class ChooseLoginActivity extends DActivity implements View.OnClickListener {
    /** The event the provider posts, with the phone number, once the number's code is right. */
    public static final int PHONE_VERIFIED = 10005;
    private static final String COUNTRY = "86";

    private EditText phone;
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_login);
        hasEvenBus = true;
        Minit(this);
        phone = $(R.id.phone);
        code = $(R.id.code);
        $(R.id.send_code).setOnClickListener(this);
        $(R.id.phone_login).setOnClickListener(this);
        $(R.id.we_login).setOnClickListener(this);
        $(R.id.qq_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_code) {
            BaseApplication.baseMethod.sendCode(COUNTRY, phone.getText().toString().trim());
        } else if (v.getId() == R.id.phone_login) {
            BaseApplication.baseMethod.submitCode(COUNTRY, phone.getText().toString().trim(), code.getText().toString().trim(), PHONE_VERIFIED);
        } else if (v.getId() == R.id.we_login) {
            BaseApplication.baseMethod.weLogin();
        } else if (v.getId() == R.id.qq_login) {
            BaseApplication.baseMethod.qqLogin();
        }
    }

    @Override
    public void doEvent(EventUtil event) {
        if (event.getTypeCode() == PHONE_VERIFIED) {
            login("phone", (String) event.getData(), "", "");
        } else if (event.getTypeCode() == 10004) {
            Message msg = (Message) event.getData();
            if (msg.what == 1) {
                WeInfo weInfo = (WeInfo) msg.obj;
                login("wx", weInfo.getUserID(), weInfo.getNickname(), weInfo.getIcon());
            } else if (msg.what == 2) {
                QQInfo qqInfo = (QQInfo) msg.obj;
                login("qq", qqInfo.getUserID(), qqInfo.getNickname(), qqInfo.getIcon());
            } else if (msg.what == -2) {
                TrStatic.toasty("QQ登录失败");
            }
        }
    }

    /**
     * Asks the backend for the user who signs in with the account (type phone, wx or qq) and
     * keeps it as the signed-in user.
     */
    private void login(String type, String account, String nickname, String avatar) {
        RequestParams params = TrStatic.getParams("/login");
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("account", account);
        params.addQueryStringParameter("nickname", nickname);
        params.addQueryStringParameter("avatar", avatar);
        loading.show();
        TrStatic.getWebDataPost(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                ResultUtil<UserInfo> answer = ResultUtil.getData(result, UserInfo.class);
                if (answer.getTypeCode() != 1) {
                    TrStatic.toasty(answer.getMsg());
                    return;
                }
                SharedPreferenceUtil.putBean(context, "userinfo", answer.getData());
                EventBus.getDefault().post(new EventUtil().setMsg("myinfoChange"));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.toasty("登录失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                loading.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        BaseApplication.baseMethod.SMSDestroy();
        super.onDestroy();
    }
}
