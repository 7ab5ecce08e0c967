/*
 * Shows one group's post feed in a paged list, plus a banner pager and a category grid that have
 * their own loaders. onCreateViewLazy builds the views, reads the group id from the arguments and
 * asks getRemenTuijian for page 1. The reply goes through adapterList into collection, and each
 * load-more pull raises page and repeats the request until an empty page sets noMore. Each post
 * row binds a nested photo grid, type-specific areas and like buttons; the buttons change the post
 * model in place and report the change with squarePostLike. getLunbo feeds VoiceStoryAdapter
 * through mHandler and getCategroy refills the category grid, and both send the same group id as
 * the feed.
 */
package com.obrania.guangchangwu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.allen.library.SuperTextView;
import com.obrania.guangchangwu.util.Static;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.XPopup.CustomImageViewerPopup;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.obrania.guangchangwu.PublichCunCircleActivity;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.model.UmengMsg;
import com.example.threelibrary.util.BigImageLoader;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.RelativeDateFormat;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.ScreenUtils;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.ActivityLauncher;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.CustomViewPager;
import com.example.threelibrary.view.ViewPagerIndicator;
import com.example.threelibrary.weibopop.MoreWindow;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Lazily built fragment for one group's posts; the group is chosen by the queryCunId argument, and
 * that value is sent with every request made here.
 */
