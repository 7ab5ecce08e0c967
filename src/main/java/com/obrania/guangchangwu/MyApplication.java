package com.obrania.guangchangwu;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.util.VideoLauncher;

/**
 * The app's Application: the library's, with the app's {@link Method} as its provider, and the
 * players of {@link VideoLauncher} opening the video items.
 */
public class MyApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        debug = BuildConfig.DEBUG;
        baseMethod = new Method();
        remenHandler = new RemenHandler() {
            @Override
            public void openItem(RemenBean remenBean) {
                VideoLauncher.openRemenItem(remenBean);
            }

            @Override
            public void openVideo(RemenBean remenBean) {
                VideoLauncher.openRemenVideo(remenBean);
            }

            @Override
            public void openPage(RemenBean remenBean) {
                VideoLauncher.openRemenPage(remenBean);
            }
        };
    }
}
