package com.example.threelibrary.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.threelibrary.util.CommentListTextView;
import com.example.threelibrary.util.TrStatic;

/**
 * A row of a {@link BaseRecyclerAdapter}, with its views found by id once.
 */
public class SmartViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    /** The adapter of a list nested in this row, kept with the row. */
    public BaseRecyclerAdapter baseRecyclerAdapter;

    public SmartViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T viewGroup(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public TextView text(int id, CharSequence text) {
        TextView textView = viewGroup(id);
        textView.setText(text);
        return textView;
    }

    public TextView text(int id, int number) {
        return text(id, String.valueOf(number));
    }

    /**
     * Loads the image at url into the ImageView with this id.
     */
    public ImageView setNormalImg(int id, String url, Context context) {
        ImageView imageView = viewGroup(id);
        TrStatic.setNormalImg(imageView, url);
        return imageView;
    }

    /**
     * Like {@link #setNormalImg}, at the picture's original size when original is true.
     */
    public ImageView setNormalImgWithORIGINAL(int id, String url, Context context, boolean original) {
        ImageView imageView = viewGroup(id);
        if (original) {
            Glide.with(imageView).load(url).override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).into(imageView);
        } else {
            TrStatic.setNormalImg(imageView, url);
        }
        return imageView;
    }

    /**
     * Plays the animated drawable (a GIF) in the ImageView with this id.
     */
    public ImageView imageGif(int id, int drawableId, Context context) {
        ImageView imageView = viewGroup(id);
        TrStatic.imageGif(imageView, drawableId);
        return imageView;
    }

    /**
     * The reply list (CommentListTextView) with this id.
     */
    public CommentListTextView commentlistTextview(int id) {
        return viewGroup(id);
    }
}