public class DongTaiDetailFragment extends DLazyFragment  implements View.OnClickListener {
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    private String tabName;
    private int CategoryId;
    private LinearLayout write;
    private MoreWindow mMoreWindow;
    /**
     * Static, so one preferences handle and editor are shared by all instances; each
     * onCreateViewLazy reopens the "user" file and replaces both.
     */
    protected static SharedPreferences sharedPreferences;
    protected static SharedPreferences.Editor editor;
    private String name;
    private TextView textView;
    private ProgressBar progressBar;
    private RecyclerView categoryRecyclerView;
    /**
     * Backing list of mAdapter; adapterList replaces its contents on page 1 and appends to it on
     * later pages.
     */
    List<SquareBean> collection =  new ArrayList<>();
    /**
     * Backing list of the five-column category grid, replaced as a whole by getCategroy.
     */
    List<LunBoItemBean> queryCategoryCollection =  new ArrayList<>();
    public String queryCunId;
    /**
     * Number of the feed page most recently requested; the load-more listener increments it before
     * each request, and a failed request steps it back by one.
     */
    private int page =  1;
    /**
     * Becomes true once a page comes back empty, after which load-more stops requesting; nothing
     * in this class sets it back to false.
     */
    private boolean noMore =  false;
    private BaseRecyclerAdapter<SquareBean> mAdapter;
    //图片轮播图片资源，标题资源id
    private ViewPagerIndicator mPagerindicator;
    private CustomViewPager mViewPager;
    private RelativeLayout findTabTop;
    private ImageView findTopImage;
    /**
     * Banner items read by VoiceStoryAdapter; getLunbo swaps in a whole new list rather than
     * editing this one.
     */
    private List<LunBoItemBean> mTopicDataList = new ArrayList<LunBoItemBean>();
    /**
     * Handler made by initHandler; a message with what 1 tells the banner adapter to rebuild its
     * pages.
     */
    private Handler mHandler;
    //图片轮播 适配器
    private VoiceStoryAdapter mVoiceStoryAdapter;
    private BaseRecyclerAdapter<LunBoItemBean> queryCategoryAdapter;
    private Button ceshi;
    private Button read;
    /**
     * Shows textView and hides progressBar for any message, whatever its what value;
     * onDestroyViewLazy removes pending what-1 messages from it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }
    @Override
    public void doEvent(EventUtil eventBusModel) {
        super.doEvent(eventBusModel);
    }
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Set before the super call, so the flag is already true while the superclass method runs.
        hasEvenBus = true;
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_cun_dongtai);
        // mHandler has to exist before getLunbo can send its message, so it is created ahead of
        // the other setup.
        initHandler();
        sharedPreferences = getContext().getSharedPreferences("user",Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        write = findViewById(R.id.write);
        initCategoryRecyclerView();
        write.setOnClickListener(this);
        // getArguments() must not be null here; the id is read before the first getRemenTuijian
        // call below, because every request sends it.
        queryCunId = getArguments().getString("queryCunId");
        String title = getArguments().getString("title");
        if (StringUtils.isNotEmpty(title)) {
            // The full title is set first. If it contains no "·", the split yields one element,
            // index 1 throws, and the catch keeps the full title; for "A·B" the view ends up
            // showing "B".
            try {
                this.findTextView(R.id.title).setText(title);
                this.findTextView(R.id.title).setText(title.split("·")[1]);
            } catch (Exception e) {
            }
        }
        initLunboView();
        initMoreWindow();

        WrapRecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // The key equals the value the inner photo adapter returns from getMyItemViewType, and
        // this one pool is given to every post's inner photo list, so up to 100 photo views of
        // that type can move between posts.
        viewPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);

        recyclerView.setEmptyMsg("还没有发布任何动态哦");
        // Each row is one post. The adapter rebinds the same holder for different posts, so every
        // visibility flag touched below is first reset to a known state.
        recyclerView.setAdapter(mAdapter =new BaseRecyclerAdapter<SquareBean>(collection) {
            @Override
            protected int getMyItemViewType(SquareBean model) {
                return R.layout.item_square;
            }
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SquareBean model, int position, int itemCount) {

                holder.viewGroup(R.id.category).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.album_detail).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.action).setVisibility(View.GONE);
                holder.viewGroup(R.id.cun_msg_wrap).setVisibility(View.GONE);
                // The group link appears only when the post carries a group message; tapping it
                // opens frame activity 2012 with that post's group id, and with the message as
                // title.
                if(StringUtils.isNotEmpty(model.getCunMsg())){
                    holder.viewGroup(R.id.cun_msg_wrap).setVisibility(View.VISIBLE);
                    holder.text(R.id.cun_msg,model.cunMsg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("queryCunId",model.getCunId());
                            bundle.putString("title",model.getCunMsg());
                            ActivityLauncher.startForFrameActivity(2012,bundle);
                        }
                    });
                }
                // The category strip is hidden when the post has no second-level category name;
                // otherwise it shows that category's cover and name.
                if(!StringUtils.isEmpty(model.getSecondCategoryName())){
                    holder.setNormalImg(R.id.secondCategoryCoverImg, model.getSecondCategoryCoverImg(), getContext());
                    holder.text(R.id.secondCategoryName, model.getSecondCategoryName());
                }else{
                    holder.viewGroup(R.id.category).setVisibility(View.GONE);
                }
                WrapRecyclerView itemRecyclerView = holder.viewGroup(R.id.itemRecyclerView);
                itemRecyclerView.setNestedScrollingEnabled(false);
                // Sharing the outer pool lets photo item views be reused across different posts'
                // grids.
                itemRecyclerView.setRecycledViewPool(viewPool);
                itemRecyclerView.setItemViewCacheSize(100);
                itemRecyclerView.setItemAnimator(new DefaultItemAnimator());
                List<Photo> photos = new ArrayList<>();

                //解析七牛云瘦身的图片数组
                if(model.getSImages() != null  && model.getSImages().size()>0){
                    photos = new ArrayList<>();
                    for (int i = 0; i< model.getSImages().size(); i++) {
                        Photo photo = new Photo();
                        photo.setImgUrl(TrStatic.addQiniu(model.getSImages().get(i)));
                        photos.add(photo);
                    }
                }
                if(photos.size() == 0  && model.getPhotos()!=null && model.getPhotos().size()>0){
                    photos = model.getPhotos();

                }
                if (photos != null && photos.size() > 0) {
                    // Column count follows the photo count: 1 photo gives 1 column, 2 or 4 give 2
                    // (so 4 forms a 2×2 grid), and 3, 5 or more give 3.
                    int col =2;
                    if(photos.size()==1)
                        col =1;

                    else if(photos.size() == 2 || photos.size() == 4)
                        col=2;
                    else
                        col=3;
                    itemRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(col,
                            StaggeredGridLayoutManager.VERTICAL));
                    // Effectively final copy, so the click and popup callbacks below can capture
                    // the list chosen for this post.
                    List<Photo> finalPhotoList = photos;
                    // A new photo adapter is built only when the holder has none; otherwise the
                    // existing one is refreshed with this post's photos.
                    if(holder.baseRecyclerAdapter==null)

                        itemRecyclerView.setAdapter(new BaseRecyclerAdapter<Photo>(photos) {
                            @Override
                            protected int getMyItemViewType(Photo t) {
                                return R.layout.fragment_square_imageview;
                            }
                            @Override
                            protected void onBindViewHolder(SmartViewHolder holder, Photo model, int position, int viewType) {
                                // Photo holders are excluded from recycling, so each keeps the
                                // image bound to it.
                                holder.setIsRecyclable(false);
                                holder.setNormalImgWithORIGINAL(R.id.image, model.getImgUrl(), getContext(),true).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                holder.viewGroup(R.id.image).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Opens a full-screen viewer over all photos of this post,
                                        // starting at the tapped one, with the indicator and the
                                        // save button turned off.
                                        CustomImageViewerPopup imageViewerPopup =  new  CustomImageViewerPopup(getContext());
                                        imageViewerPopup.setImage(finalPhotoList);
                                        imageViewerPopup.setSrcView( holder.viewGroup(R.id.image), position);
                                        imageViewerPopup.setXPopupImageLoader( new  BigImageLoader());
                                        imageViewerPopup.isShowIndicator( false );
                                        imageViewerPopup.isShowSaveButton( false );
                                        imageViewerPopup.setOnUpdateBackViewListener(new  CustomImageViewerPopup.OnUpdateBackViewListener() {
                                            @Override
                                            public  void  updatePosition (ImageViewerPopupView popupView, int position ) {
                                            }
                                            @Override
                                            public  void  delPhoto (Photo photo, int parentId ) {
                                            }
                                        });
                                        imageViewerPopup.setSrcViewUpdateListener( new OnSrcViewUpdateListener() {
                                            @Override
                                            public  void  onSrcViewUpdate (ImageViewerPopupView popupView, int
                                                    position) {
                                               // Finds the grid that currently holds this photo,
                                               // and falls back to the grid captured at bind time
                                               // when the item is detached. The viewer can then
                                               // take its source view from the thumbnail at its
                                               // current position.
                                               RecyclerView recyclerView=(RecyclerView) holder.itemView.getParent();
                                                if(recyclerView==null)
                                                    recyclerView=itemRecyclerView;
                                                // With no photos the viewer gets no source view;
                                                // otherwise the grid's child at the viewer's
                                                // position becomes the source, and the popup's data
                                                // is updated for that position.
                                                if(finalPhotoList.size()==0)
                                                    popupView.updateSrcView(null);
                                                else if(recyclerView!=null && recyclerView.getChildCount()>0){
                                                    popupView.updateSrcView((ImageView) recyclerView.getChildAt(position));
                                                    imageViewerPopup.updateData(popupView,position);

                                                }
                                            }
                                        });
                                        new  XPopup.Builder(getContext()).asCustom(imageViewerPopup) .show();
                                    }
                                });
                            }



                        }.setOpenAnimationEnable( false ).refresh());
                    else
                        holder.baseRecyclerAdapter.refresh(photos);

                }

                //动态跳转详情
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens SuperDetailActivity for this post with its numeric id, its mId,
                        // and fun fixed at 2.
                        Intent intent = new Intent();
                        intent.setClass(getContext(), SuperDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", model.getId());
                        bundle.putString("mId", model.getmId());
                        bundle.putInt("fun", 2);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                // A missing avatar is replaced by a fixed default image URL. The URL is written
                // into the model itself, so later binds of the same post skip this branch.
                if (StringUtils.isEmpty(model.getAvatar()))
                    model.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                holder.setNormalImg(R.id.header,  model.getAvatar(),getContext());
                holder.text(R.id.name, model.getNickname());
                // createTime is turned into a date string and then into relative wording; on
                // ParseException the time view keeps whatever text it already held.
                String date = TimeUtils.stampToDate(model.getCreateTime() + "");
                try {
                    holder.text(R.id.time, RelativeDateFormat.format(date));

                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // All four content areas are made visible before the post type hides some of them,
                // because a reused holder may still carry areas hidden for an earlier post.
                holder.viewGroup(R.id.video).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.content).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.img_wrap).setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(model.getSummary())) {
                    holder.viewGroup(R.id.content).setVisibility(View.GONE);
                } else {
                    holder.text(R.id.content, model.getSummary());
                }
                // Type 1 shows the video cover and hides the album detail and image grid. Type 3
                // hides the work area and album detail. Type 4 hides the work area and wires the
                // album link. Any other type hides the image grid, work area and album detail.
                if (model.getStype() == 1) {//视频
                    holder.setNormalImg(R.id.video, model.getCover(), getContext());
                    holder.viewGroup(R.id.album_detail).setVisibility(View.GONE);
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                } else if (model.getStype() == 3) {
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                    holder.viewGroup(R.id.album_detail).setVisibility(View.GONE);
                }  else if (model.getStype() == 4) {
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                   // 作品动态
                    if(StringUtils.isNotEmpty(model.getAlbumMsg())){
                         ((SuperTextView)holder.viewGroup(R.id.album_msg)).setLeftString(model.getAlbumMsg());
                    }
                    // The album link opens frame activity 2010 with the album's mId, fun and group
                    // id. Its label is set only when an album message exists; otherwise it keeps
                    // its current text.
                    holder.viewGroup(R.id.album_msg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("albumMId",model.getAlbumMId());
                            bundle.putInt("fun",model.getAlbumFun());
                            bundle.putString("cunId",model.getAlbumCunId());
                            ActivityLauncher.startForFrameActivity(2010,bundle);
                        }
                    });
                } else {
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                    holder.viewGroup(R.id.album_detail).setVisibility(View.GONE);

                }
                holder.text(R.id.discuss_total, model.getDiscuss_total());
                holder.text(R.id.likes_total, model.getLikes_total());

                // islike 0 shows the unLike button; any other value shows liked.
                if(model.getIslike()==0){
                    holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                    holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                }else{
                    holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                    holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                }
                // After the login check, tapping liked flips the buttons, sends setlike 0 and
                // lowers the count without going below zero: 1 becomes 0, and 0 stays 0. The model
                // is changed in place, so a later rebind shows the same state.
                holder.viewGroup(R.id.liked).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(TrStatic.iflogin(true)) {
                            holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                            holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                            squarePostLike(model.getmId(),0);
                            model.islike = 0;
                            model.likes_total = model.getLikes_total()-1>0?model.getLikes_total()-1:0;
                            holder.text(R.id.likes_total,model.getLikes_total());
                        }
                    }
                });
                // Tapping unLike is the mirror case: setlike 1 is sent and the count rises by one,
                // with no upper bound.
                holder.viewGroup(R.id.unLike).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(TrStatic.iflogin(true)) {
                            holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                            holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                            squarePostLike(model.getmId(), 1);
                            model.islike = 1;
                            model.likes_total = model.getLikes_total() + 1;
                            holder.text(R.id.likes_total, model.getLikes_total());
                        }
                    }
                });

            }

        });
        RefreshLayout refreshLayout =  findViewById(R.id.refreshLayout);
        // Load-more runs on the refresh layout's message queue with zero delay, and finishLoadMore
        // is called right after the request starts rather than when it returns.
        refreshLayout.setOnLoadMoreListener( new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        // Once noMore is set, every later pull only shows the no-more-data footer.
                        if(noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // The field is incremented before the call, so adapterList, which reads
                        // the field, sees the same page number the request used.
                        page++;
                        getRemenTuijian(page);
                        refreshLayout.finishLoadMore();
                    }
                }, 0 );
            }
        });


        // The first page is requested as soon as the view is built.
        getRemenTuijian(page);
    }
    public void ceshi(){
        TrStatic.Dtoast("测试");
    }
    /**
     * Sizes the banner area to the full screen width and a height of width*28/75, computed in int
     * arithmetic before becoming a float: a 1080 px screen gives 30240/75 = 403. The banner
     * adapter is created here and must exist before mHandler or getLunbo use it.
     */
    public void initLunboView(){
        //设置轮播图片
        int mScreenWidth = ScreenUtils.getScreenWidth();
         float page_width = mScreenWidth*28/75;
        CollapsingToolbarLayout.LayoutParams linearParams =new CollapsingToolbarLayout.LayoutParams(mScreenWidth, (int) page_width);
        findTabTop = findViewById(R.id.new_find_top_lay);
        findTabTop.setLayoutParams(linearParams);

        findTopImage = findViewById(R.id.newfind_top_image);
        //设置轮播图适配器
        mPagerindicator = findViewById(R.id.newfragment_main_viewpager_indicator);
        mViewPager = findViewById(R.id.newfragment_main_pager);
        mVoiceStoryAdapter = new VoiceStoryAdapter();
    }

