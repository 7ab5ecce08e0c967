// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator, not served here): gives
// a tab's TextView the selected or unselected text colour and size (size in sp).
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private boolean hasColor;
    private int selectColor;
    private int unSelectColor;
    private boolean hasSize;
    private float selectSize;
    private float unSelectSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.hasColor = true;
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.hasSize = true;
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    @Override
    public void onTransition(View tabView, int position, boolean selected) {
        if (!(tabView instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) tabView;
        if (hasColor) {
            // Colour and size switch at once between the two values. The library's listener blends
            // them by how far the page has been swiped.
            textView.setTextColor(selected ? selectColor : unSelectColor);
        }
        if (hasSize) {
            textView.setTextSize(selected ? selectSize : unSelectSize);
        }
    }
}
