/*
 * Shows one ImgBean image in a zoomable PhotoView, using a plain Fragment that inflates its view
 * only once and caches it. On the first onCreateView the layout is inflated, mHandler is created
 * and the image URL is loaded through Static.setNormalImg. On later calls the cached view is
 * detached from its old parent and returned again, so the image is not loaded a second time. A
 * what==1 message sent to mHandler increments page.
 */
package com.obrania.guangchangwu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bm.library.PhotoView;
import com.obrania.guangchangwu.R;
import com.obrania.guangchangwu.util.Static;
import com.example.threelibrary.model.ImgBean;
import com.orhanobut.logger.Logger;

public class ThreeFragement extends Fragment {

    RelativeLayout view_hold;

    boolean mFull = false;

    StaggeredGridLayoutManager linearLayoutManager;


    RecyclerView videoList;

    PhotoView photoView;

    int page = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read on every call and must hold an ImgBean under "imgBean", though
        // only the first call uses it.
        ImgBean imgBean = (ImgBean)getArguments().getSerializable("imgBean");
        // mCacheView is null only before the first call, so everything inside this branch runs
        // once per fragment instance.
        if (mCacheView == null) {
            //首次创建时将初始化过的view缓存
            mCacheView = inflater.inflate(R.layout.fragment_big_img, container, false);
            // The handler is created together with the cached view, so mHandler stays null until
            // the first onCreateView.
            initHandler();
            photoView = mCacheView.findViewById(R.id.img);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.enable();
            Static.setNormalImg(photoView,imgBean.imgUrl);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.d("图片宽度"+photoView.getInfo());
                    Logger.d("图片宽度1"+photoView.getScaleX());
                }
            });

        } else {
            //缓存的view先从旧的父布局中移除，避免重复添加
            ViewGroup mViewGroup = (ViewGroup) mCacheView.getParent();
            // The parent is null if the view was never attached or has already been removed. A
            // view that still has a parent cannot be added to a new one.
            if (mViewGroup != null) {
                mViewGroup.removeView(mCacheView);
            }
        }

        return mCacheView;
    }

    /**
     * The fragment keeps this root view across view destruction, which lets onCreateView hand back
     * the same view with its loaded image.
     */
    private View mCacheView;


    public int t = 1;

    public boolean loadMoreFlag=true;

    private Handler mHandler;

    public void initHandler() {
        // The no-argument Handler binds to the looper of the calling thread, which here is the
        // thread running onCreateView.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what==1 advances page, and other message codes are ignored.
                if (msg.what == 1) {
                    page++;
                }
            }
        };
    }


    boolean loadState = true;


}