    /**
     * Sends a like (setlike 1) or an unlike (setlike 0) for post mId. All callbacks are empty, so
     * nothing on screen depends on the reply.
     */
    public void squarePostLike(String mId,int setlike) {
        RequestParams requestParams = Static.getParams(Static.API + "/squarePostLike");
        requestParams.addQueryStringParameter("mId", "" + mId);
        requestParams.addQueryStringParameter("fun", "2");
        requestParams.addQueryStringParameter("setlike", "" + setlike);
        requestParams.addQueryStringParameter("queryCunId", "" + queryCunId);

        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int resultCode) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });
    }

    /**
     * Sets up a five-column category grid. Each item shows its title and, when present, its cover,
     * then hands the holder, the model and a bundle carrying queryCunId to
     * TrStatic.MixFunWithBundle.
     */
    public void initCategoryRecyclerView() {

        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, // 规定列数
                StaggeredGridLayoutManager.VERTICAL));
        categoryRecyclerView.setAdapter(queryCategoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(queryCategoryCollection) {
            @Override
            protected int getMyItemViewType(LunBoItemBean t) {
                return R.layout.category_remen;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, LunBoItemBean model, int position, int itemCount) {
                holder.text(R.id.remen_title, model.getTitle());
                if (model.getCoverImg() != null) {
                    holder.setNormalImg(R.id.category_img, model.getCoverImg(), getContext());
                }

                Bundle bundle = new Bundle();//赋值对象初始化
                bundle.putString("queryCunId", queryCunId);
                TrStatic.MixFunWithBundle(holder,model,bundle);

            }


        });
    }




    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        handler.removeMessages(1);
    }

    @Override
    public void onClick(View v) {
    }
    /**
     * Shows the publish menu anchored at view; nothing happens if initMoreWindow has not yet run.
     */
    public  void showMoreWindow(View view){
        if(mMoreWindow!=null){
            mMoreWindow.showMoreWindow(view, 100);
        }
    }
    public void initMoreWindow(){
        mMoreWindow = new MoreWindow(getActivity());

        // Only the food publish button acts, by opening PublichCunCircleActivity; every other id
        // does nothing.
        mMoreWindow.init(new MoreWindow.PublishCallback() {
            @Override
            public void publishMenuClick(int viewId) {
                switch (viewId) {
                    case R.id.publish_food_btn_lay:
                        startActivity(new Intent(getActivity(), PublichCunCircleActivity.class));
                        break;
                    case R.id.publish_circle_btn_lay:
                        if (getActivity() == null) {
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }
    /**
     * Requests one page of posts for the group. A reply with resultCode 1 is applied only for page
     * 1, while any other code is always applied. An error moves the page field back: if page 3
     * fails the field becomes 2, so the next pull asks for page 3 again.
     */
    public void getRemenTuijian(int page) {//热点推荐获取

        RequestParams requestParams = Static.getParams(TrStatic.API + "/squareList");
        requestParams.addQueryStringParameter("page", "" + page);
        requestParams.addQueryStringParameter("queryCunId", "" + queryCunId);

        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int resultCode) {

                if (resultCode == 1) {
                    if (page == 1) {
                        adapterList(result, resultCode);

                    }
                } else {

                    adapterList(result, resultCode);
                }

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DongTaiDetailFragment.this.page = page - 1;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });


    }
    /**
     * Parses the reply into posts. On page 1 the list replaces collection and the adapter is
     * refreshed; on later pages the posts are appended to collection and passed to loadMore. An
     * empty result sets noMore even on page 1, and the page checked is the field, not the page of
     * the request.
     */
    public  void  adapterList(String result ,int resultCode ){
        List<SquareBean> list =  ResultUtil.getDataList(result,SquareBean.class).getDataList();
        if( list.size()==0)
            noMore = true;
        if (page == 1) {
            collection.clear();
            collection.addAll(list);
            mAdapter.refresh(collection);
        } else {

            collection.addAll(list);
            mAdapter.loadMore(list);
        }
    }

    //获取当前轮播的图
    public void getLunbo() {//首页轮播图片

        // Fetches banner items for the group. Parsing happens in the callback, while the list swap
        // and pager binding are posted through x.task(). Separately, a what-1 message asks
        // mHandler to rebuild the pages.
        RequestParams requestParams = Static.getParams("/lunboListWithAd");
        requestParams.addQueryStringParameter("queryCunId", "" + queryCunId);

        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(final String result, int resultCode) {

                final ResultBean resultBean = ResultUtil.getDataList(result, LunBoItemBean.class);

                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        mTopicDataList = resultBean.getDataList();
                        // The adapter is set and the indicator attached on each successful reply,
                        // not only the first.
                        mViewPager.setAdapter(mVoiceStoryAdapter);
                        mPagerindicator.setViewPager(mViewPager);

                    }
                });
                // 发送消息给主线程 更新界面
                Message msg = Message.obtain();  // 获取消息
                msg.what = 1;  // 消息标记（回去在Handler里面匹配的时候用）
                mHandler.sendMessage(msg); // 发送消息到消息队列

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });


    }
    public void getCategroy() {//首页精选分类

        RequestParams requestParams = Static.getParams("/getCunDetailCategory");
        requestParams.addQueryStringParameter("queryCunId", "" + queryCunId);

        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(final String result, int resultCode) {

                // Replaces the category grid's contents with the group's categories from the
                // reply; errors leave the grid as it was.
                List<LunBoItemBean> list = ResultUtil.getDataList(result, LunBoItemBean.class).getDataList();
                queryCategoryCollection.clear();
                queryCategoryCollection.addAll(list);
                queryCategoryAdapter.refresh(queryCategoryCollection);

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });


    }
   /**
    * Builds mHandler, which handles only what 1, by calling notifyDataSetChanged on the banner
    * adapter; that adapter must already exist from initLunboView.
    */
   public void initHandler(){
       mHandler = new Handler() {
           @Override
           public void handleMessage(Message msg) {
               super.handleMessage(msg);
               if (msg.what == 1) {
                   mVoiceStoryAdapter.notifyDataSetChanged();
               }
           }
       };
   }
    //轮播图适配器
    class VoiceStoryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page count follows mTopicDataList and is 0 when the list is null.
            return mTopicDataList == null ? 0 : mTopicDataList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by their own root view, which is what instantiateItem returns.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A null title is treated as empty.
            String topic = (mTopicDataList.get(position).getTitle()==null)?(""):(mTopicDataList.get(position).getTitle());
            String summary = topic;
            if (summary.hashCode() == 0) {
                summary.equals("");
            }
            View view = inflater.inflate(R.layout.item_find_top_pager, null);

            String url="";
            // The cover URL is read only when the position is in range; a null URL, or the text
            // "null" in any letter case, becomes an empty string.
            if(position < mTopicDataList.size()){
                url = mTopicDataList.get(position).getCoverImg();
            }
            if(url==null  || url.equalsIgnoreCase("null"))
                url="";
            int mScreenWidth = ScreenUtils.getScreenWidth();
            // Same width*28/75 height as initLunboView, so each page fills the banner area.
            float page_width = mScreenWidth*28/75;

            ImageView imageView = view.findViewById(R.id.item_find_top_image);

            Static.setImageViewByUrl(imageView, url);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth, (int) page_width));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is checked again at tap time, because getLunbo may have replaced it
                    // after this page was built.
                    if(position < mTopicDataList.size()) {
                        LunBoItemBean lunBoItemBean = mTopicDataList.get(position);
                        // Content type "video" parses getResultJson into a RemenBean and opens it
                        // through ActivityLauncher.openRemenItem.
                        if (lunBoItemBean.getContentType().equals("video")) {
                            //视频直播作品详情页
                            ResultBean resultBean = ResultUtil.getData(lunBoItemBean.getResultJson(), RemenBean.class);
                            ActivityLauncher.openRemenItem((RemenBean) resultBean.getData());

                        }
                        if (lunBoItemBean.getContentType().equals("other")) {
                            //其他
                            String jsonStr = lunBoItemBean.getBundleExtra();

                            try {
                                ResultBean resultBean = ResultUtil.getData(jsonStr, UmengMsg.class);

                                // Content type "other" carries JSON naming an activity class and
                                // its extras. The class is looked up by name, so an unknown name
                                // throws and is only logged.
                                Intent intent = new Intent(getContext(), Class.forName(((UmengMsg) resultBean.getData()).getActivity()));
                                Bundle bundle =new Bundle();//赋值对象初始化
                                Set<Map.Entry<String, String>> entrySet = (Set) ((UmengMsg) resultBean.getData()).getBundle().entrySet();
                                for(Map.Entry<String, String> entry : entrySet) {
                                    // Keys containing "_int" lose that marker and their value is
                                    // stored as an int: "id_int"="7" becomes putInt("id", 7).
                                    // Other keys are copied as strings. A non-numeric value
                                    // throws, and the launch is skipped.
                                    if(String.valueOf(entry.getKey()).indexOf("_int") >-1){
                                        bundle.putInt(String.valueOf(entry.getKey()).replace("_int",""), Integer.parseInt(entry.getValue()));
                                    }else{
                                        bundle.putString(String.valueOf(entry.getKey()),entry.getValue());
                                    }
                                }

                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                            } catch (Exception e) {
                                Logger.d(e);
                            }

                        }
                    }
                }
            });

            container.addView(view);

            return view;
        }




        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added to the container.
            container.removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged,
            // so a new banner list is shown in full.
            return POSITION_NONE;
        }
    }
}
