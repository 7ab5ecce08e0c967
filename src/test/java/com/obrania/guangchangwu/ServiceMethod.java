package com.obrania.guangchangwu;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.belsatra.baselibrary.BaseMethod;
import com.belsatra.baselibrary.model.ShareInfo;
import com.example.threelibrary.service.BaseMusicService;
import com.obrania.guangchangwu.service.DownloadAriaService;
import com.obrania.guangchangwu.service.MusicService;

/**
 * The service part of the app's Method (getDownAriaServiceIntent, getMusicServiceIntent,
 * getMusicService, written as Method writes them), for tests until Method itself is in the
 * build; its sign-in and share calls are not used here.
 */
public class ServiceMethod implements BaseMethod {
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
        return ((BaseMusicService.MyBinder) binder).getService();
    }

    @Override
    public void sendCode(String name, String code) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void submitCode(String url, String strategyId, String name, Integer code) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void weixinShare(ShareInfo shareInfo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void qqLogin() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void weLogin() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void SMSDestroy() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void eat() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void init(Context context) {
    }
}
