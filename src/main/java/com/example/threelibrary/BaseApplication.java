package com.example.threelibrary;

import android.app.Application;

import com.belsatra.baselibrary.BaseMethod;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The library's Application: the static instance the code reaches everywhere, the settings read
 * from the app's config (assets/config.properties), the local databases, and the app's
 * {@link BaseMethod} provider, which the app's own Application subclass creates.
 */
public class BaseApplication extends Application {
    public static BaseApplication instance;
    /** Base address of the backend's web pages. */
    public static String webBaseUrl;
    /** Base address of the backend's helper API (/myapi/...). */
    public static String TempUrl;
    public static boolean debug;
    public static boolean debugMode;
    /** Whether the permissions the players ask for were granted. */
    public static boolean permissonState;
    /** Play history (table history) and downloads (table down). */
    public static DbManager dbHistory;
    public static DbManager dbDown;
    /** The app's provider of sign-in, share and service intents. */
    public static BaseMethod baseMethod;

    /**
     * Opens a RemenBean item: as a whole item, as a video, or as a page.
     */
    public interface RemenHandler {
        void openItem(RemenBean remenBean);

        void openVideo(RemenBean remenBean);

        void openPage(RemenBean remenBean);
    }

    public RemenHandler remenHandler;

    /** Settings of the app's config (assets/config.properties). */
    public static class AppConfig {
        /** The ad slot of the video lists. */
        public String videoAdItemFragmentHaokanId;
        /** 1 once the app has passed the store's review (then the screens ask for permissions). */
        public int reviewed;
    }

    public static AppConfig appConfig = new AppConfig();

    public int getReviewed() {
        return appConfig.reviewed;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        TrStatic.init(this);
        webBaseUrl = TrStatic.webBaseUrl;
        TempUrl = TrStatic.API_URL;
        appConfig.videoAdItemFragmentHaokanId = TrStatic.getProperties(this, "videoAdItemFragmentHaokanId");
        appConfig.reviewed = "1".equals(TrStatic.getProperties(this, "reviewed")) ? 1 : 0;
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        dbHistory = x.getDb(new DbManager.DaoConfig().setDbName("history.db").setDbVersion(1));
        dbDown = x.getDb(new DbManager.DaoConfig().setDbName("down.db").setDbVersion(1));
        try {
            // The music history list queries the history table with its own SQL: it must exist.
            dbHistory.selector(History.class);
        } catch (DbException e) {
            Logger.e(e, "history table");
        }
    }
}
