package com.example.threelibrary;

import android.app.Application;

import com.belsatra.baselibrary.BaseMethod;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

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

    /** The players' ad switches (1: show ads; config.properties txShiPinAD, txShiHaokanPinAD). */
    public static class Config {
        public int txShiPinAD;
        public int txShiHaokanPinAD;

        public int getTxShiPinAD() {
            return txShiPinAD;
        }

        public int getTxShiHaokanPinAD() {
            return txShiHaokanPinAD;
        }
    }

    /** Pangle's ad slots (config.properties). */
    public static class TtAdKey {
        public String ToutiaoHaokanRecomment;
        public String ToutiaoVideoEndAd;
        public String ToutiaoLittleBanner;

        public String getToutiaoLittleBanner() {
            return ToutiaoLittleBanner;
        }
    }

    /** GDT's app id and ad slots (config.properties). */
    public static class TxAdKey {
        public String TengxunAdAPPID;
        public String TengxunVideoPosID;
        public String TengxunVideoPosID_H;
        public String TengxunVideoStart_Hokan;
        public String TengxunVideoEnd_Hokan;

        public String getTengxunAdAPPID() {
            return TengxunAdAPPID;
        }

        public String getTengxunVideoPosID() {
            return TengxunVideoPosID;
        }

        public String getTengxunVideoPosID_H() {
            return TengxunVideoPosID_H;
        }

        public String getTengxunVideoStart_Hokan() {
            return TengxunVideoStart_Hokan;
        }

        public String getTengxunVideoEnd_Hokan() {
            return TengxunVideoEnd_Hokan;
        }
    }

    public static Config config = new Config();
    public static TtAdKey ttAdKey = new TtAdKey();
    public static TxAdKey txAdKey = new TxAdKey();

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
        config.txShiPinAD = "1".equals(TrStatic.getProperties(this, "txShiPinAD")) ? 1 : 0;
        config.txShiHaokanPinAD = "1".equals(TrStatic.getProperties(this, "txShiHaokanPinAD")) ? 1 : 0;
        ttAdKey.ToutiaoHaokanRecomment = TrStatic.getProperties(this, "ToutiaoHaokanRecomment");
        ttAdKey.ToutiaoVideoEndAd = TrStatic.getProperties(this, "ToutiaoVideoEndAd");
        ttAdKey.ToutiaoLittleBanner = TrStatic.getProperties(this, "ToutiaoLittleBanner");
        txAdKey.TengxunAdAPPID = TrStatic.getProperties(this, "TengxunAdAPPID");
        txAdKey.TengxunVideoPosID = TrStatic.getProperties(this, "TengxunVideoPosID");
        txAdKey.TengxunVideoPosID_H = TrStatic.getProperties(this, "TengxunVideoPosID_H");
        txAdKey.TengxunVideoStart_Hokan = TrStatic.getProperties(this, "TengxunVideoStart_Hokan");
        txAdKey.TengxunVideoEnd_Hokan = TrStatic.getProperties(this, "TengxunVideoEnd_Hokan");
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        // The lists' pull-to-refresh header and load-more footer, for every refresh layout.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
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
