// Stand-in for MarqueeView (com.xj.marqueeview, not served here): the adapter of a MarqueeView.
// Each item is the given layout, inflated and filled by convert(); a tap on it goes to the
// OnItemClickListener with the item's position.
package com.xj.marqueeview.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonAdapter<T> {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    protected final Context mContext;
    protected final int mLayoutId;
    protected final List<T> mDatas;
    private OnItemClickListener onItemClickListener;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDatas = datas;
    }

    protected abstract void convert(ViewHolder holder, T item, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    // Used by MarqueeView to build the view of one item.
    public View createItemView(ViewGroup parent, final int position) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        convert(new ViewHolder(view), mDatas.get(position), position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, v);
                }
            }
        });
        return view;
    }
}
