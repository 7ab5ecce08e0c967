/*
 * Shows a user's space page: a profile header, a grid of category counts and a paged feed of posts
 * with image grids, likes and links to other screens. onCreateViewLazy inflates the layout, wires
 * the views and starts three requests: getData fetches the user, whose reply reaches initData
 * through mHandler; getCategroy fills the category grid; and getRemenTuijian loads feed page 1.
 * The refresh layout drives further paging, and refresh, load-more and the response handler share
 * page, noMore and the lastCreateTime cursor. The header pull listener and the scroll listener
 * share mOffset and mScrollY to move the parallax view and fade the toolbar, and a myinfoChange
 * event resets the shown user.
 */
package com.obrania.guangchangwu.space;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.allen.library.SuperTextView;
import com.obrania.guangchangwu.R;
import com.obrania.guangchangwu.util.Static;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.login.ChooseLoginActivity;
import com.example.threelibrary.login.InfoActivity;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.DensityUtil;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.RelativeDateFormat;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.ActivityLauncher;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.roundImage.RoundedImageView;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Extends DLazyFragment and overrides its lazy hooks onCreateViewLazy, onResumeLazy and
 * onDestroyViewLazy; setContentView and findViewById used throughout are inherited from that base
 * class.
 */
public class SpaceFragment extends DLazyFragment {
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    private TextView textView;
    private int position;
    private String tabName;
    private BaseRecyclerAdapter<SquareBean> mAdapter;
    private TextView title;
    private TextView nickname;
    private TextView signature;
    private CircleImageView avatar;
    private RoundedImageView toolbar_avatar;
    private ProgressBar progressBar;
    private TextView visitor;
    /**
     * Half the header pull offset. Both listeners set the parallax translation as mOffset -
     * mScrollY, so this field and mScrollY together give its position.
     */
    private int mOffset = 0;
    /**
     * Scroll position clamped to the fade distance h of the scroll listener, so it stays between 0
     * and h.
     */
    private int mScrollY = 0;
    /**
     * Starts as an empty UserInfo so initData can run before any network reply; getData replaces
     * it with the fetched user, and a myinfoChange event resets it to a new empty object.
     */
    private UserInfo userInfo = new UserInfo();
    /**
     * Read from the "isMine" argument in onCreateViewLazy; it stays null when the fragment has no
     * arguments.
     */
    private String isMine = null; //是否我的空间
    /**
     * Moves the user-info redraw out of the network callback: getData posts what 1 and this
     * handler calls initData on its looper. Other what values are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initData();
                    break;
            }
        }

    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected View getPreviewLayout(LayoutInflater inflater,ViewGroup parent) {
        // Inflated against parent without attaching to it, so parent only supplies layout
        // parameters; the base class decides when this view is shown.
        return inflater.inflate(R.layout.layout_preview, parent, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Must come first, because every findViewById below, and those in initView,
        // initRecyclerView and initCategoryRecyclerView, looks inside this layout.
        setContentView(R.layout.fragment_space);
        handler.sendEmptyMessageDelayed(1,3000);
        //获取传过来的参数
        if(getArguments()!=null){
            // Read before any data call, so the argument is in place when the requests start.
            this.isMine = getArguments().getString("isMine"); //是否是我的空间
        }
        // initView must run before initData, because initData writes into the title, nickname,
        // signature, visitor and avatar views that initView finds. getData only starts the
        // request, so initData here shows the empty UserInfo until the reply arrives through
        // mHandler.
        initView();
        getData();
        initData();

        final Toolbar toolbar = findViewById(R.id.toolbar);
        final View parallax = findViewById(R.id.parallax);
        final View buttonBar = findViewById(R.id.buttonBarLayout);
        final NestedScrollView scrollView = findViewById(R.id.scrollView);
        // Assigned here so the pull listener below can be attached; initRecyclerView looks up the
        // same view id again.
        refreshLayout = findViewById(R.id.refreshLayout);
        toolbar.setNavigationIcon(null);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if(this.isAdmin()){
        }

        //---------------------------------个人页面 点击事件
        //点击了关注按钮
        findViewById(R.id.attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(v.getContext(),"点击了关注",Toast.LENGTH_SHORT).show();
            }
        });
        //点击了留言按钮
        findViewById(R.id.leaveword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 下拉刷新部分
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int bottomDepth, int extendHeight) {
                // Example: a pull offset of 200 px gives mOffset 100, so with mScrollY 0 the
                // parallax view moves down 100 px, half the pull. A percent of 0.4 leaves the
                // toolbar at alpha 0.6, and from 1 upwards the toolbar is fully transparent.
                mOffset = offset / 2;
                parallax.setTranslationY(mOffset - mScrollY);
                toolbar.setAlpha(1 - Math.min(percent, 1));
            }

            public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int footerHeight, int extendHeight) {
                // Same formulas as onHeaderPulling while the header springs back, so the parallax
                // view and the toolbar return as the offset drops to 0.
                mOffset = offset / 2;
                parallax.setTranslationY(mOffset - mScrollY);
                toolbar.setAlpha(1 - Math.min(percent, 1));
            }
        });
        // 滑动监听器
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int lastScrollY = 0;
            // Fade distance of 170 dp converted to pixels, for example 510 px at a density of 3.
            private int h = DensityUtil.dp2px(getContext(), 170);
            // Keeps only the RGB bits of colorPrimary, so each scroll can OR a fresh alpha byte
            // into the top eight bits.
            private int color = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary) & 0x00ffffff;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Work runs only when the previously recorded position was below h. Once a scroll
                // reaches h, lastScrollY becomes h and later events only record the raw position,
                // so the first event after scrolling back below h is skipped and the next one
                // redraws.
                if (lastScrollY < h) {
                    scrollY = Math.min(h, scrollY);
                    mScrollY = scrollY > h ? h : scrollY;
                    buttonBar.setAlpha(1f * mScrollY / h);
                    // Example with h 510 and scrollY 255: the alpha byte is 255 * 255 / 510 = 127,
                    // so the toolbar is about half opaque and the button bar alpha is 0.5; at
                    // scrollY 510 both are fully opaque.
                    toolbar.setBackgroundColor(((255 * mScrollY / h) << 24) | color);
                    parallax.setTranslationY(mOffset - mScrollY);
                }
                lastScrollY = scrollY;
            }
        });
        //刚开始的时候让按钮区域隐藏
        buttonBar.setAlpha(0);
        toolbar.setBackgroundColor(0);
        // Each list starts its own first request: initRecyclerView loads feed page 1 and
        // initCategoryRecyclerView calls getCategroy.
        initRecyclerView();
        initCategoryRecyclerView();

    }
    @Override
    public void initConfig() {
        // Sets the inherited hasEvenBus flag to true; onEvent below is this fragment's @Subscribe
        // handler.
        hasEvenBus = true;
    }
/**
 * 当登录信息修改的事件
 * */
    @Override
    @Subscribe
    public void onEvent(final EventUtil event) {

        // Only the "myinfoChange" message is handled. initData then redraws from an empty object,
        // and the new values appear once getData, run again in onResumeLazy, brings the user back.
        if ("myinfoChange".equals(event.getMsg())) {
            //重新初始化用户信息
            userInfo = new UserInfo();
            initData();
        }
    }
/**
 * 微信分享数据
 * */
    private void  weixinShare(){
        // Builds a share dialog with a fixed image, title and text and a link made from
        // TrStatic.API_URL plus "/downapp", then shows it; the result callbacks do nothing.
        OnekeyShare oks = new OnekeyShare();
//关闭sso授权
        oks.disableSSOWhenAuthorize();
// 分享网络图片
        oks.setImageUrl("https://timg01.bdimg.com/timg?appsite&imgtype=4&quality=100&size=b136_136&sec=1509631354&nocache&di=5aa7b2e4ea1f850560043c4fe7cf3267&src=http%3A%2F%2Ff.hiphotos.bdimg.com%2Fwisegame%2Fwh%253D512%252C512%2Fsign%3D467d8a40444a20a4314b34c2a160b417%2Faa64034f78f0f736aaa89e530155b319ebc41309.jpg");
        oks.setTitle("撸一段");
        oks.setText("只有00后才能看懂的app。");
// 分享链接
        oks.setUrl(TrStatic.API_URL+"/downapp");
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }
            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        // 启动分享GUI
        oks.show(getContext());
    }
    /**
     * 判断是否登录
     * @return boolean
     */
    public boolean iflogin(boolean toLogin) {
        // A read exception, a null bean and a bean without a uuid each count as logged out, and
        // with toLogin true each of them opens ChooseLoginActivity for request code 1. Only a
        // stored bean with a non-null uuid returns true.
        Boolean result = false;
        UserInfo userInfo;
        try {
            userInfo = SharedPreferenceUtil.getBean(getContext(),
                    "userinfo", UserInfo.class);
        } catch (Exception e) {
            //如果登录页面不存在数据跳转
            if(toLogin==true) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ChooseLoginActivity.class);
                startActivityForResult(intent, 1);
                // The slide-from-bottom transition is applied right after the start call so that
                // it animates the login screen opening.
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            }
            return false;
        }
        if (userInfo == null) {
            //如果登录页面不存在数据跳转
            if(toLogin==true){
                Intent intent = new Intent();
                intent.setClass(getContext(), ChooseLoginActivity.class);
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.slide_bottom_in,R.anim.slide_bottom_out);
            }
            result = false;
        } else if (userInfo.getUuid() == null) {
            //不是空的是否存在uuid
            if(toLogin==true) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ChooseLoginActivity.class);
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.slide_bottom_in,R.anim.slide_bottom_out);
            }
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        handler.removeMessages(1);
    }


    private RecyclerView categoryRecyclerView;
    private BaseRecyclerAdapter<LunBoItemBean> categoryAdapter;
    /**
     * Backs categoryAdapter; getCategroy clears and refills this same list instead of replacing
     * it.
     */
    List<LunBoItemBean> categoryCollection = new ArrayList<LunBoItemBean>();

    public void initCategoryRecyclerView() {
        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Four columns by default; getCategroy narrows the grid when fewer than five items arrive.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        categoryRecyclerView.setLayoutManager(manager);
        categoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(categoryCollection) {
            @Override
            protected int getMyItemViewType(LunBoItemBean model) {
                return R.layout.category_text;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final LunBoItemBean model, int position, int itemCount) {
                // The value and key texts come from getValueInt and getTitle; TrStatic.MixFun then
                // receives the same holder and item.
                holder.text(R.id.value, model.getValueInt());
                holder.text(R.id.key,model.getTitle());
                TrStatic.MixFun(holder, model);
            }
        };
        categoryRecyclerView.setAdapter(categoryAdapter);
        getCategroy();
    }
    public void getCategroy(){
        // getDParams gets a bare path here, while getRemenTuijian and getData pass TrStatic.API
        // plus a path.
        RequestParams params4getCategroy = getDParams("/getSpaceCategory");
        TrStatic.getWebData(params4getCategroy, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int boo) {
                List<LunBoItemBean> lunBoItemBeanList = ResultUtil.getDataList(result, LunBoItemBean.class).getDataList();
                if(lunBoItemBeanList!=null && lunBoItemBeanList.size()>0) {
                    // Example: 3 items give a 3-column grid, while 5 or more keep the 4 columns
                    // set in initCategoryRecyclerView. A null or empty list leaves the layout
                    // manager unchanged.
                    if ( lunBoItemBeanList.size()< 5) {
                        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(lunBoItemBeanList.size(), StaggeredGridLayoutManager.VERTICAL));
                    }
                }
                // Cleared and refilled in place because categoryAdapter was built on this list,
                // then redrawn through refresh.
                categoryCollection.clear();
                categoryCollection.addAll(lunBoItemBeanList);
                categoryAdapter.refresh(categoryCollection);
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
        });
    }
    public void initView() {
        this.title = findViewById(R.id.title);
        this.nickname = findViewById(R.id.nickname);
        this.visitor = findViewById(R.id.visitor);
        this.signature = findViewById(R.id.signature);
        this.avatar = findViewById(R.id.avatar);
        this.toolbar_avatar = findViewById(R.id.toolbar_avatar);
        // Tapping the avatar needs a login: iflogin(true) opens the login screen and returns false
        // when no user is stored; otherwise InfoActivity opens.
        this.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取信息
                if(iflogin(true)==false) return;
                Intent intent = new Intent();
                intent.setClass(getContext(), InfoActivity.class);
                startActivity(intent);
            }
        });

    }

    public void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A single column, so the feed is a vertical list of posts.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // One pool shared by every post's inner image list, keeping up to 100 recycled views of
        // fragment_square_imageview, so image cells can pass between posts instead of being
        // inflated for each post.
        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
        mAdapter = new BaseRecyclerAdapter<SquareBean>(collection) {
            @Override
            protected int getMyItemViewType(SquareBean model) {

                return R.layout.item_square;
            }

            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, final SquareBean model, int position, int itemCount) {
                // Holders are reused, so these sections are first reset to their default
                // visibility and then hidden per post below; without this, a section hidden for an
                // earlier post would stay hidden.
                holder.viewGroup(R.id.category).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.album_detail).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.action).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.cun_msg_wrap).setVisibility(View.GONE);

                // Tapping the header opens frame code 2011 with the post's uid as queryUuid,
                // isMine "yes" and a URL built from TrStatic.API plus "/pri".
                holder.viewGroup(R.id.header_wrap).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("webUrl", TrStatic.getParams(TrStatic.API + "/pri").toString());
                        bundle.putString("title", "个人中心");
                        bundle.putString("isMine", "yes");
                        bundle.putString("queryUuid",model.getUid());
                        // 个人主页
                        ActivityLauncher.startForFrameActivity(2011, bundle);
                    }
                });
                // cun_msg_wrap stays gone unless the post has a cunMsg; that text then opens frame
                // code 2012 with the post's cunId and uses the message as the title.
                if(StringUtils.isNotEmpty(model.getCunMsg())) {
                    holder.viewGroup(R.id.cun_msg_wrap).setVisibility(View.VISIBLE);
                    holder.text(R.id.cun_msg, model.cunMsg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("queryCunId",model.getCunId());
                            bundle.putString("title",model.getCunMsg());
                            ActivityLauncher.startForFrameActivity(2012, bundle);
                        }
                    });
                }


                // Without a second category name the category row is hidden; otherwise its cover
                // image and name are bound.
                if (StringUtils.isEmpty(model.getSecondCategoryName())) {
                    holder.viewGroup(R.id.category).setVisibility(View.GONE);
                } else {
                    holder.setNormalImg(R.id.secondCategoryCoverImg, model.getSecondCategoryCoverImg(), getContext());
                    holder.text(R.id.secondCategoryName, model.getSecondCategoryName());
                }

                // 图片内容
                final WrapRecyclerView itemRecyclerView = holder.viewGroup(R.id.itemRecyclerView);
                // Nested scrolling is turned off for the inner grid inside the outer list; the
                // shared pool and a cache of 100 views keep image cells around.
                itemRecyclerView.setNestedScrollingEnabled(false);
                itemRecyclerView.setRecycledViewPool(viewPool);
                itemRecyclerView.setItemViewCacheSize(100);
                itemRecyclerView.setItemAnimator(new DefaultItemAnimator());
                List<Photo> photoList = new ArrayList<Photo>();
                // 新模式
                if (model.getSImages() != null && model.getSImages().size() > 0) {
                    photoList = new ArrayList<Photo>();
                    // Each string in sImages becomes a Photo whose URL is passed through
                    // TrStatic.addQiniu.
                    for (int i = 0; i < model.getSImages().size(); i++) {
                        Photo localPhoto = new Photo();
                        localPhoto.setImgUrl(TrStatic.addQiniu(model.getSImages().get(i)));
                        photoList.add(localPhoto);
                    }
                }
                // 旧模式
                if (photoList.size() == 0 && model.getPhotos() != null && model.getPhotos().size() > 0) {
                    // The photos list is used only when sImages produced nothing, so sImages wins
                    // when a post has both.
                    photoList = model.getPhotos();
                }
                // Final copy for the click listener inside the inner adapter, which passes the
                // whole list and the tapped position to TrStatic.showBigImg.
                final List<Photo> finalPhotoList = photoList;
                if (photoList != null && photoList.size() > 0) {
                    // Column count from photo count: 1 photo gives 1 column, 2 or 4 give 2 (a 2x2
                    // grid for 4), and any other count gives 3, for example 5 photos laid out as
                    // rows of 3 and 2.
                    int spanCount = 3;
                    if (photoList.size() == 1) {
                        spanCount = 1;
                    } else {
                        if (photoList.size() == 2 || photoList.size() == 4) {
                            spanCount = 2;
                        }
                    }
                    StaggeredGridLayoutManager managerRecyclerView = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
                    itemRecyclerView.setLayoutManager(managerRecyclerView);

                    //list为数据源
                    if (holder.baseRecyclerAdapter == null) {
                        itemRecyclerView.setAdapter(new BaseRecyclerAdapter<Photo>(photoList) {

                            @Override
                            protected int getMyItemViewType(Photo model) {

                                return R.layout.fragment_square_imageview;
                            }

                            @Override
                            protected void onBindViewHolder(final SmartViewHolder holder, final Photo model, final int position, int itemCount) {
                                // Each image holder is marked not recyclable, so RecyclerView
                                // keeps it bound to its photo.
                                holder.setIsRecyclable(false);
                                ImageView image = holder.setNormalImgWithORIGINAL(R.id.image, model.getImgUrl(), getContext(), true);
                                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                holder.viewGroup(R.id.image).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the large-image view at the tapped position within
                                        // the whole photo list, passing the tapped image view and
                                        // the inner list along.
                                        TrStatic.showBigImg(finalPhotoList, position, (ImageView) holder.viewGroup(R.id.image), itemRecyclerView);
                                    }
                                });
                            }
                        }.setOpenAnimationEnable(false).refresh());
                    } else {
                        holder.baseRecyclerAdapter.refresh(photoList);
                    }
                }


                // 评论跳转
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), SuperDetailActivity.class);
                        Bundle bundel = new Bundle();
                        bundel.putInt("id", model.getId());
                        bundel.putString("mId", model.getmId());
                        bundel.putInt("fun", 2);
                        intent.putExtras(bundel);
                        startActivity(intent);
                    }
                });
                // 作者
                if (StringUtils.isEmpty(model.getAvatar())) {
                    model.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                }
                holder.setNormalImg(R.id.header, model.getAvatar(),getContext());
                holder.text(R.id.name, model.getNickname());
                // createTime becomes a date string through TimeUtils.stampToDate and then relative
                // text; on a ParseException the time text is not set in this bind.
                String isoDateTime = TimeUtils.stampToDate(model.getCreateTime() + "");
                try {
                    holder.text(R.id.time, RelativeDateFormat.format(isoDateTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // 内容
                holder.viewGroup(R.id.video).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.content).setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(model.getSummary())) {
                    holder.viewGroup(R.id.content).setVisibility(View.GONE);
                } else {
                    holder.text(R.id.content, model.getSummary());
                }

                // stype picks the layout: 1 shows the cover in the video view and hides
                // album_detail and img_wrap; 3 hides zuopin_wrap and album_detail and shows the
                // images; 4 hides zuopin_wrap and shows the images and the album row; any other
                // value hides img_wrap, zuopin_wrap and album_detail.
                if (model.getStype() == 1) {
                    holder.setNormalImg(R.id.video, model.getCover(), getContext());
                    holder.viewGroup(R.id.album_detail).setVisibility(View.GONE);
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                } else {
                    if (model.getStype() == 3) {
                        holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                        holder.viewGroup(R.id.album_detail).setVisibility(View.GONE);
                        // 显示内容
                        holder.viewGroup(R.id.img_wrap).setVisibility(View.VISIBLE);
                    } else {
                        if (model.getStype() == 4) {
                            holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                            // The album_msg text is set only when albumMsg is non-empty, but the
                            // click listener that opens frame code 2010 with the album mId, fun
                            // and cunId is attached either way.
                            if (StringUtils.isNotEmpty(model.getAlbumMsg())) {
                                //不为空。显示专辑信息
                                SuperTextView albumMsgTextView = holder.viewGroup(R.id.album_msg);
                                albumMsgTextView.setLeftString(model.getAlbumMsg());
                            }
                            // 显示内容
                            holder.viewGroup(R.id.img_wrap).setVisibility(View.VISIBLE);
                            holder.viewGroup(R.id.album_msg).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("albumMId", model.getAlbumMId());
                                    bundle.putInt("fun", model.getAlbumFun());
                                    bundle.putString("cunId", model.getAlbumCunId());
                                    // 专辑详情
                                    ActivityLauncher.startForFrameActivity(2010, bundle);
                                }
                            });
                        } else {
                            holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                            holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                            holder.viewGroup(R.id.album_detail).setVisibility(View.GONE);
                        }
                    }
                }


                // 赞
                holder.text(R.id.discuss_total, model.getDiscuss_total());
                holder.text(R.id.likes_total, model.getLikes_total());
                if (model.getIslike() == 0) {
                    holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                    holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                } else {
                    holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                    holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                }
                holder.viewGroup(R.id.liked).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login is checked with TrStatic.iflogin(true), not with this fragment's
                        // own iflogin.
                        if (TrStatic.iflogin(true) == false) {
                            return;
                        }
                        // The buttons switch and the request is sent without waiting for its
                        // result.
                        holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                        holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                        // 发送赞请求
                        squarePostLike(model.getmId(), 0);
                        // The count is clamped at 0. For example, a total of 0 shows 0, not -1. The
                        // model keeps the new state and count, so a rebind shows them.
                        int realLikes = model.getLikes_total() - 1;
                        model.islike = 0;
                        model.likes_total = realLikes > 0 ? realLikes : 0;
                        holder.text(R.id.likes_total, model.getLikes_total());
                    }
                });
                holder.viewGroup(R.id.unLike).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TrStatic.iflogin(true) == false) {
                            return;
                        }
                        holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                        holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                        // 发送赞请求
                        squarePostLike(model.getmId(), 1);
                        // Mirror of the liked branch: islike becomes 1 and the total rises by one,
                        // for example from 7 to 8, with no upper clamp.
                        model.islike = 1;
                        model.likes_total = model.getLikes_total() + 1;
                        holder.text(R.id.likes_total, model.getLikes_total());
                    }
                });


            }
        };
        recyclerView.setAdapter(mAdapter);
        // Looked up again here; it is the same refreshLayout id already found in onCreateViewLazy.
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // A refresh restarts paging: the cursor goes back to now, page to 1 and noMore to
                // false, and setNoMoreData(false) lets the footer load again.
                lastCreateTime = System.currentTimeMillis();
                page = 1;
                noMore = false;
                getRemenTuijian(page);
                refreshLayout.setNoMoreData(false);

            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Posted with zero delay onto the layout's message queue, so the work runs after
                // the current callback returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once a short page has set noMore, each further load-more only closes the
                        // footer in its no-more state.
                        if (noMore == true) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page = page + 1;
                        // The next page's cursor is the createTime of the last post held, for
                        // example the 20th post's time after page 1; with an empty list it falls
                        // back to now.
                        if ( collection!=null && collection.size()>0 ) {
                            lastCreateTime = collection.get(collection.size() - 1).getCreateTime();
                        } else {
                            lastCreateTime = System.currentTimeMillis();
                        }
                        getRemenTuijian(page);
                    }
                }, 0);

            }

        });

        // Requests the first page, using page 1 and the lastCreateTime set when the fragment was
        // created.
        getRemenTuijian(page);
    }


    /**
     * Sends the like state for one post, setlike 1 to like and 0 to unlike, with mId and fun 2 as
     * query parameters. It builds the request with Static.getParams and Static.API rather than the
     * TrStatic helpers used elsewhere, and the reply is not read.
     */
    public void squarePostLike(String mId, int setLike) {
        RequestParams params = Static.getParams(Static.API + "/squarePostLike");
        params.addQueryStringParameter("mId", mId + "");
        params.addQueryStringParameter("fun", "2");
        params.addQueryStringParameter("setlike", setLike + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int boo) {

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
        });
    }


	/**
	 * Posts in the feed; mAdapter is built on this list in initRecyclerView. Page 1 replaces its
	 * contents, later pages append to it, and its last item supplies the load-more cursor.
	 */
	List<SquareBean> collection = new ArrayList<SquareBean>();
    public RefreshLayout refreshLayout;
    /**
     * Last page number requested; refresh resets it to 1 and each load-more adds 1.
     */
    private int page = 1;
    /**
     * Set when a page returns fewer than 20 posts; load-more then makes no request until a refresh
     * clears it.
     */
    private boolean noMore = false;
    /**
     * The first load from initRecyclerView starts from now. A refresh or a load-more replaces it.
     */
    long lastCreateTime = System.currentTimeMillis();

    public void getRemenTuijian(final int page) {
         // The request carries the cursor lastCreateTime and the page number. The page parameter
         // shadows the field, so the callback sees the page this request was made for.
         RequestParams params = getDParams(TrStatic.API + "/squareList");
         params.addQueryStringParameter("lastCreateTime", lastCreateTime + "");
         params.addQueryStringParameter("page", page + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                // The loading dialog is dismissed for page 1 before the isCache check below, so it
                // closes even for a result that is ignored.
                if (page == 1) {
                    loading.dismiss();
                }
                // Pages after the first are dropped entirely when cached (isCache 1), leaving the
                // collection and the no-more state unchanged.
                if (page > 1) {
                    if(isCache==1){
                        //非第一页且 isCache 为1 时不处理
                        return;
                    }
                }
                    List<SquareBean> dataList = ResultUtil.getDataList(result, SquareBean.class).getDataList();


                // A page is full at 20 posts: 20 keep load-more enabled, while 13, or an empty
                // page, set noMore and show the no-more footer.
                if (dataList.size() < 20) {
                    noMore = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }

                    if (page == 1) { //如果第一页
                        // 数据为0时提示
                        if(isCache==2 && StringUtils.isNotEmpty( queryCunId) &&dataList.size()==0 ){
                            TrStatic.Dtoast("该用户还没有发表过内容");
                        }
                        // When the network page (isCache 2) matches the current list, the
                        // collection is kept as is and only redrawn.
                        if(isCache==2 && TrStatic.ObjectEqualsString(collection,dataList)){
                            Logger.d("数据相同哦");
                            mAdapter.refresh(collection);
                        }else{
                            Logger.d("数据不同哦");
                            collection.clear();
                            collection.addAll(dataList);
                            mAdapter.refresh(collection);
                        }

                    } else {
                        // Later pages append to collection and go to mAdapter.loadMore.
                        collection.addAll(dataList);
                        mAdapter.loadMore(dataList);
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
                // Called after every request, whether it succeeded, failed or was cancelled, so
                // both the load-more footer and the refresh header stop.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });

    }


    public void initData() {
        // The title takes the nickname directly, while the nickname view shows the login prompt
        // instead when the nickname equals the empty string.
        this.title.setText(userInfo.getNickname());

        if ("".equals(userInfo.getNickname())) {
            nickname.setText("去登陆");
        } else {
            nickname.setText(userInfo.getNickname());
        }
        // An empty sign clears the signature text; otherwise the sign is shown after the "签名："
        // prefix.
        if (userInfo != null && StringUtils.isEmpty(userInfo.getSign())) {
            signature.setText("");
        } else {
            signature.setText("签名：" + userInfo.getSign());
        }
        visitor.setText("");
        // The same avatar URL fills both the header avatar and the small toolbar avatar.
        TrStatic.setNormalImg(avatar, userInfo.getAvatar());
        TrStatic.setNormalImg(toolbar_avatar, userInfo.getAvatar());
    }


    @Override
    protected void onResumeLazy() {
        Logger.d("恢复了 frame切换不触发");
        // User info is fetched again on every lazy resume, so changes made on other screens show
        // when this page comes back.
        getData();
        super.onResumeLazy();
    }
    public void getData() {
        RequestParams params;

        // Requests queryUserinfo; only the first user in the reply is kept, and it reaches
        // initData through mHandler.
        params = getDParams(TrStatic.API + "/queryUserinfo");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int boo) {
                ResultBean<UserInfo> rs = ResultUtil.getDataList(result, UserInfo.class);
                // Only the first returned user is kept, and none keeps the one shown. It is shown
                // through mHandler rather than directly in this callback.
                if (rs.getDataList().isEmpty()) return;
                SpaceFragment.this.userInfo = rs.getDataList().get(0);
                Message msg = Message.obtain();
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
        });


    }

}
