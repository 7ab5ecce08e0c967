/*
 * Shows a server list, fetched page by page from /getXitaibanziList, as a two-column staggered
 * grid whose cards open XitaiBanziDetailActivity with the item's venue and venueid.
 * Pull-to-refresh resets page to 1 and load-more increments it, and both call getRemenTuijian,
 * whose reply goes through adapterList. adapterList replaces the list on page 1 and appends
 * otherwise, and it sets noMore when a page comes back empty so that later load-more calls stop.
 * The refresh callbacks and the network callbacks share the fields page, noMore and collection.
 */
package com.obrania.guangchangwu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.arialyy.aria.core.Aria;
import com.obrania.guangchangwu.xitai.XitaiBanziDetailActivity;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XitaiBanziListActivity extends MActivity {
    private TextView textView;
    /**
     * Backing list of the adapter; adapterList clears it on page 1 and appends to it on later
     * pages.
     */
    List<SuperBean> collection = new ArrayList<>();
    /**
     * Last requested page, counting from 1; onError steps it back by one.
     */
    private int page = 1;
    /**
     * Set when a page comes back empty; cleared only by a refresh.
     */
    private boolean noMore = false;
    private BaseRecyclerAdapter<SuperBean> mAdapter;
    RefreshLayout refreshLayout;
    private String api = "";

    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";
    private int CategoryId;
    private String tabName;
    private String name;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sannong_item_list);
        Minit(this);
        Aria.download(this).register();
        api = getIntent().getStringExtra("api");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Refresh resets page and noMore and reloads the first page, while load-more asks for the
        // next page.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noMore = false;
                        refreshLayout.setNoMoreData(false);
                        page = 1;
                        getRemenTuijian(page);
                        refreshLayout.finishRefresh();
                    }
                }, 0);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        page++;
                        getRemenTuijian(page);
                    }
                }, 0);
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<SuperBean>(collection) {
            @Override
            protected int getMyItemViewType(SuperBean model) {

                // Every item uses the same layout, so there is a single view type.
                return R.layout.category_remen_horizontal;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final SuperBean model, int position, int viewType) {
                holder.text(R.id.remen_title, model.getVenue());
                holder.text(R.id.remen_summary, model.getVenuecity());
                if (model.getCoverImg() != null) {
                    holder.setNormalImg(R.id.category_img, model.getCoverImg(), thisActivity);
                }
                // A tap opens the detail screen, passing the venue both as its name and as its
                // title bar, plus the venueid.
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("venue", model.getVenue());

                        bundle.putString("titleBar", model.getVenue());
                        bundle.putString("venueid", model.getVenueid());
                        intent.putExtras(bundle);
                        intent.setClass(thisActivity, XitaiBanziDetailActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
        // The same view is looked up again into a local that shadows the field, and a second
        // listener pair is set on it; this load-more returns early once noMore is set, so page
        // stops growing.
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                noMore = false;
                getRemenTuijian(page);
                refreshLayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        getRemenTuijian(page);
                    }
                }, 0);
            }
        });

        // Initial load of page 1.
        getRemenTuijian(page);
    }

    @Override
    public void dobusiness(Context mContext, int type) {

    }

    /**
     * The parameter shadows the field of the same name; the callbacks below read this captured
     * copy, and a failure sets the field back to the page before it.
     */
    public void getRemenTuijian(final int page) {

        RequestParams requestParams = TrStatic.getParams("/getXitaibanziList");
        requestParams.addQueryStringParameter("mId", mId);
        requestParams.addQueryStringParameter("page", page + "");
        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int status) {
                // With status 1, only a first-page reply reaches adapterList and replies for later
                // pages are dropped; a reply with any other status is always passed on.
                if (status == 1) {
                    if (page == 1) {
                        // adapterList chooses between replacing and appending from the field page,
                        // not from this parameter.
                        adapterList(result, status);
                    }
                } else {
                    adapterList(result, status);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The failed page is asked again by the next load-more.
                XitaiBanziListActivity.this.page = page - 1;
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
                // Whatever the outcome, both the refresh and load-more indicators are closed 500
                // ms after the request ends.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }, 500);
            }
        });
    }

    /**
     * Parses the reply as a list of SuperBean. An empty page sets noMore, so if page 3 returns 0
     * items, the grid keeps its items and the second listener's load-more never asks for page 4.
     */
    public void adapterList(String result, int status) {
        //直接将网页内容转换为实体类
        ResultBean<SuperBean> resultBean = ResultUtil.getDataList(result, SuperBean.class);
        List<SuperBean> dataList = resultBean.getDataList();
        if (dataList.size() == 0) {
            noMore = true;
        }
        if (page == 1) { //当加载第一页时清空集合再添加数据
            collection.clear();
            collection.addAll(dataList); //添加集合数据
            mAdapter.refresh(collection); //刷新适配器集合
            // The toast appears only for an empty first page with status 2.
            if (dataList.size() == 0 && status == 2) {

                TrStatic.Dtoast("暂时没有加入任何圈子吆");
            }
        } else {
            // The new items go into the backing list, and only those new items are passed to
            // loadMore.
            collection.addAll(dataList);
            mAdapter.loadMore(dataList); //加载更多
        }
    }
}
