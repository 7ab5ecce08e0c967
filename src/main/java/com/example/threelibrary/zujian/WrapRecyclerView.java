/*
 * Wraps whatever adapter is set in an inner adapter. That inner adapter puts the header views
 * first, followed by either the real rows or, when an empty message is set and the real adapter
 * has no rows, a single text row. Header views are stored as views and handed out as their own
 * rows. Every change to the real adapter, the headers or the message becomes a full refresh.
 */
package com.example.threelibrary.zujian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views above its adapter's rows, and a message shown in place of the
 * rows while the adapter has none.
 */
public class WrapRecyclerView extends RecyclerView {
    private final List<View> headers = new ArrayList<>();
    private String emptyMsg;
    /**
     * Null until setAdapter is called, which is why the mutators check it.
     */
    private WrapAdapter wrapAdapter;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        if (headers.remove(view) && wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void setEmptyMsg(String emptyMsg) {
        this.emptyMsg = emptyMsg;
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The RecyclerView only ever sees the wrapper.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /**
     * Kept apart from the header types, which run -1, -2 and so on.
     */
    private static final int EMPTY_TYPE = Integer.MIN_VALUE;

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // Each change in the real adapter is forwarded as a full refresh. Its positions are
            // shifted by the header count, and the empty row may appear or vanish.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        private boolean showsEmpty() {
            // With no message set, an empty list shows only the headers.
            return emptyMsg != null && inner.getItemCount() == 0;
        }

        @Override
        public int getItemCount() {
            return headers.size() + (showsEmpty() ? 1 : inner.getItemCount());
        }

        @Override
        public int getItemViewType(int position) {
            // Header i gets type -1 - i, so header 0 is -1 and header 2 is -3. The real adapter's
            // types must be zero or more to stay apart from these.
            if (position < headers.size()) return -1 - position;
            if (showsEmpty()) return EMPTY_TYPE;
            return inner.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Checked before the negative test, because MIN_VALUE is negative too and would
            // otherwise be read as a header index.
            if (viewType == EMPTY_TYPE) {
                TextView text = new TextView(parent.getContext());
                text.setGravity(Gravity.CENTER);
                text.setPadding(0, 60, 0, 60);
                view = text;
            } else if (viewType < 0) {
                // Reverses the type, so -3 gives header 2. The view is first detached from any old
                // parent, since a view can have only one.
                view = headers.get(-1 - viewType);
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            } else {
                return inner.onCreateViewHolder(parent, viewType);
            }
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full span makes a header or the empty row cover every column under a
            // StaggeredGridLayoutManager.
            params.setFullSpan(true);
            view.setLayoutParams(params);
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == EMPTY_TYPE) {
                ((TextView) holder.itemView).setText(emptyMsg);
            } else if (type >= 0) {
                // Header rows need no binding. Real rows get their position minus the number of
                // headers.
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }
    }
}
