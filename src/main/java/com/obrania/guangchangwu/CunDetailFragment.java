/*
 * Shows the detail page for one place identified by the "queryCunId" argument. The page has a
 * banner pager at the top, a four-column category grid, and a paged feed of square posts, where
 * each post carries a nested photo grid, like toggles and links. A publish menu opens from the
 * write button. onCreateViewLazy wires all the views and adapters first, and only then fires three
 * independent requests: getLunbo, getRemenTuijian for page 1, and getCategroy. Feed paging state
 * (page, noMore and collection) is shared between the load-more listener, getRemenTuijian and
 * adapterList. Banner data lands in mTopicDataList and is redrawn through a what=1 message to
 * mHandler.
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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Lazy fragment that also handles its own clicks; only the write button is routed to onClick.
 */
public class CunDetailFragment extends DLazyFragment implements View.OnClickListener {

    private LinearLayout write;
    /**
     * Static, so every instance shares the same preferences handle and editor; both are reassigned
     * from the "user" file on each onCreateViewLazy.
     */
    protected static SharedPreferences sharedPreferences = null;
    protected static SharedPreferences.Editor editor;
    private int CategoryId;
    /**
     * Backing list of the feed: adapterList clears and refills it for page 1 and appends to it for
     * later pages.
     */
    List<SquareBean> collection = new ArrayList<>();
    /**
     * Category grid items; getCategroy replaces the whole list on each success.
     */
    List<LunBoItemBean> queryCategoryCollection = new ArrayList<>();
    /**
     * Main-thread handler created in initHandler; getLunbo sends it message 1 to refresh the
     * banner pager.
     */
    private Handler mHandler;
    //轮播栏内容
    private ViewPagerIndicator mPagerindicator;
    private CustomViewPager mViewPager;
    private VoiceStoryAdapter mVoiceStoryAdapter;
    public WrapRecyclerView recyclerView;
    /**
     * Read from the fragment arguments and sent as "queryCunId" with every request; if the
     * argument is absent, the string concatenation in the requests sends the text "null".
     */
    public String queryCunId;
    /**
     * One-based feed page: load-more increments it before requesting, and a failed request rolls
     * it back by one.
     */
    private int page = 1;
    /**
     * Set to true once any page comes back empty and never reset here, so after that load-more
     * only reports that there is no more data.
     */
    private boolean noMore = false;
    private BaseRecyclerAdapter<LunBoItemBean> queryCategoryAdapter;
    private BaseRecyclerAdapter<SquareBean> mAdapter;
    private RecyclerView categoryRecyclerView;
    private MoreWindow mMoreWindow;
    private RelativeLayout findTabTop;//头部布局
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    private ImageView findTopImage;
    private Button ceshi;
    private Button read;
    private TextView textView;
    private ProgressBar progressBar;
    public static final String INTENT_INT_POSITION = "intent_int_position";
    private String name;
    private String tabName;


