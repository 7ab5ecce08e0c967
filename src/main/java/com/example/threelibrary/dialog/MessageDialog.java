/*
 * Made through Builder, whose setters collect the message and the two listeners, and whose create
 * passes them to the private constructor; nothing appears until the caller calls show. The
 * constructor fills dialog_message and wires both buttons, and setConfirmContent and
 * setCancelContent can relabel them after creation.
 */
package com.example.threelibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.threelibrary.R;

/**
 * A message with a cancel and a confirm button. A tap on a button closes the dialog and then
 * calls that button's listener.
 */
public class MessageDialog extends Dialog {
    private final TextView confirm;
    private final TextView cancel;

    /**
     * Private, so instances come only from Builder.create.
     */
    private MessageDialog(Context context, String message, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        confirm = findViewById(R.id.dialog_confirm);
        cancel = findViewById(R.id.dialog_cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A null listener is allowed; the button then only closes the dialog.
                if (confirmListener != null) confirmListener.onClick(v);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) cancelListener.onClick(v);
            }
        });
    }

    /**
     * Without this call, the button keeps the label from dialog_message.
     */
    public void setConfirmContent(String text) {
        confirm.setText(text);
    }

    public void setCancelContent(String text) {
        cancel.setText(text);
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays null when setMessage is never called, and the message view then shows no text.
         */
        private String message;
        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            confirmListener = listener;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the current settings, so one Builder can create
         * several.
         */
        public MessageDialog create() {
            return new MessageDialog(context, message, confirmListener, cancelListener);
        }
    }
}
