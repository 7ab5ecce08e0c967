// Stand-in for XPopup (com.lxj.xpopup, not served here): called when the cancel button of a
// confirm popup is tapped.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
