// Stand-in for PhotoView (com.bm.library, not served here): where a PhotoView shows its image
// (the image's rectangle in the view) and at what zoom.
package com.bm.library;

import android.graphics.RectF;

public class Info {
    public final RectF imageRect;
    public final float scale;

    public Info(RectF imageRect, float scale) {
        this.imageRect = imageRect;
        this.scale = scale;
    }

    @Override
    public String toString() {
        return "Info{imageRect=" + imageRect + ", scale=" + scale + "}";
    }
}
