// Stand-in for MarqueeView (com.xj.marqueeview, not served here): a vertical marquee. It shows
// one adapter item at a time and every few seconds slides the next one up from below, while it
// is attached to a window.
package com.xj.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

import com.xj.marqueeview.base.CommonAdapter;

public class MarqueeView extends ViewAnimator {
    private static final int INTERVAL = 3000;
    private static final int ANIMATION_DURATION = 500;

    private final Runnable flipper = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, INTERVAL);
        }
    };

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    public void setAdapter(CommonAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            addView(adapter.createItemView(this, i));
        }
        startFlipping();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flipper);
        super.onDetachedFromWindow();
    }

    private void startFlipping() {
        removeCallbacks(flipper);
        if (getChildCount() > 1) {
            postDelayed(flipper, INTERVAL);
        }
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }
}
