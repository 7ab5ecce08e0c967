// Stand-in for XPopup (com.lxj.xpopup, not served here): how the image viewer loads an image into
// its page and gets the image as a file (for its save button).
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);

    // Called off the main thread.
    File getImageFile(Context context, Object uri);
}
