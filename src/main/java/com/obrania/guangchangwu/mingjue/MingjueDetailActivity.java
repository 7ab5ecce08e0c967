/*
 * Shows a single-column list of items fetched page by page from the getXitaibanziKanxiList
 * endpoint, with pull-to-refresh and load-more. onCreate sets the venue text, builds the list,
 * registers the refresh handlers and then asks for page 1. getRemenTuijian sends the request for
 * one page, and its callback hands the answer to adapterList. adapterList replaces the rows on
 * page 1 and appends them on later pages. The page and noMore fields are shared by the handlers,
 * the request callbacks and adapterList, so a handler must set page before it sends a request.
 */
package com.obrania.guangchangwu.mingjue;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obrania.guangchangwu.MActivity;
import com.obrania.guangchangwu.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MingjueDetailActivity extends MActivity {
    /**
     * Built over collection; adapterList refreshes it on page 1 and extends it on later pages.
     */
    private BaseRecyclerAdapter<SuperBean> mAdapter;
    /**
     * 下拉刷新控件
     */
    RefreshLayout refreshLayout;
    private String api = "";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rows held by this screen: cleared and refilled for page 1, appended to for later pages.
     */
    List<SuperBean> collection = new ArrayList<>();

    private int CategoryId;
    private String tabName;
    /**
     * Last page asked for, counted from 1. Load-more raises it before the request, and a failed
     * request lowers it again.
     */
    private int page = 1;
    /**
     * Set when a page comes back empty; while it is set, the load-more handler below stops without
     * a request.
     */
    private boolean noMore = false;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xitaibanzi_detail);
        Minit(MingjueDetailActivity.this);
        String venue=paramBundle.getString("venue");

        findTextView(R.id.vanue).setText(venue);
        api = getIntent().getStringExtra("api");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        // A pull-down starts over at page 1 and clears the end-of-list state before the request.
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
                        if (noMore) refreshLayout.finishLoadMoreWithNoMoreData();

                        page++;
                        getRemenTuijian(page);
                    }
                }, 0);
            }
        });

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives one column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));//竖向瀑布流
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<SuperBean>(collection) {
            @Override
            protected int getMyItemViewType(SuperBean data) {

                // Every row returns the same layout, so all rows share one view type.
                return R.layout.category_remen_horizontal;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SuperBean model, int position, int viewType) {
                holder.text(R.id.remen_title, model.getName());//标题
                holder.text(R.id.remen_summary, model.getSummary());
                // The cover image is loaded only when the item has a cover address.
                if (model.getCoverImg() != null)
                    holder.setNormalImg(R.id.category_img, model.getCoverImg(), thisActivity);

            }
        });

        // This looks up the same view as the field. With the listener setter this library
        // provides, the registration made here, after the one above, is the one that handles
        // pulls. The field is still what onFinished uses to stop the spinners.
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                page = 1;
                noMore = false;
                getRemenTuijian(page);
                layout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After an empty page, say page 3, the end is signalled and page stays 3
                        // with no request sent.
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
        // Initial load of page 1 when the screen opens.
        getRemenTuijian(page);
    }

    /**
     * The page parameter goes into the query, decides whether the result is used, and on a failure
     * sets the field back to the page before it. adapterList instead reads the page field, which
     * the refresh and load-more handlers set before calling this.
     */
    public void getRemenTuijian(final int page ) {
        RequestParams params = TrStatic.getParams("/getXitaibanziKanxiList");
        params.addQueryStringParameter("mId", mId);
        params.addQueryStringParameter("page", page + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                // A cached answer (isCache 1) reaches the list only for page 1. The network answer
                // is always passed on.
                if (isCache == 1) {
                    if (page == 1) adapterList(result,isCache);
                } else {
                    adapterList(result,isCache);
                }
            }

            @Override
            public void onFinished() {
                // Half a second after any request ends, both the refresh and the load-more
                // spinners are stopped, whichever one was running.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }, 500);


            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failed page is asked again by the next load-more.
                MingjueDetailActivity.this.page = page - 1;
            }
        });
    }

    /**
     * 整理好数据，开始传递到RecyclerView
     * @param result
     * @param isCache
     */
    public void adapterList(String result,int isCache){

        // An empty page sets noMore. That flag is only cleared by a refresh.
        ResultUtil resultUtil = ResultUtil.getDataList(result, SuperBean.class);
        // With no rows, noMore is set and nothing is added; on page 1 the list is emptied.
        List<SuperBean> dataList = resultUtil.getDataList();
        if(dataList.size() == 0) noMore = true;

        // This reads the field, not the page the request was sent for. A cached page 1 followed by
        // the network page 1 is cleared and filled twice, which leaves the network rows showing.
        if (page == 1) {
            collection.clear();
            collection.addAll(dataList);
            mAdapter.refresh(collection);
            // The toast appears only when the first page is empty and came from the network.
            if(dataList.size() == 0 && isCache == 2)
                TrStatic.Dtoast("暂时没有加入任何圈子吆");

        } else {
            // Later pages go both into collection and to the adapter's loadMore.
            collection.addAll(dataList);
            mAdapter.loadMore(dataList);
        }
    }


    @Override
    public void dobusiness(Context mContext, int CommandID) {

    }
}
