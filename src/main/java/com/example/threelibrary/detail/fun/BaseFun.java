/*
 * Holds state shared by detail-page helpers: the host activity under three types, its loading
 * popup, the comment presenter, two request ids and a header view.
 */
package com.example.threelibrary.detail.fun;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.present.CommentPresent;
import com.lxj.xpopup.impl.LoadingPopupView;

public class BaseFun {
    public Context context;
    public CommentPresent commentPresent;
    public DActivity baseActivity;
    public  int id;
    public String mId;
    public View header;
    public Activity thisActivity;
    public LoadingPopupView loading;
    /**
     * The activity passed in must be a DActivity, or the cast throws; its loading popup is read
     * once here, so a later change to that field is not seen.
     */
    public BaseFun(Activity context, CommentPresent commentPresent){
        this.context = context;
        this.thisActivity = context;
        this.baseActivity = (DActivity)context;
        this.commentPresent = commentPresent;
        this.loading = baseActivity.loading;
    }
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id){
        return (T) thisActivity.findViewById(id);
    }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getmId() { return mId; }
    public void setmId(String mId) { this.mId = mId; }

}
