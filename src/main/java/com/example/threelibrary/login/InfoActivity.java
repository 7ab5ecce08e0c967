/*
 * Fills the fields once from the stored user when the screen opens and, on save, sends the trimmed
 * text as query parameters of a POST. A typeCode of 1 replaces the stored bean with the backend's
 * returned user, then broadcasts the change and closes the screen. Any other outcome keeps the
 * screen and its edits. The loading dialog opens before the request and closes in onFinished,
 * apart from the success or error branches.
 */
package com.example.threelibrary.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * The signed-in user's profile: the stored user's avatar, nickname and signature. Saving sends
 * the nickname and signature to the backend (/updateUserinfo), stores its answer as "userinfo"
 * and posts "myinfoChange", so the Me tab shows them.
 */
public class InfoActivity extends DActivity {
    private EditText nickname;
    private EditText signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Minit(this);
        // Read only at creation, so changes made elsewhere to the stored user while this screen is
        // open are not picked up.
        UserInfo userInfo = TrStatic.getUserInfo();
        nickname = $(R.id.nickname);
        signature = $(R.id.signature);
        nickname.setText(userInfo.getNickname());
        signature.setText(userInfo.getSign());
        TrStatic.setNormalImg((ImageView) $(R.id.avatar), userInfo.getAvatar());
        $(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        RequestParams params = TrStatic.getParams("/updateUserinfo");
        // Both values are trimmed, so a field of only spaces goes out as an empty string; nothing
        // here stops an empty nickname from being sent.
        params.addQueryStringParameter("nickname", nickname.getText().toString().trim());
        params.addQueryStringParameter("sign", signature.getText().toString().trim());
        // Shown before the request starts; the matching dismiss is in onFinished, not in onSuccess
        // or onError.
        loading.show();
        TrStatic.getWebDataPost(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                ResultUtil<UserInfo> answer = ResultUtil.getData(result, UserInfo.class);
                // Any typeCode other than 1 is a refusal: the backend's message is shown, and the
                // stored user and the open screen stay as they were.
                if (answer.getTypeCode() != 1) {
                    TrStatic.toasty(answer.getMsg());
                    return;
                }
                // The stored bean is what the backend returned, not the typed text, so the Me tab
                // shows the backend's version of the fields.
                SharedPreferenceUtil.putBean(context, "userinfo", answer.getData());
                // Posted after the bean is stored, so a listener that re-reads "userinfo" on this
                // event gets the new values.
                EventBus.getDefault().post(new EventUtil().setMsg("myinfoChange"));
                TrStatic.toasty("保存成功");
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The screen stays open with its edits, so the user can tap save again.
                TrStatic.toasty("保存失败");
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
}
