/*
 * Shows the detail header of one photo or video post above a comment list. init inflates two
 * header views into the list held by commentPresent, builds a photo grid inside the first header
 * whose taps open a full-screen image viewer, and then calls getData. getData asks the
 * /getPhotoDetail endpoint for the post and, on success, writes avatar, nickname, summary and
 * relative time into that header, then chooses by stype between a video cover that starts
 * BigVideoActivity and a photo grid sized to the photo count. The header field is shared state:
 * init creates it, the callback fills it, and destroy clears it so a late answer writes nothing.
 */
package com.example.threelibrary.detail.fun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.R;
import com.example.threelibrary.XPopup.CustomImageViewerPopup;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.present.CommentPresent;
import com.example.threelibrary.present.VideoPresent;
import com.example.threelibrary.util.BigImageLoader;
import com.example.threelibrary.util.RelativeDateFormat;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.video.BigVideoActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class PhotoFun extends BaseFun {

    private final String TAG = "VideoPlayActivity";

    /**
     * Stored and exposed here, but getData sends mId, not this value, as the mId parameter.
     */
    public String queryParentMId;
    public String getQueryParentMId() {
        return queryParentMId;
    }

    public void setQueryParentMId(String queryParentMId) {
        this.queryParentMId = queryParentMId;
    }




    private static final int MESSAGE_SHOW_PROGRESS = 1;
    private static final int MESSAGE_FADE_OUT = 2;
    private static final int MESSAGE_SEEK_NEW_POSITION = 3;
    private static final int MESSAGE_HIDE_CENTER_BOX = 4;
    private static final int MESSAGE_RESTART_PLAY = 5;



    public VideoPresent videoPresent;
    private String mVideoSource = null;
    private RelativeLayout mViewHolder = null;
    /**
     * The grid inside the first header; getData swaps its layout manager once photos arrive, and
     * it is the fallback parent for a tapped holder that has been detached.
     */
    RecyclerView photoGrid;

    private BaseRecyclerAdapter<Photo> mAdapter;
    /**
     * Empty until a response arrives; getData then replaces the field with the post's photos, and
     * viewers opened afterwards read the new list.
     */
    List<Photo> photoList = new ArrayList<>();





    public PhotoFun(Activity activity, CommentPresent present) {
        super(activity, present);
    }


    /**
     * Must run before any response arrives, since getData's callback writes into the header and
     * grid created here.
     */
    public void init() {
        header = LayoutInflater.from(context).inflate(R.layout.item_square_detail, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(layoutParams);



        // The detail header is added before the banner, so in the comment list the detail sits
        // above comment_item_banner.
        commentPresent.recyclerView.addHeaderView(header);

        View header2 = LayoutInflater.from(context).inflate(R.layout.comment_item_banner, null);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header2.setLayoutParams(layoutParams2);
        commentPresent.recyclerView.addHeaderView(header2);


        photoGrid = header.findViewById(R.id.recyclerView);
        photoGrid.setItemAnimator(new DefaultItemAnimator());
        // Three columns is only the starting layout; getData replaces it for photo posts.
        photoGrid.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        mAdapter = new BaseRecyclerAdapter<Photo>(photoList) {
            @Override
            protected int getMyItemViewType(Photo model) {
                return R.layout.fragment_square_imageview;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, Photo model, int position, int viewType) {
                // With recycling off, a holder keeps showing one photo, so the holder and position
                // captured by the click listener below still match while a viewer is open.
                holder.setIsRecyclable(false);
                holder.setNormalImg(R.id.image, model.getImgUrl(), thisActivity).setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.viewGroup(R.id.image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        CustomImageViewerPopup customImageViewerPopup = new CustomImageViewerPopup(thisActivity);


                        // photoList is read when the tap happens, so the viewer sees the list that
                        // getData stored, not the empty list the adapter was built with.
                        customImageViewerPopup.setImage(photoList);
                        customImageViewerPopup.setSrcView((ImageView) holder.viewGroup(R.id.image), position);
                        customImageViewerPopup.setXPopupImageLoader(new BigImageLoader());

                        customImageViewerPopup.isShowIndicator(false);
                        customImageViewerPopup.isShowSaveButton(false);

                        customImageViewerPopup.setOnUpdateBackViewListener(new CustomImageViewerPopup.OnUpdateBackViewListener() {
                            @Override
                            public void updatePosition(ImageViewerPopupView popupView, int position) {
                            }

                            @Override
                            public void delPhoto(Photo model, int position) {

                            }
                        });

                        customImageViewerPopup.setSrcViewUpdateListener(new OnSrcViewUpdateListener() {
                            @Override
                            public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                                // When the viewer pages, the grid cell to animate back to is found
                                // by index among the parent's children: paging to position 1 picks
                                // the parent's second child.
                                RecyclerView parent = (RecyclerView) holder.itemView.getParent();

                                // A detached holder has no parent, so the grid itself is used for
                                // the lookup.
                                if (parent == null) {
                                    parent = photoGrid;
                                }
                                // With no photos the viewer gets null as its source view instead
                                // of an index lookup into an empty grid.
                                if(photoList.size()==0){
                                    popupView.updateSrcView(null);
                                } else if (parent != null && parent.getChildCount() > 0) {
                                    popupView.updateSrcView((ImageView) parent.getChildAt(position));
                                    customImageViewerPopup.updateData(popupView,position);
                                }

                            }
                        });


                        new XPopup.Builder(thisActivity)
                                .asCustom(customImageViewerPopup)
                                .show();

                    }
                });

            }
        };
        photoGrid.setAdapter(mAdapter);




        getData();


    }


    public void  getData() {
        RequestParams params = TrStatic.getParams(TrStatic.API + "/getPhotoDetail");
        // Ids are joined with "", so a null mId is sent as the text "null" instead of throwing.
        params.addQueryStringParameter("id", getId() + "");
        params.addQueryStringParameter("mId", mId + "");
        // An empty mId does not stop the request; it only raises a toast.
        if (StringUtils.isEmpty(mId)) {
            TrStatic.Dtoast("m 为空，请检查");
        }


        // Shows the loading indicator before the request; onFinished, which xUtils calls after
        // success, error or cancel alike, hides it again whatever the outcome.
        loading.show();
        TrStatic.getWebData(params, new TrStatic.XCallBack(){
            @Override
            public void onSuccess(String result, int code) {
                // An answer after destroy() finds no header and is dropped.
                if (header == null) return;
                ResultUtil<SquareBean> resultUtil = ResultUtil.getData(result, SquareBean.class);


                SquareBean model = resultUtil.getData();

                //表头
                if (StringUtils.isEmpty(model.getAvatar())) {
                    // An empty avatar is replaced with a fixed default image address before the
                    // header image is loaded.
                    model.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                }

                // Photo posts carry their text in summary, and the content block is only made
                // visible when it is non-empty.
                if (!StringUtils.isEmpty(model.getSummary())) {


                    header.findViewById(R.id.content_wrap).setVisibility(View.VISIBLE);
                    TextView contentView = header.findViewById(R.id.content);
                    contentView.setText(model.getSummary());
                }

                ImageView headerImageView = header.findViewById(R.id.header);
                TrStatic.setNormalImg(headerImageView, model.getAvatar());
                TextView nameView = header.findViewById(R.id.name);
                nameView.setText(model.getNickname());

                // createTime is turned into text, converted to a date string, then formatted as
                // relative time; if parsing fails the stack trace is printed and the time view is
                // left unchanged, while the rest of the header is still filled.
                String date = TimeUtils.stampToDate((model.getCreateTime() + ""));
                try {
                    String time = RelativeDateFormat.format(date);
                    TextView timeView = header.findViewById(R.id.time);
                    timeView.setText(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // This replaces the field rather than filling the adapter's list, so the adapter
                // only sees these photos through the refresh call in the photo branch; for a video
                // post the grid keeps showing nothing.
                photoList = model.getPhotos();



                //图片or视频
                if (model.getStype()==1) {

                    //显示封面视频
                    header.findViewById(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
                    ImageView zuopin_img = header.findViewById(R.id.video);
                    TrStatic.setNormalImg(zuopin_img, model.getCover());

                    // The click reads model.getVideoUrl() when tapped, from the model captured by
                    // this response.
                    header.findViewById(R.id.zuopin_wrap).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // BigVideoActivity receives a fixed title and the post's video address
                            // as the bundle extras "title" and "videoUrl".
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "视频内容");
                            bundle.putString("videoUrl", model.getVideoUrl());
                            intent.putExtras(bundle);
                            intent.setClass(thisActivity, BigVideoActivity.class);
                            thisActivity.startActivity(intent);


                        }
                    });


                } else if (model.getStype() == 3|| model.getStype() == 4) {

                    // img_wrap is only shown in the photo branch, so the grid stays out of view
                    // for video posts.
                    header.findViewById(R.id.img_wrap).setVisibility(View.VISIBLE);
                    // one photo: 1 column; two or four photos: 2 columns; otherwise 3
                    photoGrid.setLayoutManager(new StaggeredGridLayoutManager(photoList.size() == 1 ? 1 : (photoList.size() == 2 || photoList.size() == 4) ? 2 : 3, StaggeredGridLayoutManager.VERTICAL));
                    // The new layout manager is set first, so refreshing the adapter with the
                    // stored list lays the photos out in the column count just chosen; for five
                    // photos that is three columns.
                    mAdapter.refresh(photoList);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                loading.dismiss();
            }
        });

    }


    /**
     * Only the header reference is cleared; the grid, adapter, photo list and any started video
     * screen are left as they are.
     */
    public void destroy() {
        header = null;
    }
}
