// Stand-in for xUtils3 (org.xutils, not served here): the entry point. x.Ext.init(app) keeps the
// Application; x.http(), x.task(), x.view() hand out the shared HTTP, task and view helpers, and
// x.getDb(config) opens (once per database name) an SQLite DbManager.
package org.xutils;

import android.app.Application;

import org.xutils.common.TaskController;
import org.xutils.http.HttpManager;
import org.xutils.view.ViewInjector;

import java.util.HashMap;
import java.util.Map;

public final class x {
    private static Application app;
    private static volatile boolean debug;
    private static HttpManager httpManager;
    private static TaskController taskController;
    private static ViewInjector viewInjector;
    private static final Map<String, DbManager> DATABASES = new HashMap<>();

    private x() {
    }

    public static Application app() {
        return app;
    }

    /** Set by x.Ext.setDebug; when on, HTTP requests are logged. */
    public static boolean isDebug() {
        return debug;
    }

    public static synchronized HttpManager http() {
        if (httpManager == null) {
            httpManager = new HttpManager();
        }
        return httpManager;
    }

    public static synchronized TaskController task() {
        if (taskController == null) {
            taskController = new TaskController();
        }
        return taskController;
    }

    public static synchronized ViewInjector view() {
        if (viewInjector == null) {
            viewInjector = new ViewInjector();
        }
        return viewInjector;
    }

    /** Opens the database in x.app()'s database dir; the same name gives the same DbManager. */
    public static synchronized DbManager getDb(DbManager.DaoConfig config) {
        DbManager db = DATABASES.get(config.getDbName());
        if (db == null) {
            db = new DbManager(app, config);
            DATABASES.put(config.getDbName(), db);
        }
        return db;
    }

    public static class Ext {

        /** A new Application (a new process, or a new test) drops the old one's databases and HTTP cache. */
        public static void init(Application application) {
            synchronized (x.class) {
                if (app != application) {
                    DATABASES.clear();
                    httpManager = null;
                }
                app = application;
            }
        }

        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }
    }
}
