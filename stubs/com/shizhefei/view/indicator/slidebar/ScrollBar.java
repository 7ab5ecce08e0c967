// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator, not served here): the
// mark an indicator draws for its current tab, given the tab's left and right edges and the
// bottom of the tab row.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

public interface ScrollBar {
    void draw(Canvas canvas, int left, int right, int bottom);
}
