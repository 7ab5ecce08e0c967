// Stand-in for XPopup (com.lxj.xpopup, not served here): a confirm popup with a title, a message
// and cancel/confirm buttons; a button closes the popup and calls its listener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends BasePopupView {

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content,
            CharSequence cancelText, CharSequence confirmText,
            final OnConfirmListener confirmListener, final OnCancelListener cancelListener,
            boolean isHideCancel) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(dp(20), dp(20), dp(20), dp(10));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(10));
        box.setBackground(background);

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            box.addView(titleView);
        }
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextSize(15);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, dp(12), 0, dp(12));
        box.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView cancelButton = button(context, TextUtils.isEmpty(cancelText) ? "取消" : cancelText, Color.GRAY);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        if (isHideCancel) {
            cancelButton.setVisibility(View.GONE);
        }
        TextView confirmButton = button(context, TextUtils.isEmpty(confirmText) ? "确定" : confirmText, 0xFF2196F3);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stub always dismisses first and then calls the listener. In XPopup the
                // confirm listener runs first, and the popup is dismissed only when its
                // autoDismiss setting is on.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        box.addView(buttons);

        addView(box, new FrameLayout.LayoutParams(dp(280), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private TextView button(Context context, CharSequence text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(15);
        button.setTextColor(color);
        button.setPadding(dp(16), dp(10), dp(16), dp(10));
        return button;
    }
}
