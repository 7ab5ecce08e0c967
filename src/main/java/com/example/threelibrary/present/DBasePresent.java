/*
 * Base presenter: stores the given Activity as context, plain activity and cast DActivity, and
 * gives subclasses a typed view lookup.
 */
package com.example.threelibrary.present;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.example.threelibrary.DActivity;

public class DBasePresent {
    public Activity activity;
    public Context context;
    public DActivity baseActivity;

    public DBasePresent(Activity activity) {
        this.context = activity;
        this.activity = activity;
        // The cast requires every presenter's Activity to be a DActivity.
        this.baseActivity = (DActivity) activity;

    }

    /**
     * The generic return type lets callers assign the found view without a cast.
     */
    protected <T extends View> T $(int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * Releases what the presenter holds; its screen calls it when it closes.
     */
    public void Destroy() {
    }

}
