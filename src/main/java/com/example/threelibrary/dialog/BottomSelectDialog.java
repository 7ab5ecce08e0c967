/*
 * Builds its rows in code into one white vertical LinearLayout, held at the bottom of the window
 * at full width. Each public constructor adds a row per item through addChoice, which binds the
 * value the listener will get, then adds the grey cancel row last. The private constructor has to
 * run first, because it creates the list the rows go into.
 */
package com.example.threelibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.threelibrary.model.SelectBean;
import com.example.threelibrary.util.TrStatic;

import java.util.List;

/**
 * A list of choices at the bottom of the screen, with 取消 below them. A tap on a choice closes
 * the dialog and tells the listener: its index, or for choices given as string resources, the
 * resource id.
 */
public class BottomSelectDialog extends Dialog {
    public interface OnSelectListener {
        void onSelect(int index);
    }

    private final LinearLayout list;
    private final OnSelectListener listener;

    /**
     * requestWindowFeature comes before setContentView, as Android requires.
     */
    private BottomSelectDialog(Context context, OnSelectListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BottomSelectDialog(Context context, List<SelectBean> items, OnSelectListener listener) {
        this(context, listener);
        // The position is the value: tapping the third SelectBean reports 2.
        for (int i = 0; i < items.size(); i++) addChoice(items.get(i).getName(), i);
        addCancel();
    }

    public BottomSelectDialog(Context context, String[] items, OnSelectListener listener) {
        this(context, listener);
        for (int i = 0; i < items.length; i++) addChoice(items[i], i);
        addCancel();
    }

    public BottomSelectDialog(Context context, int[] stringIds, OnSelectListener listener) {
        this(context, listener);
        // The resource id, not the position, is the value: tapping the second row reports
        // stringIds[1], not 1.
        for (int id : stringIds) addChoice(context.getString(id), id);
        addCancel();
    }

    private TextView addRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(Color.BLACK);
        row.setGravity(Gravity.CENTER);
        // The padding is converted from dp to pixels, so rows keep the same height across screen
        // densities.
        row.setPadding(0, TrStatic.dip2px(14), 0, TrStatic.dip2px(14));
        list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void addChoice(String text, final int value) {
        addRow(text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs; the listener must not be null, or
                // the tap throws.
                dismiss();
                listener.onSelect(value);
            }
        });
    }

    private void addCancel() {
        TextView cancel = addRow("取消");
        cancel.setTextColor(Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so a cancel reports no value.
                dismiss();
            }
        });
    }
}
