package com.obrania.guangchangwu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The rows of a list under Robolectric, after a layout pass.
 */
final class Rows {
    private Rows() {
    }

    /** The row view at position (the list laid out first, so that its rows are bound). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
