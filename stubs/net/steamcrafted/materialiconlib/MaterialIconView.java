// Stand-in for materialiconlib (net.steamcrafted.materialiconlib, not served here): the icon view
// the music screen uses as a tappable button. It is a plain ImageView; its picture comes from the
// layout's android:src.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
