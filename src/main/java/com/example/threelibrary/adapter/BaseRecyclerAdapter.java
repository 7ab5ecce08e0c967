package com.example.threelibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over its own copy of a list. Each item names its row layout
 * ({@link #getMyItemViewType}), which is also its view type; {@link #onBindViewHolder} fills the
 * row. A {@link MyClickListener}, when set, hears taps on rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {
    private final List<T> list = new ArrayList<>();
    private MyClickListener listener;
    private boolean openAnimationEnable = true;

    public BaseRecyclerAdapter(Collection<T> collection) {
        list.addAll(collection);
    }

    /**
     * The layout of the row that shows this item.
     */
    protected abstract int getMyItemViewType(T model);

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position, int viewType);

    @Override
    public int getItemViewType(int position) {
        return getMyItemViewType(list.get(position));
    }

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new SmartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SmartViewHolder holder, int position) {
        final T model = list.get(position);
        final int viewType = getItemViewType(position);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int at = holder.getAdapterPosition();
                    listener.onItemClick(list.get(at), at, viewType);
                }
            });
        }
        onBindViewHolder(holder, model, position, viewType);
        if (openAnimationEnable) {
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    public void setListener(MyClickListener listener) {
        this.listener = listener;
    }

    /**
     * Whether rows fade in as they are shown (they do by default).
     */
    public BaseRecyclerAdapter<T> setOpenAnimationEnable(boolean enable) {
        openAnimationEnable = enable;
        return this;
    }

    /**
     * Redraws all rows.
     */
    public BaseRecyclerAdapter<T> refresh() {
        notifyDataSetChanged();
        return this;
    }

    /**
     * Shows the given items instead of the current ones.
     */
    public BaseRecyclerAdapter<T> refresh(Collection<T> collection) {
        list.clear();
        list.addAll(collection);
        notifyDataSetChanged();
        return this;
    }

    /**
     * Appends the given items.
     */
    public BaseRecyclerAdapter<T> loadMore(Collection<T> collection) {
        int start = list.size();
        list.addAll(collection);
        notifyItemRangeInserted(start, collection.size());
        return this;
    }

    /**
     * Takes the given items and redraws the row at position.
     */
    public BaseRecyclerAdapter<T> refreshItem(Collection<T> collection, int position) {
        list.clear();
        list.addAll(collection);
        notifyItemChanged(position);
        return this;
    }
}
