/*
 * Shows a list of image addresses, one image and one floating button per row. Pressing the button
 * replaces that row's address in the caller's list with one of 39 numbered addresses, chosen at
 * random. It then rebinds the row and tells the optional listener. The list is stored as given and
 * changed in place, and getmDatas returns that same list.
 */
package com.obrania.guangchangwu.otherFun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrania.guangchangwu.R;
import com.example.threelibrary.util.TrStatic;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 标准RecyclerView的adapter和viewholder
 */
public class RecyclerAdapter extends RecyclerView.Adapter< RecyclerAdapter.MyHolder> {

    private List<String> mDatas;
    private Context mContext;
    private OnItemPhotoChangedListener mOnItemPhotoChangedListener;


    /**
     * The list is kept by reference, so the button's changes are visible to whoever passed it in.
     */
    RecyclerAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public  MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gallery, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final  MyHolder holder, int position) {

        // Loads the address at this position into the row's image view.
        TrStatic.setImageViewByUrl(holder.mView,mDatas.get(position));

        holder.mChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Random random = new Random();
                // nextInt(39) yields 0 to 38: any of the 39 URLs built below can be picked.
                int p = random.nextInt(39);

                List<String> img = new ArrayList<>();
                // i runs from 1 to 39, giving one address per number.
                for (int i = 1; i <40; i++) {
                    img.add("http://media.example/xiquTemp/" + i + ".jpg");
                }
                // The position is read at click time, so the row's current place in the list is
                // used rather than the place it had when it was bound.
                mDatas.set(holder.getAdapterPosition(),img.get(p));
                // The payload is the class name, and this adapter does not read payloads, so the
                // row is bound again in full.
                notifyItemChanged(holder.getAdapterPosition(), getClass().getName());
                // The listener is optional; it is called after the list and the row are updated.
                if (mOnItemPhotoChangedListener != null) {
                    mOnItemPhotoChangedListener.onItemPhotoChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<String> getmDatas() {
        return mDatas;
    }

    public void setOnItemPhotoChangedListener(OnItemPhotoChangedListener listener) {
        mOnItemPhotoChangedListener = listener;
    }

    public
    interface OnItemPhotoChangedListener {
        void onItemPhotoChanged();
    }

    /**
     * Caches the image view and the change button found in item_gallery.
     */
    static
    class MyHolder extends RecyclerView.ViewHolder {


        final ImageView mView;
        FloatingActionButton mChange;

        MyHolder(View itemView) {
            super(itemView);
            mView = itemView.findViewById(R.id.iv_photo);
            mChange = itemView.findViewById(R.id.fab_change);
        }
    }
}
