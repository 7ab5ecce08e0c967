// Stand-in for MarqueeView (com.xj.marqueeview, not served here): holds one marquee item's view
// and finds the child views the adapter fills in.
package com.xj.marqueeview.base;

import android.view.View;

public class ViewHolder {
    private final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getView(int viewId) {
        return itemView.findViewById(viewId);
    }
}
