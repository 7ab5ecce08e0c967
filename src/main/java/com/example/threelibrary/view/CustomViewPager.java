/*
 * Adds nothing to ViewPager; its two constructors only pass through, one for code and one for XML
 * inflation.
 */
package com.example.threelibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The banner's pager.
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
