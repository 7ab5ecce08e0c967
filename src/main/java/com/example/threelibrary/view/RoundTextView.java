/*
 * Gives a text view one rounded GradientDrawable background whose fill colour can be changed later
 * without replacing the drawable.
 */
package com.example.threelibrary.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text on a rounded tile whose colour is set by {@link #setBackgroungColor}.
 */
public class RoundTextView extends AppCompatTextView {
    private final GradientDrawable tile = new GradientDrawable();

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 6 dp radius in pixels: at density 2.0 the corners are 12 px.
        tile.setCornerRadius(6 * getResources().getDisplayMetrics().density);
        setBackground(tile);
    }

    public void setBackgroungColor(int color) {
        tile.setColor(color);
        invalidate();
    }
}
