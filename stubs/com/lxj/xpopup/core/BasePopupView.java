// Stand-in for XPopup (com.lxj.xpopup, not served here): the base of every popup. The popup is a
// FrameLayout holding its own content; show() puts it in an Android Dialog, dismiss() closes it.
// A popup that is not dismissed on Back leaves Back to the screen that shows it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    private boolean dismissOnTouchOutside = true;
    private boolean dismissOnBackPressed = true;
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    // Set by XPopup.Builder before the popup is shown.
    public void setDismissRules(boolean onTouchOutside, boolean onBackPressed) {
        dismissOnTouchOutside = onTouchOutside;
        dismissOnBackPressed = onBackPressed;
    }

    public BasePopupView show() {
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            setupWindow(dialog.getWindow());
            dialog.setOnKeyListener((shown, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && !dismissOnBackPressed
                    && getContext() instanceof Activity && ((Activity) getContext()).dispatchKeyEvent(event));
        }
        dialog.setCancelable(dismissOnBackPressed);
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    // The dialog window is see-through; the content draws its own background.
    protected void setupWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
