/*
 * Shows one image full size in a zoomable PhotoView inside a lazily built fragment. The lazy base
 * class gets a preview layout first. Later onCreateViewLazy reads an ImgBean from the arguments,
 * inflates the real layout and has Glide load imgBean.imgUrl into the PhotoView. A handler for
 * visibility changes is kept as a field, and its pending what==1 messages are dropped when the
 * lazy view is destroyed.
 */
package com.obrania.guangchangwu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.obrania.guangchangwu.R;
import com.example.threelibrary.model.ImgBean;
import com.example.threelibrary.util.ScreenUtils;
import com.orhanobut.logger.Logger;
import com.shizhefei.fragment.LazyFragment;

public class BigImgFragment extends LazyFragment {

    private ProgressBar progressBar;
    private String tabName;
    private int CategoryId;
    private TextView textView;

    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";



    /**
     * Layout handed to the lazy base class to stand in until onCreateViewLazy builds the real
     * content.
     */
    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        // The caller must put a serializable ImgBean under the key "imgBean" in the arguments,
        // since imgBean.imgUrl is read below without a check.
        ImgBean imgBean = (ImgBean)getArguments().getSerializable("imgBean");
        setContentView(R.layout.fragment_big_img);
        PhotoView photoView = (PhotoView)findViewById(R.id.img);
        // FIT_CENTER scales the whole image to fit inside the view while keeping its aspect ratio.
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("图片宽度"+photoView.getWidth());
                Logger.d("屏幕宽度"+ScreenUtils.getScreenWidth());
            }
        });
        // Turns on the PhotoView's touch zooming.
        photoView.enable();

        Glide.with(getContext()).load(imgBean.imgUrl).into(photoView);


    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Removes queued what==1 messages so the handler does not change views after the lazy view
        // is gone.
        handler.removeMessages(1);
    }

    /**
     * Whatever message arrives, it shows textView and hides progressBar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View .GONE);
        }
    };


}
