package com.example.threelibrary.zujian;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The lists' StaggeredGridLayoutManager (the comment list uses one column).
 */
public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
