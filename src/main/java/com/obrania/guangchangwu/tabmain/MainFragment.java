/*
 * Builds the main tab screen and keeps it filled from the network. When the lazy view is created
 * it sets up the title bar, a marquee of fixed headlines, three RecyclerView grids and an image
 * banner, then fires four requests. Their success callbacks refill the lists the adapters were
 * built over and refresh them. The banner callback swaps the banner list, binds the pager and
 * messages refreshHandler so pages are rebuilt, and with two or more items it starts a
 * self-rescheduling slide every 5000 ms. The views and adapters must exist before the requests
 * start, because the callbacks touch them directly.
 */
package com.obrania.guangchangwu.tabmain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.allen.library.SuperTextView;
import com.obrania.guangchangwu.R;
import com.obrania.guangchangwu.PublichCunCircleActivity;
import com.obrania.guangchangwu.SearchCategoryActivity;
import com.obrania.guangchangwu.video.VideoCategoryActivity;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.UmengMsg;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.util.ActivityLauncher;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ScreenUtils;
import com.example.threelibrary.view.CustomViewPager;
import com.example.threelibrary.view.RoundTextView;
import com.example.threelibrary.view.ViewPagerIndicator;
import com.example.threelibrary.view.title.CommonTitleBar;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.example.threelibrary.model.RemenBean;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.xj.marqueeview.MarqueeView;
import com.xj.marqueeview.base.CommonAdapter;
import com.xj.marqueeview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.orhanobut.logger.Logger;

import com.example.threelibrary.weibopop.MoreWindow;

/**
 * 主页
 */

public class MainFragment extends DLazyFragment implements View.OnClickListener {

    private TextView emptyTextView;
    private ProgressBar progressBar;
    private Handler refreshHandler;
    /**
     * Static, so every instance of this fragment shares the same preferences handle; it is opened
     * on the "user" file each time a view is created.
     */
    protected static SharedPreferences sharedPrefs;
    protected static SharedPreferences.Editor prefsEditor;
    private LinearLayout writeLayout;
    private LinearLayout addCunLayout; //添加村广场
    private SuperTextView submitButton;
    private RecyclerView categoryRecyclerView;  //所有分类
    private RecyclerView topRecyclerView;  //排行
    private RecyclerView gcwRecyclerView;  //舞种分类
    /**
     * The three lists below are handed to their adapters at construction, so load callbacks clear
     * and refill these same instances rather than replacing them.
     */
    List extraList = new ArrayList();
    List    categoryItems = new ArrayList();
    List    topItems = new ArrayList();
    /**
     * Holds the dance-type categories that back gcwAdapter; filled only by loadGcwCategories.
     */
    List<SuperBean>    gcwItems = new ArrayList();
    private BaseRecyclerAdapter categoryAdapter;
    private BaseRecyclerAdapter topAdapter;
    private BaseRecyclerAdapter gcwAdapter;
    private int pageNum = 1;
    private boolean flagLoaded = false;//将数据加载标志的boolean变量初始化为fasle；
    private RelativeLayout topLayout;
    private ImageView topImage;
    private ViewPagerIndicator bannerIndicator;   // banner指示器
    private CustomViewPager bannerPager;          // banner
    /**
     * Unlike the grid lists, this reference is replaced wholesale by loadBanner, which is why
     * BannerPagerAdapter reads the field afresh on every call.
     */
    private List<LunBoItemBean> bannerItems = new ArrayList<LunBoItemBean>();                // banner 数据列表
    private MainFragment.BannerPagerAdapter bannerAdapter;
    /**
     * Set once the banner slide chain starts and never cleared in this class, so repeated banner
     * loads cannot start a second 5000 ms chain.
     */
    private boolean autoScrolling = false;

    private MoreWindow publishPopup;

