// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator, not served here): an
// Indicator whose tabs sit in a row that scrolls sideways. A tap selects a tab; the current tab
// gets the scroll bar under it, is styled by the transition listener and is scrolled into view.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
    private final TabRow tabRow;
    private IndicatorAdapter adapter;
    private OnItemSelectListener onItemSelectListener;
    private OnTransitionListener onTransitionListener;
    private ScrollBar scrollBar;
    private int currentItem;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTabs();
        }
    };

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabRow = new TabRow(context);
        addView(tabRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        buildTabs();
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        if (item < 0 || item >= tabRow.getChildCount()) {
            return;
        }
        currentItem = item;
        updateTabs();
        final View tab = tabRow.getChildAt(item);
        final boolean smooth = anim;
        post(new Runnable() {
            @Override
            public void run() {
                int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                if (smooth) {
                    smoothScrollTo(x, 0);
                } else {
                    scrollTo(x, 0);
                }
            }
        });
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        this.onTransitionListener = listener;
        updateTabs();
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        tabRow.invalidate();
    }

    // Builds the tab views again from the adapter, handing the old views back as convert views.
    private void buildTabs() {
        List<View> oldTabs = new ArrayList<>();
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            oldTabs.add(tabRow.getChildAt(i));
        }
        tabRow.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View convertView = i < oldTabs.size() ? oldTabs.get(i) : null;
            View tab = adapter.getView(i, convertView, tabRow);
            if (tab.getLayoutParams() == null) {
                tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position, true);
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelected(position);
                    }
                }
            });
            tabRow.addView(tab);
        }
        if (currentItem >= count) {
            currentItem = 0;
        }
        updateTabs();
    }

    private void updateTabs() {
        if (onTransitionListener != null) {
            for (int i = 0; i < tabRow.getChildCount(); i++) {
                onTransitionListener.onTransition(tabRow.getChildAt(i), i, i == currentItem);
            }
        }
        tabRow.invalidate();
    }

    // The row of tabs; it draws the scroll bar under the current tab.
    private class TabRow extends LinearLayout {
        TabRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // The bar is drawn straight under the current tab and does not move between tabs. The
            // library's ScrollIndicatorView moves its scroll bar by the pager's scroll offset, so
            // the bar glides across while a page is being swiped.
            if (scrollBar != null && currentItem < getChildCount()) {
                View tab = getChildAt(currentItem);
                scrollBar.draw(canvas, tab.getLeft(), tab.getRight(), getHeight());
            }
        }
    }
}
