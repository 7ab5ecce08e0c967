// Stand-in for XPopup (com.lxj.xpopup, not served here): the builder that makes the popups the
// app uses (loading, confirm, custom) and applies the dismiss rules to them.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Each as... method builds its popup and passes it through asCustom, which hands it the builder's
 * two dismiss rules (both true unless set) and returns it without showing it.
 */
public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean dismissOnTouchOutside = true;
        private boolean dismissOnBackPressed = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            this.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            this.dismissOnBackPressed = dismiss;
            return this;
        }

        public LoadingPopupView asLoading() {
            return asLoading(null);
        }

        public LoadingPopupView asLoading(CharSequence title) {
            LoadingPopupView popup = new LoadingPopupView(context);
            popup.setTitle(title);
            return (LoadingPopupView) asCustom(popup);
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content,
                CharSequence cancelText, CharSequence confirmText,
                OnConfirmListener confirmListener, OnCancelListener cancelListener,
                boolean isHideCancel) {
            ConfirmPopupView popup = new ConfirmPopupView(context, title, content, cancelText,
                    confirmText, confirmListener, cancelListener, isHideCancel);
            return (ConfirmPopupView) asCustom(popup);
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setDismissRules(dismissOnTouchOutside, dismissOnBackPressed);
            return popupView;
        }
    }
}
