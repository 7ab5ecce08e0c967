/*
 * Builds the header of a detail page from the squareDetail endpoint and fills it with the reply.
 * init inflates two header views into the comment list, sets up a thumbnail grid inside the first,
 * then calls getData. getData shows the loading popup, sends id and mId, and on success writes
 * avatar, name, summary, relative time and either a video cover or the image grid into the header.
 * Tapping a thumbnail opens a full-screen viewer over the current photoList. destroy clears header
 * so a late reply is ignored.
 */
package com.example.threelibrary.detail.fun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

public class CircleFun extends BaseFun {
    private final String TAG = "VideoPlayActivity";
    public VideoPresent videoPresent;
    private String mVideoSource = null;
    private RelativeLayout mViewHolder = null;
    public CircleFun(Activity context, CommentPresent commentPresent) {
        super(context, commentPresent);

    }

    public  void init(){
        // Inflated without a parent, so the layout params are set by hand; the detail header is
        // added before the banner view, which fixes their order at the top of the comment list.
        header = LayoutInflater.from(context).inflate(R.layout.item_square_detail, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(layoutParams);
        commentPresent.recyclerView.addHeaderView(header);
        View view = LayoutInflater.from(context).inflate(R.layout.comment_item_banner,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        commentPresent.recyclerView.addHeaderView(view);

        // This grid lives inside the header. getData's callback uses header, photoGrid and
        // mAdapter, so they must be set before getData runs.
        photoGrid = header.findViewById(R.id.recyclerView);
        photoGrid.setItemAnimator(new DefaultItemAnimator());
        // Starts with three columns; for image posts getData swaps in a layout manager sized to
        // the photo count.
        photoGrid.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new BaseRecyclerAdapter<Photo>(photoList) {
            @Override
            protected int getMyItemViewType( Photo object) {
                return R.layout.fragment_square_imageview;
            }

            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, final Photo model, final int position, int type) {
                // Kept out of recycling so the holder and position captured by the click listener
                // below stay tied to this thumbnail.
                holder.setIsRecyclable(false);
                holder.setNormalImg(R.id.image, model.getImgUrl(),thisActivity).setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.viewGroup(R.id.image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomImageViewerPopup imageViewerPopup = new CustomImageViewerPopup(thisActivity);
                        // Reads the photoList field at click time, so the list last set by getData
                        // is the one shown, even if it was reassigned.
                        imageViewerPopup.setImage(photoList);
                        imageViewerPopup.setSrcView((ImageView) holder.viewGroup(R.id.image),position);
                        imageViewerPopup.setXPopupImageLoader(new BigImageLoader());
                        imageViewerPopup.isShowIndicator(false);
                        imageViewerPopup.isShowSaveButton(false);
                        imageViewerPopup.setOnUpdateBackViewListener(new CustomImageViewerPopup.OnUpdateBackViewListener() {
                            @Override
                            public void updatePosition(ImageViewerPopupView popupView, int position) {

                            }

                            @Override
                            public void delPhoto(Photo photo, int position) {

                            }
                        });
                        imageViewerPopup.setSrcViewUpdateListener(new OnSrcViewUpdateListener() {
                            @Override
                            public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                                // Finds the thumbnail matching the page the viewer has moved to; a
                                // detached item has no parent, so the grid itself is used instead.
                                RecyclerView parent = (RecyclerView) holder.itemView.getParent();
                                if (parent == null) {
                                    parent = photoGrid;
                                }
                                // With no photos the source view is cleared; with an empty grid
                                // nothing is updated. The child index is taken to equal the photo
                                // position.
                                if (photoList.size() == 0) {
                                    popupView.updateSrcView(null);
                                } else if (parent!=null && parent.getChildCount() > 0) {
                                    popupView.updateSrcView((ImageView) parent.getChildAt(position));
                                    imageViewerPopup.updateData(popupView,position);
                                }
                            }
                        });
                        new XPopup.Builder(thisActivity)
                                .asCustom(imageViewerPopup)
                                .show();
                    }
                });
            }
        };

        photoGrid.setAdapter(mAdapter);
        getData();
    }

    List<Photo> photoList = new ArrayList<>();
    private BaseRecyclerAdapter<Photo> mAdapter;
    RecyclerView photoGrid;
    public void getData() {
        // Both ids go as query strings: id is 0 if never set, and a null mId becomes the text null
        // through string concatenation.
        RequestParams params = TrStatic.getParams(TrStatic.API + "/squareDetail");
        params.addQueryStringParameter("id", getId()+"");
        params.addQueryStringParameter("mId", getmId()+"");
        // An empty mId only raises a toast; the request is still sent.
        if(StringUtils.isEmpty(getmId())){
            TrStatic.Dtoast("m 为空，请检查");
        }
        // Shown before the request and dismissed in onFinished.
        loading.show();
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int count) {
                // An answer after destroy() finds no header and is dropped.
                if (header == null) return;
                // Expects at least one item in the result list; item 0 is the post shown, and an
                // empty list throws here.
                final SquareBean model = ResultUtil.getDataList(result, SquareBean.class).getDataList().get(0);
                //设置头像
                if(StringUtils.isEmpty(model.getAvatar())){
                    // An empty avatar is replaced by a fixed default image before loading.
                    model.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                }
                //设置描述
                if(StringUtils.isEmpty(model.getSummary()) == false){
                    header.findViewById(R.id.content_wrap).setVisibility(View.VISIBLE);
                    TextView content = header.findViewById(R.id.content);
                    content.setText(model.getSummary());
                }
                TrStatic.setNormalImg((ImageView) header.findViewById(R.id.header), model.getAvatar());
                ((TextView)header.findViewById(R.id.name)).setText(model.getNickname());
                // createTime is turned into a date string, then into a relative form; if parsing
                // fails the time view keeps its previous text.
                String stringTime = TimeUtils.stampToDate(model.getCreateTime()+"");
                String dateStr = null;
                try {
                    dateStr = RelativeDateFormat.format(stringTime);
                    ((TextView)header.findViewById(R.id.time)).setText(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Images from SImages win: each is passed through TrStatic.addQiniu into a fresh
                // list. Only when that yields nothing are the model's own Photo objects used, so
                // photoList may then be the model's list itself.
                photoList.clear();
                if(model.getSImages()!=null && model.getSImages().size()>0) {
                    photoList = new ArrayList<>();
                    for (int i = 0; i < model.getSImages().size(); i++) {
                        Photo photo = new Photo();
                        photo.setImgUrl(TrStatic.addQiniu(model.getSImages().get(i)));
                        photoList.add(photo);
                    }
                }
                if(photoList.size()==0 && model.getPhotos()!=null && model.getPhotos().size()>0){
                    photoList = model.getPhotos();
                }


                // stype 1 shows the video cover and on tap opens BigVideoActivity with title and
                // videoUrl extras; stype 3 or 4 shows the image grid; any other value changes
                // neither block.
                if(model.getStype()==1){
                    header.findViewById(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
                    TrStatic.setNormalImg((ImageView) header.findViewById(R.id.video), model.getCover());
                    header.findViewById(R.id.zuopin_wrap).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent  = new Intent();
                            Bundle bundle=  new Bundle();
                            bundle.putString("title","视频内容");
                            bundle.putString("videoUrl",model.getVideoUrl());
                            intent.putExtras(bundle);
                            intent.setClass(thisActivity, BigVideoActivity.class);
                            thisActivity.startActivity(intent);
                        }
                    });
                }else  if(model.getStype()==3 || model.getStype()==4){
                    header.findViewById(R.id.img_wrap).setVisibility(View.VISIBLE);
                    // Columns follow the photo count: 1 photo gives 1 column, 2 or 4 give 2 (4
                    // makes a 2x2 square), and any other count, such as 3, 5 or 9, gives 3.
                    int spanCount = 3;
                    if(photoList.size()==1){
                        spanCount = 1;
                    }else if(photoList.size()==2 || photoList.size()==4){
                        spanCount =2;
                    }
                    photoGrid.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
                    // The list is handed over here because photoList may now be a new object, not
                    // the one the adapter was built with.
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
                // Closes the popup shown before the request.
                loading.dismiss();
            }
        });
    }


    private static final int MESSAGE_SHOW_PROGRESS = 1;
    private static final int MESSAGE_FADE_OUT = 2;

    private static final int MESSAGE_SEEK_NEW_POSITION = 3;
    private static final int MESSAGE_HIDE_CENTER_BOX = 4;
    private static final int MESSAGE_RESTART_PLAY = 5;


    /**
     * Only header is cleared; photoList, the adapter and the loading popup are left as they are.
     */
    public void destroy() {
        header = null;
    }
}
