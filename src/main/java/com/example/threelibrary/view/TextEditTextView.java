/*
 * Reports back-key releases to an optional listener from onKeyPreIme, which sees the key before
 * the input method handles it. The key is then passed on unchanged to normal handling.
 */
package com.example.threelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that tells its listener when the back key closes the soft keyboard.
 */
public class TextEditTextView extends AppCompatEditText {
    public interface OnKeyBoardHideListener {
        void onKeyHide(int keyCode, KeyEvent keyEvent);
    }

    private OnKeyBoardHideListener onKeyBoardHideListener;

    public TextEditTextView(Context context) {
        super(context);
    }

    public TextEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
        onKeyBoardHideListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of back counts, so one press fires the listener once; with no listener
        // set, nothing is called.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onKeyBoardHideListener != null) {
            onKeyBoardHideListener.onKeyHide(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