    /**
     * Any message sent here shows the empty-text view and hides the progress bar;
     * onDestroyViewLazy drops pending messages with what == 1.
     */
    private Handler showHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            emptyTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreateViewLazy(Bundle state) {
        hasEvenBus = true;
        // The layout is set before the superclass call and before any findViewById below, which
        // all look views up in this content.
        setContentView(R.layout.fragment_main);
        super.onCreateViewLazy(state);
        CommonTitleBar titleBar = findViewById(R.id.commonTitleBar);
        titleBar.getRightTextView().setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        titleBar.getLeftTextView().setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        titleBar.getCenterTextView().setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        // Must come before loadBanner, whose success callback sends a message to refreshHandler.
        initHandler();
        initMarquee();
        sharedPrefs = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        prefsEditor = sharedPrefs.edit();
        writeLayout = findViewById(R.id.write);
        addCunLayout = findViewById(R.id.add_cun);
        submitButton = findViewById(R.id.submit_button);
        // Adapters are created here; the load calls further down refresh them, so these must run
        // first or the callbacks would hit null adapters.
        initCategoryRecycler();
        initTopRecycler();
        initGcwRecycler();
        writeLayout.setOnClickListener(this);
        addCunLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        Shimmer shimmer = new Shimmer();
        // A 1000 ms sweep starting after 2000 ms, repeated 2000 times.
        shimmer.setDuration(1000).setStartDelay(2000).setRepeatCount(2000);
        ShimmerTextView tv = findViewById(R.id.shimmer_tv);
        shimmer.start( tv);

        // Creates bannerPager, bannerIndicator and bannerAdapter, which the loadBanner callback
        // binds together.
        initBannerLayout(); // 初始化banner部局
        initPublishPopup(); // 初始化投稿选择框
        loadBanner();       // 加载BANNER
        loadCategories();
        loadTopList();
        loadGcwCategories();
        //延迟展示分类列表
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2000 ms after creation, so the category grid replaces the add-village panel
                // even if the category request never succeeds.
                showCategoryList();
            }
        }, 2000);
    }
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Drops what == 1 messages still queued for showHandler so they cannot touch views after
        // the view is torn down.
        showHandler.removeMessages(1);
    }



    public void showCategoryList(){
        // The delayed call from onCreateViewLazy can arrive after the view is gone; a missing
        // add_cun view means there is nothing to switch.
        if(findViewById(R.id.add_cun) == null) return;
        // Hides the add-village panel and shows the category grid in its place; calling it again
        // is harmless.
        findViewById(R.id.add_cun).setVisibility(View.GONE);
        findViewById(R.id.categoryRecyclerView).setVisibility(View.VISIBLE);
    }


    //加载分类
    public void loadCategories() {
        // Response is parsed as a list of LunBoItemBean; the same bean type drives the category
        // grid binding.
        RequestParams params = TrStatic.getParams("/getCategory");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int code) {
                try {
                    // Any parse or refresh failure is caught below and only logged, leaving the
                    // grid with whatever items it held before.
                    ResultBean<LunBoItemBean> bean = ResultUtil.getDataList(result, LunBoItemBean.class);
                    List categories = bean.getDataList();
                    // Clear then addAll keeps the list instance categoryAdapter was built with; an
                    // empty response empties the grid.
                    categoryItems.clear();
                    categoryItems.addAll(categories);
                    categoryAdapter.refresh(categoryItems);
                    // Shows the grid as soon as data arrives rather than waiting for the 2000 ms
                    // delayed call.
                    showCategoryList();
                } catch (Exception e) {
                    Logger.d("这个地方后期需要修改");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    //加载舞种分类
    public void loadGcwCategories() {
        // Same pattern as loadCategories but parsed into SuperBean and without switching grid
        // visibility.
        RequestParams params = TrStatic.getParams("/getWuZhongCategorys");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int code) {
                try {
                    ResultBean<SuperBean> bean = ResultUtil.getDataList(result, SuperBean.class);
                    List<SuperBean> categories = bean.getDataList();
                    gcwItems.clear();
                    // Refilling the same list keeps gcwAdapter and this field pointing at one
                    // instance.
                    gcwItems.addAll(categories);
                    gcwAdapter.refresh(gcwItems);
                } catch (Exception e) {
                    Logger.d("这个地方后期需要修改");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }
        });

    }


    public void loadBanner(){
        RequestParams params = TrStatic.getParams("/lunboListWithAd");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int code) {
                // Parsed on the callback's thread; the list swap and pager binding are then posted
                // to the main thread through x.task().
                final ResultBean<LunBoItemBean> bean = ResultUtil.getDataList(result, LunBoItemBean.class);
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the whole list; BannerPagerAdapter reads bannerItems on every
                        // call, so it sees the new data.
                        bannerItems = bean.getDataList();
                        // Setting the adapter again makes the pager rebuild its pages from the new
                        // list, and the indicator is rebound to match.
                        bannerPager.setAdapter(bannerAdapter);
                        bannerIndicator.setViewPager(bannerPager);
                        // Auto-sliding only makes sense with at least two pages; autoScrolling
                        // stops a later reload from starting a parallel chain.
                        if(bannerItems.size() > 1){
                            if(autoScrolling)return;
                            scheduleBannerSlide();
                        }
                    }
                });

                //刷新
                Message msg = Message.obtain();
                msg.what = 1;
                // refreshHandler turns what == 1 into bannerAdapter.notifyDataSetChanged, which
                // with POSITION_NONE rebuilds every page.
                refreshHandler.sendMessage(msg);

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }
        });

    }
    public void loadTopList() {
        // Ranking list; the response uses the same LunBoItemBean shape as categories.
        RequestParams params = TrStatic.getParams("/getKanxiTopList");

        TrStatic.getWebData(params, new TrStatic.XCallBack() {

            @Override
            public void onSuccess(String result, int code) {
                try {
                    ResultBean<LunBoItemBean> bean = ResultUtil.getDataList(result, LunBoItemBean.class);
                    List topList = bean.getDataList();
                    // Clear and refill the list topAdapter holds; failures in this block are only
                    // logged.
                    topItems.clear();
                    topItems.addAll(topList);
                    topAdapter.refresh(topItems);
                } catch (Exception e) {
                    Logger.d("这个地方后期需要修改");
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
    public void initCategoryRecycler() {
        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Three equal columns, vertical scrolling.
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        categoryRecyclerView.setAdapter(categoryAdapter = new BaseRecyclerAdapter(categoryItems) {

            @Override
            protected int getMyItemViewType(Object item) {
                // Every item maps to the same layout, so the grid has a single view type.
                return layoutFor((LunBoItemBean) item);
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, Object item, int position, int type) {
                bindItem(holder, null, (LunBoItemBean) item, position, type);
            }

            protected int layoutFor(LunBoItemBean bean) {
                return com.example.threelibrary.R.layout.category_remen;
            }

            protected void bindItem(SmartViewHolder holder, List payloads, final LunBoItemBean bean, final int position, int type) {
                holder.text(com.example.threelibrary.R.id.remen_title, bean.getTitle());
                // Only set the cover when the bean has one; the existing note says a null value
                // crashes the image loader.
                if(bean.getCoverImg() != null) {
                    holder.setNormalImg(com.example.threelibrary.R.id.category_img, bean.getCoverImg(),  MainFragment.this.getContext());// 先判断是否为空，空会崩溃
                }
                Bundle bundle = new Bundle();
                // The village id is turned into a string by concatenation, so a numeric id such as
                // 12 becomes "12".
                bundle.putString("queryCunId", "" +  TrStatic.getCunId());
                // Binding and click behaviour for the cell are delegated to TrStatic with the
                // holder, the bean and this extra bundle.
                TrStatic.MixFunWithBundle(holder, bean, bundle);
            }
        });
    }

    public void initGcwRecycler() {
        gcwRecyclerView = findViewById(R.id.gcwRecyclerView);
        gcwRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns, vertical scrolling.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        gcwRecyclerView.setLayoutManager(layoutManager);
        gcwRecyclerView.setAdapter(gcwAdapter = new BaseRecyclerAdapter(gcwItems) {

            @Override
            protected int getMyItemViewType(Object item) {
                return layoutFor((SuperBean) item);
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, Object item, int position, int type) {
                bindItem(holder, null, (SuperBean) item, position, type);
            }

            protected int layoutFor(SuperBean bean) {
                return com.example.threelibrary.R.layout.item_menu_big;
            }

            protected void bindItem(SmartViewHolder holder, List payloads, final SuperBean bean, final int position, int type) {
                holder.text(com.example.threelibrary.R.id.remen_title, bean.getName());
                // Seven colour strings; the background is picked by position modulo 7, so position
                // 9 gets 9 % 7 = 2, the third entry "#D5413B".
                List<String> colors = new ArrayList<String>();
                colors.add("#5949B2");
                colors.add("#3CA5C9");
                colors.add("#D5413B");
                colors.add("#33B68A");
                colors.add("#3EA3C8");
                colors.add("#3776FE");
                colors.add("#DD8713");
                RoundTextView rtv = holder.viewGroup(com.example.threelibrary.R.id.remen_title);
                rtv.setBackgroungColor(Color.parseColor(colors.get(position % colors.size())));
                // The whole cell is clickable, not just the title.
                View layout = holder.viewGroup(R.id.parent);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), VideoCategoryActivity.class);
                        Bundle bundle = new Bundle();
                        // Passes the category's mId for the query and its name as both title and
                        // name.
                        bundle.putString("categoryMId", bean.getmId());
                        bundle.putString("title", bean.getName());
                        bundle.putString("name", bean.getName());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        });
    }



    // 初始化刷新banner的handler
    public void initHandler(){
        // Created on the thread running onCreateViewLazy, so handleMessage runs there and can
        // touch views.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 1 is handled; any other code is ignored.
                switch(msg.what){
                    case 1:     // 更新banner
                        bannerAdapter.notifyDataSetChanged();
                        break;


                }
            }
        };
    }



    // 初始化banner事件
    public void initBannerLayout(){
        CollapsingToolbarLayout.LayoutParams params;
        // Banner height follows the screen width with integer division: a 1080 px width gives 1080
        // * 28 / 75 = 403 px, the fraction dropped.
        int width = ScreenUtils.getScreenWidth();
        int height = width * 28 / 75; // 高度按宽度的28/75计算

        //find view
        params = new CollapsingToolbarLayout.LayoutParams(width, height);
        topLayout = findViewById(R.id.new_find_top_lay);
        // The top container gets the computed size so it matches the banner pages, which use the
        // same formula in instantiateItem.
        topLayout.setLayoutParams(params);
        topImage = findViewById(R.id.newfind_top_image);

        bannerIndicator = findViewById(R.id.newfragment_main_viewpager_indicator); // 指示器
        bannerPager = findViewById(R.id.newfragment_main_pager);         // banner
        // The adapter is created but not attached here; loadBanner attaches it once data arrives.
        bannerAdapter = new BannerPagerAdapter();                     // banner 适配器
    }


    //收到事件后刷新分类
    @Override
    public void doEvent(EventUtil event) {
       // Event type code 10010 shows the grid at once and reloads categories from the server.
       if(event.getTypeCode() == 10010){
           showCategoryList();
           loadCategories();
       }
       // The superclass handler runs for every event, including 10010.
       super.doEvent(event);
    }
    /**
     * 初始化投稿选择框的点击监听
     */
    public void initPublishPopup() {
        // The popup is built over the host activity and its menu callbacks are set once here.
        publishPopup = new MoreWindow(getActivity());
        publishPopup.init(new MoreWindow.PublishCallback() {
            @Override
            public void publishMenuClick(int resId) {
                // Menu items are matched by resource id; the food entry opens
                // PublichCunCircleActivity.
                if (resId == com.example.threelibrary.R.id.publish_food_btn_lay) {
                    startActivity(new Intent(getActivity(), PublichCunCircleActivity.class));
                } else if (resId == com.example.threelibrary.R.id.publish_circle_btn_lay) {
                    getActivity();
                }
            }
        });
    }

    // 加载pic banner
    class BannerPagerAdapter extends PagerAdapter{
        public BannerPagerAdapter(){}

        @Override
        public int getCount() {
            // A null list counts as zero pages, so the pager can be bound before any data exists.
            return bannerItems == null?0:bannerItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Page views are not recycled; each call inflates a fresh layout and adds it to the
            // container.
            String url = "";

            View layout = null;
            layout = inflater.inflate(com.example.threelibrary.R.layout.item_find_top_pager,null);
            // Out-of-range positions fall back to an empty URL instead of throwing.
            url = position < bannerItems.size() ?bannerItems.get(position).getCoverImg():"";
            // A null cover or the literal string "null" in any letter case both become an empty
            // URL.
            if(url == null || url.equalsIgnoreCase("null")){
                url = "";
            }

            int bannerWidth = ScreenUtils.getScreenWidth();
            // Same 28/75 ratio as the top container, so the image fills it exactly.
            int bannerHeight = bannerWidth * 28 / 75;

            ImageView bannerImage = layout.findViewById(com.example.threelibrary.R.id.item_find_top_image);
            TrStatic.setImageViewByUrl(bannerImage, url);
            bannerImage.setLayoutParams(new LinearLayout.LayoutParams(bannerWidth, bannerHeight));
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked again at click time because bannerItems may have been replaced with
                    // a shorter list since the page was built.
                    if ( position < bannerItems.size() ){
                        LunBoItemBean bean = bannerItems.get(position);
                        // Video items carry a JSON payload that is parsed as a RemenBean and
                        // opened through ActivityLauncher.
                        if(bean.getContentType().equals("video")){
                            ResultBean<RemenBean> article = ResultUtil.getData(bean.getResultJson(), RemenBean.class);
                            ActivityLauncher.openRemenItem(article.getData() );
                        }

                    // "other" items name a target activity and its extras in a JSON payload; any
                    // failure in parsing, the class lookup or number conversion is caught and only
                    // logged, and nothing is opened.
                    if(bean.getContentType().equals("other")){
                        String json = bean.getBundleExtra();
                        ResultBean<UmengMsg> resultBean = null;
                        try {
                            resultBean = ResultUtil.getData(json, UmengMsg.class);
                            // The activity is resolved by its fully qualified class name from the
                            // payload.
                            Intent intent = new Intent(getContext(), Class.forName(resultBean.getData().getActivity()));
                            Bundle bundle = new Bundle();
                            for (Map.Entry<String, String> entry : resultBean.getData().getBundle().entrySet()) {
                                // Keys containing "_int" become int extras with that marker
                                // removed: "page_int" with value "5" is stored as int 5 under
                                // "page"; every other key is stored as a string.
                                if(String.valueOf(entry.getKey()).indexOf("_int") > -1){
                                    bundle.putInt(String.valueOf(entry.getKey()).replace("_int", ""), Integer.parseInt(entry.getValue()));
                                    continue;
                                }
                                bundle.putString(String.valueOf(entry.getKey()), entry.getValue());
                            }
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            Logger.e(e, "");
                        }
                    }


                    }


                }
            });

            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are plain views, so removing the view is all the cleanup needed.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager destroy and re-create every page on
            // notifyDataSetChanged, which is how new banner data reaches existing pages.
            return POSITION_NONE;
        }

    }


    public void initMarquee(){
        MarqueeView marqueeView = findViewById(R.id.mv_multi_text5);
        // Titles and mIds are parallel lists; the click handler uses the same position to index
        // both, so they must stay the same length and order.
        final List<String> titles = new ArrayList<>();
        titles.add("戏聚北京”大赛落幕");
        titles.add("《京城大运河》将演");
        titles.add("《凤鸣关》重现舞台");
        final List<String> mIds = new ArrayList<>();
        mIds.add("658faee1e84853e6");
        mIds.add("429bfa4901563032");
        mIds.add("3fe0f5f9e77f94ac");
        SimpleTextAdapter adapter = new SimpleTextAdapter(getContext(), titles);
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, final View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SuperDetailActivity.class);
                Bundle bundle = new Bundle();
                // fun is passed as 3 along with the title, the id and a web URL built as baseUrl +
                // "/article/" + mId.
                bundle.putInt("fun", 3);
                bundle.putString("webTitle", titles.get(position));
                bundle.putString("title", titles.get(position));
                bundle.putString("mId",  mIds.get(position));
                bundle.putString("webUrl", TrStatic.baseUrl + "/article/" + mIds.get(position) );
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        marqueeView.setAdapter(adapter);
    }

    public void initTopRecycler(){
        topRecyclerView = findViewById(R.id.topRecyclerView);
        topRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns, vertical scrolling, same cell layout as the dance-type grid.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        topRecyclerView.setLayoutManager(layoutManager);
        topRecyclerView.setAdapter(topAdapter = new BaseRecyclerAdapter(topItems) {

            @Override
            protected int getMyItemViewType(Object item) {
                return layoutFor((LunBoItemBean) item);
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, Object item, int position, int type) {
                bindItem(holder, null, (LunBoItemBean) item, position, type);
            }

            protected int layoutFor(LunBoItemBean bean) {
                return com.example.threelibrary.R.layout.item_menu_big;
            }

            protected void bindItem(SmartViewHolder holder, List payloads, final LunBoItemBean bean, final int position, int realPosition) {
                holder.text(com.example.threelibrary.R.id.remen_title, bean.getTitle());
                List<String> colors = new ArrayList<String>();
                colors.add("#5949B2");
                colors.add("#3CA5C9");
                colors.add("#D5413B");
                colors.add("#33B68A");
                colors.add("#3EA3C8");
                colors.add("#3776FE");
                colors.add("#DD8713");
                RoundTextView rtv = holder.viewGroup(com.example.threelibrary.R.id.remen_title);
                // Same seven-colour cycle by position modulo 7 as the dance-type grid.
                rtv.setBackgroungColor(Color.parseColor(colors.get(position % colors.size())));
                // Binding and click behaviour for the cell are delegated to TrStatic.MixFun.
                TrStatic.MixFun(holder, bean);
            }
        });
    }
    /**
     * Marquee adapter over item_simple_text; each data entry is cast to String, so the list must
     * hold only strings.
     */
    public class SimpleTextAdapter extends CommonAdapter {
        //必须声明构造方法（继承CommonAdapter）
        public SimpleTextAdapter( Context mContext, List mDataList){
            super(mContext, com.example.threelibrary.R.layout.item_simple_text, mDataList);
        }

        /**
         * 绑定数据
         */
        @Override
        protected void convert(ViewHolder holder, Object model, int position) {
            // The position is passed through but bindTitle only sets the text.
            bindTitle(holder, (String)model, position);
        }

        protected void bindTitle(ViewHolder holder, String title, int realPosition) {
            ((TextView) holder.getView(R.id.title_text)).setText(title);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Only write gets a target activity; add_cun and submit_button show a toast and return
        // before anything is started.
        int vid = view.getId();
        if(vid == R.id.write){
            intent.setClass(getContext(), SearchCategoryActivity.class);
        }else if(vid == R.id.add_cun || vid == R.id.submit_button){
            TrStatic.showToast("需要开发");
            return;
        }


        intent.putExtras(bundle);
        startActivity(intent);
        // The zoomin animation is used for both entering and exiting.
        getActivity().overridePendingTransition(com.example.threelibrary.R.anim.zoomin, com.example.threelibrary.R.anim.zoomin);
    }


    /**
     * One link in a chain: each run moves the pager one page forward and posts the next run 5000
     * ms later.
     */
    private void scheduleBannerSlide() {
        autoScrolling = true;
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The chain ends once the activity is gone or finishing; while it lives, a run
                // reschedules itself even when the pager cannot move.
                if ( getActivity() != null && !getActivity().isFinishing()) {
                    if (bannerPager != null) {
                        int curItem = bannerPager.getCurrentItem();
                        if (curItem >= 0 && bannerPager.getAdapter().getCount() > 0) {
                            // Advances by one and wraps from the last page to the first: with 3
                            // pages, current 2 goes to 0.
                            if (curItem < bannerPager.getAdapter().getCount() - 1) {
                                bannerPager.setCurrentItem(curItem + 1, true);
                            } else {
                                bannerPager.setCurrentItem(0, true);
                            }
                        }
                    }
                    scheduleBannerSlide();
                }
            }
        }, 5000);
    }

    boolean visibleFlag = true;
    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false, so the container only supplies layout parameters and
        // the base class adds the view itself.
        return inflater.inflate(R.layout.layout_preview,container,false);

    }



}