    /**
     * Inflates layout_preview without attaching it to the parent.
     */
    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_preview, parent, false);
    }
    /**
     * No handling of its own; events go straight to the base class.
     */
    @Override
    public void doEvent(EventUtil event) {
        super.doEvent(event);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Set before super.onCreateViewLazy so the flag is already true while the base
        // implementation runs.
        hasEvenBus = true;
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_cun_detail);
        // Must run before getLunbo, whose success callback sends a message to mHandler.
        initHandler();

        sharedPreferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        write = findViewById(R.id.write);
        // Creates queryCategoryAdapter, which getCategroy later refreshes, so it has to precede
        // that request.
        initCategoryRecyclerView();
        write.setOnClickListener(this);
        // getArguments() is dereferenced directly, so this fragment must be created with an
        // arguments bundle.
        queryCunId = getArguments().getString("queryCunId");
        String title = getArguments().getString("title");

        // The full title is shown first and then replaced by the part after "·"; for "A·B" the
        // view shows "B", while for a title with no "·" split returns one element, [1] throws, the
        // catch swallows it, and the full title stays.
        if (StringUtils.isNotEmpty(title)) {
            try {
                findTextView(R.id.title).setText(title);
                findTextView(R.id.title).setText(title.split("·")[1]);
            } catch (Exception e) {

            }

        }

        // Both must exist before use: getLunbo's callback attaches mVoiceStoryAdapter to
        // mViewPager, and a write click needs mMoreWindow.
        initLunboView();
        initMoreWindow();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with a span of 1 lays the feed out as a single vertical column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // One pool is shared by every nested photo grid, keyed by the photo view type (the layout
        // id returned by getMyItemViewType) and holding up to 100 views, so photo cells can move
        // between posts.
        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);

        recyclerView.setAdapter(
                mAdapter = new BaseRecyclerAdapter<SquareBean>(collection) {
                    //根据model和position绑定view和数据，一般会调用SmartViewHolder的text(id ,string) setImage(id,url)等方法赋值
                    @Override
                    protected void onBindViewHolder(SmartViewHolder holder, SquareBean model, int position, int viewType) {

                        // Holders are recycled, so every visibility is reset on each bind;
                        // otherwise a post would inherit the sections a previous post had shown or
                        // hidden.
                        holder.viewGroup(R.id.category).setVisibility(View.VISIBLE);
                        holder.viewGroup(R.id.album_detail).setVisibility(View.VISIBLE);
                        holder.viewGroup(R.id.action).setVisibility(View.GONE);
                        holder.viewGroup(R.id.cun_msg_wrap).setVisibility(View.GONE);
                        // The place message appears only when present, and tapping it opens frame
                        // screen 2012 with the post's own cunId and the message as title.
                        if (StringUtils.isNotEmpty(model.getCunMsg())) {
                            holder.viewGroup(R.id.cun_msg_wrap).setVisibility(View.VISIBLE);
                            holder.text(R.id.cun_msg, model.cunMsg).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("queryCunId", model.getCunId());
                                    bundle.putString("title", model.getCunMsg());
                                    ActivityLauncher.startForFrameActivity(2012, bundle);
                                }
                            });
                        }
                        // With no second-level category name the whole category row is hidden
                        // rather than shown blank.
                        if (!StringUtils.isEmpty(model.getSecondCategoryName())) {
                            holder.setNormalImg(R.id.secondCategoryCoverImg, model.getSecondCategoryCoverImg(), getContext());
                            holder.text(R.id.secondCategoryName, model.getSecondCategoryName());
                        } else {
                            holder.viewGroup(R.id.category).setVisibility(View.GONE);
                        }

                        final WrapRecyclerView itemRecyclerView = holder.viewGroup(R.id.itemRecyclerView);
                        // Nested scrolling is turned off so the inner grid does not scroll on its
                        // own inside the outer list.
                        itemRecyclerView.setNestedScrollingEnabled(false);
                        itemRecyclerView.setRecycledViewPool(viewPool);
                        itemRecyclerView.setItemViewCacheSize(100);
                        itemRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        // Photo source order: sImages wins when non-empty, with each URL passed
                        // through TrStatic.addQiniu; only if that produced nothing does the
                        // model's own photo list get used.
                        List<Photo> photos = new ArrayList<>();
                        //如果数据模型中有sImages，则优先使用
                        if (model.getSImages() != null && model.getSImages().size() > 0) {
                            photos = new ArrayList<>();
                            for (int i = 0; i < model.getSImages().size(); i++) {
                                Photo photo = new Photo();
                                photo.setImgUrl(TrStatic.addQiniu(model.getSImages().get(i)));
                                photos.add(photo);
                            }
                        }
                        if (photos.size() == 0) {
                            if (model.getPhotos() != null && model.getPhotos().size() > 0) {
                                photos = model.getPhotos();
                            }

                        }
                        // Column count follows the photo count: 1 photo gives 1 column, 2 or 4
                        // give 2 (so 4 shows as 2×2), and 3 or 5 or more give 3.
                        if (photos != null && photos.size() > 0) {
                            //是否多列显示
                            int spanCount = 2;
                            if (photos.size() == 1) {
                                spanCount = 1;
                            } else {
                                if (photos.size() == 2 || photos.size() == 4) {
                                    spanCount = 2;
                                } else {
                                    spanCount = 3;
                                }
                            }
                            itemRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
                            // A fresh adapter is built only when the holder has none; otherwise
                            // the existing adapter is refreshed with this post's photos.
                            if (holder.baseRecyclerAdapter == null) {
                                // Captured for the viewer popup and src-view callback, so they use
                                // the list this adapter was created with.
                                final List<Photo> finalPhotoList = photos;
                                itemRecyclerView.setAdapter(new BaseRecyclerAdapter<Photo>(photos) {
                                    @Override
                                    protected void onBindViewHolder(final SmartViewHolder photoHolder, final Photo p, final int position, int viewType) {
                                        // Photo cells are marked non-recyclable so each keeps its
                                        // own loaded image and click target.
                                        photoHolder.setIsRecyclable(false);
                                        photoHolder.setNormalImgWithORIGINAL(R.id.image, p.getImgUrl(), getContext(), true).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        photoHolder.viewGroup(R.id.image).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Opens a full-screen viewer over this post's
                                                // photos, starting from the tapped position, with
                                                // the indicator and save button hidden.
                                                final CustomImageViewerPopup imageViewerPopup = new CustomImageViewerPopup(getContext());
                                                imageViewerPopup
                                                        .setImage(finalPhotoList);

                                                imageViewerPopup.setSrcView(photoHolder.viewGroup(R.id.image), position);
                                                imageViewerPopup.setXPopupImageLoader(new BigImageLoader());
                                                imageViewerPopup.isShowIndicator(false);
                                                imageViewerPopup.isShowSaveButton(false);
                                                // Both callbacks are empty, so deleting or paging
                                                // inside the viewer changes nothing in the list.
                                                imageViewerPopup.setOnUpdateBackViewListener(new CustomImageViewerPopup.OnUpdateBackViewListener() {
                                                    @Override
                                                    public void delPhoto(Photo photo, int position) {

                                                    }

                                                    @Override
                                                    public void updatePosition(final ImageViewerPopupView popupView, int position) {

                                                    }
                                                });
                                                imageViewerPopup
                                                        .setSrcViewUpdateListener(new OnSrcViewUpdateListener() {
                                                            @Override
                                                            public void onSrcViewUpdate(ImageViewerPopupView popupView, int pos) {
                                                                // Finds the grid that currently holds the tapped
                                                                // cell, falling back to the captured
                                                                // itemRecyclerView if the cell is detached, so the
                                                                // viewer can animate back to the image at pos.
                                                                RecyclerView _recyclerView = (RecyclerView) photoHolder.itemView.getParent();
                                                                if (_recyclerView == null) {
                                                                    _recyclerView = itemRecyclerView;
                                                                }
                                                                // With no photos there is no view to return to, so
                                                                // the source view is cleared.
                                                                if (finalPhotoList.size() == 0) {
                                                                    popupView.updateSrcView(null);
                                                                } else {
                                                                    // The child at pos is cast to ImageView, which
                                                                    // assumes each grid child is the image view itself.
                                                                    if (_recyclerView != null && _recyclerView.getChildCount() > 0) {
                                                                        popupView.updateSrcView(
                                                                                ((ImageView) _recyclerView.getChildAt(pos)));
                                                                        imageViewerPopup.updateData(popupView, pos);
                                                                    }
                                                                }

                                                            }


                                                        });
                                                new XPopup.Builder(getContext())
                                                        .asCustom(imageViewerPopup)
                                                        .show();


                                            }
                                        });
                                    }

                                    // Returns the layout id as the view type, which is the same
                                    // key the shared pool was sized for.
                                    @Override
                                    protected int getMyItemViewType(Photo photo) {
                                        return R.layout.fragment_square_imageview;
                                    }
                                }.setOpenAnimationEnable(false).refresh());
                            } else {
                                holder.baseRecyclerAdapter.refresh(photos);
                            }
                        }
                        // Tapping anywhere on the post opens SuperDetailActivity with the post's
                        // id and mId and fun fixed at 2.
                        holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                        //如果发帖人提供的帖子缺少头像则添加一个默认的
                        if (StringUtils.isEmpty(model.getAvatar())) {
                            model.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                        }
                        holder.setNormalImg(R.id.header, model.getAvatar(), getContext());
                        holder.text(R.id.name, model.getNickname());
                        // createTime is turned into a date string and then a relative label; on
                        // ParseException the trace is printed and the time text is left unchanged.
                        String dateString = TimeUtils.stampToDate(model.getCreateTime() + "");
                        try {
                            holder.text(R.id.time, RelativeDateFormat.format(dateString));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // These four sections are made visible again before the stype branches
                        // below hide the ones that do not apply.
                        holder.viewGroup(R.id.video).setVisibility(View.VISIBLE);
                        holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
                        holder.viewGroup(R.id.content).setVisibility(View.VISIBLE);
                        holder.viewGroup(R.id.img_wrap).setVisibility(View.VISIBLE);
                        // Empty summaries hide the content text instead of showing an empty line.
                        if (StringUtils.isEmpty(model.getSummary())) {
                            holder.viewGroup(R.id.content).setVisibility(View.GONE);
                        } else {
                            holder.text(R.id.content, model.getSummary());
                        }


                        // stype 1 shows the cover in the video view and hides album_detail and
                        // img_wrap; stype 3 hides zuopin_wrap and album_detail; stype 4 hides
                        // zuopin_wrap and wires the album link; any other value hides img_wrap,
                        // zuopin_wrap and album_detail.
                        if (model.getStype() == 1) {
                            holder.setNormalImg(R.id.video, model.getCover(), getContext());
                            holder.viewGroup(R.id.album_detail).setVisibility(View.GONE);
                            holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                        } else if (model.getStype() == 3) {
                            holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                            holder.viewGroup(R.id.album_detail).setVisibility(View.GONE);
                        } else if (model.getStype() == 4) {
                            holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                            if (StringUtils.isNotEmpty(model.getAlbumMsg())) {
                                ((SuperTextView) holder.viewGroup(R.id.album_msg)).setLeftString(model.getAlbumMsg());
                            }
                            // The album link opens frame screen 2010 with the album's mId, fun and
                            // cunId taken from the post.
                            holder.viewGroup(R.id.album_msg).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("albumMId", model.getAlbumMId());
                                    bundle.putInt("fun", model.getAlbumFun());
                                    bundle.putString("cunId", model.getAlbumCunId());
                                    ActivityLauncher.startForFrameActivity(2010, bundle);
                                }
                            });
                        } else {
                            holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                            holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                            holder.viewGroup(R.id.album_detail).setVisibility(View.GONE);
                        }

                        holder.text(R.id.discuss_total, model.getDiscuss_total());
                        holder.text(R.id.likes_total, model.getLikes_total());
                        // islike 0 shows the unLike view and hides liked; any other value shows
                        // liked, so exactly one of the two is visible.
                        if (model.getIslike() == 0) {
                            holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                            holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                        } else {
                            holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                            holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                        }

                        // Tapping liked needs a login (iflogin(true)) and then un-likes without
                        // waiting for the server: the views swap, setlike=0 is sent, and the model
                        // count drops with a floor of 0 (1 becomes 0, and 0 stays 0).
                        holder.viewGroup(R.id.liked).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TrStatic.iflogin(true)) {
                                    holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                                    holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                                    squarePostLike(model.getmId(), 0);
                                    // The model itself is updated so that a rebind after scrolling
                                    // shows the new state.
                                    model.islike = 0;
                                    model.likes_total = (model.getLikes_total() - 1 > 0) ? model.getLikes_total() - 1 : 0;
                                    holder.text(R.id.likes_total, model.getLikes_total());
                                }
                            }
                        });
                        // Tapping unLike mirrors the above: after the login check it sends
                        // setlike=1, marks the model liked and adds one to the count (4 becomes
                        // 5).
                        holder.viewGroup(R.id.unLike).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TrStatic.iflogin(true)) {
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

                    //根据数据和位置获取viewType，用于创建不同的view,在onBindViewHolder(SmartViewHolder holder, T model, int position)之前调用
                    @Override
                    protected int getMyItemViewType(SquareBean model) {
                        return R.layout.item_square;
                    }

                }

        );
        //设置加载更多监听
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // The work is posted with no delay; if noMore is set the footer switches to "no more
        // data", otherwise page is bumped and fetched, and finishLoadMore is called right away
        // without waiting for the response.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //设置数据全部加载完毕
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        getRemenTuijian(page);
                        //完成刷新
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });
        // These three requests do not depend on each other, and each one fills its own section
        // when it returns.
        getLunbo();
        getRemenTuijian(page);
        getCategroy();

    }

    /**
     * Shows a short fixed toast through TrStatic.Dtoast.
     */
    public void ceshi() {
        TrStatic.Dtoast("测试");
    }

    /**
     * Banner height is width*28/75 in integer math before conversion to float, so a 1080-px screen
     * gives 30240/75 = 403 (403.2 truncated).
     */
    public void initLunboView() {
        int width = ScreenUtils.getScreenWidth();
        float heightpx = width * 28 / 75;
        // The layout params are CollapsingToolbarLayout ones because the banner container sits
        // inside that layout.
        CollapsingToolbarLayout.LayoutParams lp = new CollapsingToolbarLayout.LayoutParams(width, (int) heightpx);
        findTabTop = findViewById(R.id.new_find_top_lay);
        findTabTop.setLayoutParams(lp);
        findTopImage = findViewById(R.id.newfind_top_image);
        mPagerindicator = findViewById(R.id.newfragment_main_viewpager_indicator);
        mViewPager = findViewById(R.id.newfragment_main_pager);
        // Only created here; it is attached to mViewPager once getLunbo succeeds.
        mVoiceStoryAdapter = new VoiceStoryAdapter();
    }

    /**
     * Sends the like state for one post: fun is fixed at 2, setlike is 1 to like and 0 to unlike,
     * and queryCunId is added.
     */
    public void squarePostLike(String mId, int setLike) {
        RequestParams params = Static.getParams(Static.API + "/squarePostLike");
        params.addQueryStringParameter("mId", mId + "");
        params.addQueryStringParameter("fun", 2 + "");
        params.addQueryStringParameter("setlike", setLike + "");
        params.addQueryStringParameter("queryCunId", queryCunId + "");

        // All callbacks are empty, so the list keeps its optimistic state whatever the server
        // answers.
        TrStatic.getWebData(params, new TrStatic.XCallBack() {

                    @Override
                    public void onSuccess(String result, int resultCode) {
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                }

        );
    }

    /**
     * Category grid with 4 columns, fed by queryCategoryCollection and refilled by getCategroy.
     */
    public void initCategoryRecyclerView() {
        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        categoryRecyclerView.setAdapter(queryCategoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(queryCategoryCollection) {
                                            //根据model和position绑定view和数据，一般会调用SmartViewHolder的text(id ,string) setImage(id,url)等方法赋值
                                            @Override
                                            protected void onBindViewHolder(final SmartViewHolder holder, final LunBoItemBean model, int position, int viewType) {
                                                holder.text(R.id.remen_title, model.getTitle());
                                                // The title is always set, but the image is loaded
                                                // only when a cover URL exists.
                                                if (model.getCoverImg() != null) {
                                                    holder.setNormalImg(R.id.category_img, model.getCoverImg(), getContext());
                                                }


                                                // Each cell gets a bundle carrying this page's
                                                // queryCunId, and that bundle is passed to
                                                // TrStatic.MixFunWithBundle together with the holder
                                                // and item.
                                                Bundle bundle = new Bundle();
                                                bundle.putString("queryCunId", queryCunId);
                                                TrStatic.MixFunWithBundle(holder, model, bundle);
                                            }

                                            //根据数据和位置获取viewType，用于创建不同的view,在onBindViewHolder(SmartViewHolder holder, T model, int position)之前调用
                                            @Override
                                            protected int getMyItemViewType(LunBoItemBean model) {
                                                return R.layout.category_remen;
                                            }

                                        }

        );
    }


    /**
     * Clears pending what=1 messages from handler when the view is destroyed.
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        handler.removeMessages(1);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.write) {
            showMoreWindow(v);
        }
    }

    /**
     * Does nothing until initMoreWindow has created the window; 100 is passed through to
     * MoreWindow.showMoreWindow.
     */
    public void showMoreWindow(View view) {
        if (mMoreWindow != null) {
            mMoreWindow.showMoreWindow(view, 100);
        }
    }

    /**
     * Builds the publish menu: the circle button only returns early when detached and otherwise
     * does nothing, while the food button opens PublichCunCircleActivity.
     */
    public void initMoreWindow() {
        mMoreWindow = new MoreWindow(getActivity());
        mMoreWindow.init(new MoreWindow.PublishCallback() {

            @Override
            public void publishMenuClick(int viewId) {
                switch (viewId) {
                    case R.id.publish_circle_btn_lay:
                        if (getActivity() == null) {
                            return;
                        }
                        break;
                    case R.id.publish_food_btn_lay:
                        // Passes this page's queryCunId as "fromCunId" and the title currently
                        // shown, which is already the shortened part after "·" when there was one.
                        startActivity(new Intent(getActivity(), PublichCunCircleActivity.class)
                                .putExtra("fromCunId", queryCunId).putExtra("title", findTextView(R.id.title).getText().toString()));
                        break;

                }
            }

        });

    }

    /**
     * The page parameter shadows the field: it is used for the request and the page-1 check, while
     * adapterList reads the field.
     */
    public void getRemenTuijian(final int page) {
        RequestParams params = Static.getParams(TrStatic.API + "/squareList");
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("queryCunId", queryCunId + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {

                    @Override
                    public void onSuccess(String result, int resultCode) {
                        // A resultCode of 1 is rendered only for page 1, so later pages with that
                        // code are dropped; every other code is always passed to adapterList.
                        if (resultCode == 1) {
                            if (page == 1) {
                                adapterList(result, resultCode);
                            }
                        } else {
                            adapterList(result, resultCode);
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Rolls the field back so the next load-more asks for the same page again;
                        // if page 3 fails, the field returns to 2 and the retry requests 3.
                        CunDetailFragment.this.page = page - 1;
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                }

        );

    }

    /**
     * Empty-state header; kept in a field so the next adapterList call can remove it before
     * deciding again.
     */
    public TextView EmptyView = null;

    public void adapterList(final String result, final int resultCode) {
        // Parses the JSON into SquareBean items; everything below uses the size of this list.
        List<SquareBean> li = ResultUtil.getDataList(result, SquareBean.class).getDataList();
        // Removing first keeps the empty header from stacking, and it also takes the header away
        // once data arrives.
        recyclerView.removeHeaderView(EmptyView);

        // The empty message is shown only when page 1 returns resultCode 2 with no items.
        if (resultCode == 2 && page == 1 && li.size() == 0) {
            EmptyView = TrStatic.getEmptyTextView(thisActivity, "暂时没有动态哦");
            recyclerView.addHeaderView(EmptyView);

        }
        // Any empty page, first or later, ends paging by setting noMore.
        if (li.size() == 0) {
            noMore = true;
        }
        // Page 1 replaces the whole list; later pages append to collection and hand only the new
        // items to loadMore.
        if (page == 1) {
            collection.clear();
            collection.addAll(li);
            mAdapter.refresh(collection);
            boolean isEmpty = li.size() == 0;
            if (isEmpty) {
            }
        } else {
            collection.addAll(li);
            mAdapter.loadMore(li);
        }
    }

    /**
     * Banner items; getLunbo replaces the whole list, and VoiceStoryAdapter reads it by position.
     */
    private List<LunBoItemBean> mTopicDataList = new ArrayList<>();
    /**
     * On any message, shows textView and hides progressBar.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Loads the banner list and rebuilds the pager when the response comes back.
     */
    public void getLunbo() {
        RequestParams params = Static.getParams("/lunboListWithAd");
        params.addQueryStringParameter("queryCunId", queryCunId + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {

                    @Override
                    public void onSuccess(final String result, int resultCode) {
                        final ResultBean resultBean = ResultUtil.getDataList(result, LunBoItemBean.class);
                        // The list swap and adapter attachment go through x.task().post, and right
                        // after that message 1 goes to mHandler, which calls notifyDataSetChanged
                        // on the pager adapter.
                        x.task().post(new Runnable() {
                            @Override
                            public void run() {
                                mTopicDataList = resultBean.getDataList();
                                mViewPager.setAdapter(mVoiceStoryAdapter);
                                mPagerindicator.setViewPager(mViewPager);
                            }
                        });
                        final Message msg = Message.obtain();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                }

        );
    }

    //分类
    public void getCategroy() {
        // Category request; each success clears the grid and fills it from the response.
        RequestParams params = Static.getParams("/getCunDetailCategory");
        params.addQueryStringParameter("queryCunId", queryCunId + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
                    @Override
                    public void onSuccess(final String result, int resultCode) {
                        List<LunBoItemBean> li = ResultUtil.getDataList(result, LunBoItemBean.class).getDataList();

                        queryCategoryCollection.clear();
                        queryCategoryCollection.addAll(li);
                        queryCategoryAdapter.refresh(queryCategoryCollection);

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                }
        );
    }


    /**
     * Message 1 is the signal from getLunbo that the banner list has changed and the pager should
     * redraw.
     */
    public void initHandler() {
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

    /**
     * Pager over mTopicDataList that builds one full-width image page per banner item.
     */
    class VoiceStoryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mTopicDataList == null ? 0 : mTopicDataList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so the view is its own key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {


            // A null title becomes an empty string before hashing; every case label falls through
            // to default, so each item builds the same kind of page.
            String type = mTopicDataList.get(position).getTitle() == null ? "" : mTopicDataList.get(position).getTitle();
            switch (type.hashCode()) {
                case 112202875:

                case 3322014:

                case 3351911:
                case 9777047:

                case 104263205:

                default:


                    View convertView = inflater.inflate(R.layout.item_find_top_pager, null);

                    // The bounds check and the null or "null" (any case) check both fall back to
                    // an empty URL.
                    String imageUrl = position < mTopicDataList.size() ? mTopicDataList.get(position).getCoverImg() : "";
                    if (imageUrl == null || imageUrl.equalsIgnoreCase("null")) {
                        imageUrl = "";
                    }
                    int width = ScreenUtils.getScreenWidth();
                    // Same 28/75 ratio as the container, so the image fills the banner area
                    // exactly.
                    float heightpx = width * 28 / 75;


                    ImageView image = convertView.findViewById(R.id.item_find_top_image);

                    Static.setImageViewByUrl(image, imageUrl);
                    image.setLayoutParams(new LinearLayout.LayoutParams(width, (int) heightpx));
                    // The click re-checks the index because the list may have been replaced after
                    // this page was built.
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (position < mTopicDataList.size()) {
                                LunBoItemBean item = mTopicDataList.get(position);
                                // Content type "video" parses resultJson as a RemenBean and opens
                                // it through ActivityLauncher.openRemenItem.
                                if (item.getContentType().equals("video")) {
                                    RemenBean remenBean = ResultUtil.getData(item.getResultJson(), RemenBean.class).getData();
                                    ActivityLauncher.openRemenItem(remenBean);
                                }
                                // Content type "other" reads bundleExtra as a UmengMsg that names
                                // an activity class and a string map of extras.
                                if (item.getContentType().equals("other")) {
                                    String bundleExtra = item.getBundleExtra();

                                    try {
                                        ResultBean resultBean = ResultUtil.getData(bundleExtra, UmengMsg.class);
                                        Intent mIntent = new Intent(getContext(), Class.forName(((UmengMsg) resultBean.getData()).getActivity()));
                                        Bundle bundle = new Bundle();
                                        for (Map.Entry<String, String> entry : ((UmengMsg) resultBean.getData()).getBundle().entrySet()) {

                                            // A key containing "_int" loses that marker and its
                                            // value is parsed as an int, so "id_int"→"5" becomes
                                            // int extra id=5; any other key is copied as a string.
                                            if (String.valueOf(entry.getKey()).indexOf("_int") > -1) {
                                                bundle.putInt(String.valueOf(entry.getKey()).replace("_int", ""), Integer.parseInt(entry.getValue()));
                                            } else {
                                                bundle.putString(String.valueOf(entry.getKey()), entry.getValue());
                                            }


                                        }
                                        mIntent.putExtras(bundle);
                                        getActivity().startActivity(mIntent);
                                    } catch (Exception e) {
                                        Logger.d(e);
                                    }
                                }

                            }
                        }
                    });

                    container.addView(convertView);
                    return convertView;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild every page on
            // notifyDataSetChanged, which is how a new banner list shows up.
            return POSITION_NONE;
        }

        /**
         * Only calls the superclass method.
         */
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }


}
