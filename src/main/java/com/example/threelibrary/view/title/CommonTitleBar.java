/*
 * Builds three TextViews from the styled attributes and pins them to the left edge, the centre and
 * the right edge of the bar, each filling its height. The getters hand out those same views for
 * later changes.
 */
package com.example.threelibrary.view.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.threelibrary.R;

/**
 * A title bar of three texts, left, centre and right, given by the attributes leftText,
 * centerText and rightText.
 */
public class CommonTitleBar extends RelativeLayout {
    private final TextView leftTextView;
    private final TextView centerTextView;
    private final TextView rightTextView;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        leftTextView = addText(a.getString(R.styleable.CommonTitleBar_leftText), RelativeLayout.ALIGN_PARENT_LEFT, 15);
        centerTextView = addText(a.getString(R.styleable.CommonTitleBar_centerText), RelativeLayout.CENTER_IN_PARENT, 18);
        rightTextView = addText(a.getString(R.styleable.CommonTitleBar_rightText), RelativeLayout.ALIGN_PARENT_RIGHT, 15);
        // The TypedArray must be recycled once all three strings have been read.
        a.recycle();
    }

    private TextView addText(String text, int rule, int sizeSp) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        // A single-argument size is in sp: the centre text is 18 and the side texts are 15.
        textView.setTextSize(sizeSp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 12dp to pixels; at density 2 this is 24px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        // Full height combined with vertical centring puts the text in the middle of the bar.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        addView(textView, params);
        return textView;
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }
}
