package com.obrania.guangchangwu;

import com.example.threelibrary.BaseApplication;

/**
 * The app's Application: the library's, with the app's {@link Method} as its provider.
 */
public class MyApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        debug = debugMode = BuildConfig.DEBUG;
        baseMethod = new Method();
    }
}
