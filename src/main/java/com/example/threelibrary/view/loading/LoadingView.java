/*
 * Builds, in code, a vertical centred column holding a ProgressBar and a fixed loading text, so it
 * needs no layout file and no calls after construction.
 */
package com.example.threelibrary.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with "加载中..." below it, shown while a list loads.
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The spinner is added first so that the text sits below it.
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        addView(text);
    }
}
