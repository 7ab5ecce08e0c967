// Stand-in for SuperTextView (com.allen.library, not served here): a row with a left and a centre
// TextView (the parts the app uses). Texts are set from code; no custom XML attributes are read.
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SuperTextView extends RelativeLayout {
    private final TextView leftTextView;
    private final TextView centerTextView;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftTextView = addText(context, RelativeLayout.ALIGN_PARENT_START);
        centerTextView = addText(context, RelativeLayout.CENTER_HORIZONTAL);
    }

    private TextView addText(Context context, int rule) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(textView, params);
        return textView;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public SuperTextView setLeftString(CharSequence text) {
        leftTextView.setText(text);
        return this;
    }
}
