package com.obrania.guangchangwu.Music;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer that fades and shrinks the page leaving to the left, while the page coming in
 * from the right stays at full size.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);
        } else if (position <= 0) { //[-1,0]
            // Fade the page out and scale it down while keeping it in place
            view.setAlpha(1 + position);
            // Cancels the page's own slide so it shrinks in place. For example, at position -0.5
            // it shifts right by half a width, alpha is 0.5 and scale is 0.75 + 0.25 * 0.5 =
            // 0.875.
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else if (position <= 1) { // (0,1]
            //like translation from right to left
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
