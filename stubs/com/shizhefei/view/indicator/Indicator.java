// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator, not served here): a row
// of tabs. It shows one view per adapter item, marks the current tab (text transition and
// scroll bar) and reports taps on tabs.
package com.shizhefei.view.indicator;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    void setCurrentItem(int item, boolean anim);

    void setOnItemSelectListener(OnItemSelectListener listener);

    void setOnTransitionListener(OnTransitionListener listener);

    void setScrollBar(ScrollBar scrollBar);

    // Gives the tab views; notifyDataSetChanged() makes the indicator build its tabs again.
    abstract class IndicatorAdapter {
        private final DataSetObservable observable = new DataSetObservable();

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }

    interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    // Called for every tab when the current tab changes, to style it as selected or not.
    interface OnTransitionListener {
        void onTransition(View tabView, int position, boolean selected);
    }
}
