package com.example.threelibrary.adapter;

/**
 * A tap on a row of a {@link BaseRecyclerAdapter}: the row's item, its position and view type.
 */
public interface MyClickListener {
    void onItemClick(Object obj, int position, int type);
}
