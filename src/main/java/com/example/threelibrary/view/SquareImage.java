/*
 * Makes the image square by measuring with the width spec in place of the height spec, so the
 * height follows whatever width the parent allows.
 */
package com.example.threelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image as tall as it is wide.
 */
public class SquareImage extends ImageView {

    public SquareImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
