package com.example.threelibrary.weibopop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.threelibrary.R;

/**
 * The publish menu: a panel at the bottom of the screen with the publish items. A tap on an item
 * closes the menu and hands the item's id to the {@link PublishCallback}; a tap beside it closes it.
 */
public class MoreWindow extends PopupWindow implements View.OnClickListener {
    public interface PublishCallback {
        void publishMenuClick(int viewId);
    }

    private final Activity activity;
    private PublishCallback callback;

    public MoreWindow(Activity activity) {
        this.activity = activity;
    }

    public void init(PublishCallback callback) {
        this.callback = callback;
        View view = LayoutInflater.from(activity).inflate(R.layout.more_window, null);
        view.findViewById(R.id.publish_circle_btn_lay).setOnClickListener(this);
        view.findViewById(R.id.publish_food_btn_lay).setOnClickListener(this);
        view.setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x99000000));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Shows the menu over the anchor's window, its items bottomMargin px above the bottom.
     */
    public void showMoreWindow(View anchor, int bottomMargin) {
        getContentView().findViewById(R.id.publish_items).setPadding(0, 0, 0, bottomMargin);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v != getContentView() && callback != null) {
            callback.publishMenuClick(v.getId());
        }
    }
}
