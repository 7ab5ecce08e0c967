/*
 * Records the activity most recently created or resumed, through lifecycle callbacks that
 * BaseApplication.onCreate registers. getCurrentActivity returns it, or null before any activity
 * appears or after that activity is destroyed.
 */
package com.example.threelibrary;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the activity that is in front (the last one resumed), for calls that need an activity
 * but are made from the application context.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Created when the class loads, so the registered callbacks and every reader share the same
     * field.
     */
    private static final ActivityTracker instance = new ActivityTracker();
    private Activity currentActivity;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one, so destroying an older
        // activity leaves the front one in place.
        if (currentActivity == activity) currentActivity = null;
    }
}
