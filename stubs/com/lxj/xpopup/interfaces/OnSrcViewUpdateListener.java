// Stand-in for XPopup (com.lxj.xpopup, not served here): called by the image viewer each time it
// pages to another image, so the caller can hand it the thumbnail for that position.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(ImageViewerPopupView popupView, int position);
}
