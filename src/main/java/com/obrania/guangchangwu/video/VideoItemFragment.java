/*
 * Shows one tab's videos as a single-column list with pull-to-refresh and paged load-more. The
 * data comes from /getHaokanList, queried with the tab's category, the activity's categoryMId and
 * a page number. loadPage sends the request, and its callback passes accepted replies to
 * handleResponse, which replaces the list on page 1 and appends on later pages. The fields page
 * and noMoreData carry paging state between the refresh listener, the load-more listener and these
 * callbacks. The host must be VideoCategoryActivity, since loadPage casts getActivity() to it.
 */
package com.obrania.guangchangwu.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.util.ActivityLauncher;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.model.RemenBean;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import com.orhanobut.logger.Logger;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class VideoItemFragment extends LazyFragment {
    private int categoryId;
    private String tabName;
    private String category;
    /**
     * Holds the rows the adapter was built with; page 1 replaces its contents and later pages
     * append to it.
     */
    List items = new ArrayList<RemenBean>();
    private BaseRecyclerAdapter adapter;
    private ProgressBar loadingBar;
    private TextView emptyView;
    RefreshLayout refreshLayout;
    /**
     * Latest page requested; load-more raises it, refresh resets it and onError lowers it again.
     */
    private int page = 1;
    /**
     * Set once a reply has fewer than 20 rows; only a refresh clears it.
     */
    private boolean noMoreData = false;
    public void loadPage(final int page) {
        RequestParams params = TrStatic.getParams(TrStatic.baseUrl+"/getHaokanList");
        params.addQueryStringParameter("category", ""+category);
        params.addQueryStringParameter("categoryMId", ((VideoCategoryActivity)getActivity()).categoryMId);
        params.addQueryStringParameter("page", ""+page);
        TrStatic.XCallBack xCallBack=new TrStatic.XCallBack() {

            @Override
            public void onSuccess(String result, int isCache) {
                // A cached result (isCache 1) is used only for the page 1 request. Network results
                // are always handled. Here page is the requested page, not the field.
                if (isCache==1){
                    if(page==1) {
                        handleResponse(result, isCache);
                    }
                }else{
                    handleResponse(result, isCache);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failed page is asked again by the next load-more.
                VideoItemFragment.this.page = page - 1;
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
                // Both calls run when the request ends, so whichever indicator was showing,
                // refresh or load-more, stops.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        };
        TrStatic.getWebData(params, xCallBack);
    }
    public void handleResponse(String result, Integer isCache){
        // Uses the field page, the latest page asked for, not the page this reply answers. If a
        // load-more raised page to 2 while a page 1 request was pending, a cached page 1 reply is
        // skipped here.
        if(page>1 && isCache==1){
            return;
        }
        List<RemenBean> remens = ResultUtil.getDataList(result, RemenBean.class).getDataList();
        // A page of 20 rows counts as full. A reply of 12 rows, for example, marks the end, and
        // the next load-more finishes without a request.
        if(remens.size()<20){
            noMoreData=true;
        }
        //判断是不是同一页数据
        if(page==1) {
            // A network reply for page 1 that matches the shown items is dropped, which
            // avoids a needless full refresh.
            if (isCache == 2 && TrStatic.ObjectEqualsString( items,remens )) {
                Logger.d("数据相同哦");
                return;
            }else{
                Logger.d("数据不同哦");
            }
            items.clear();
            items.addAll(remens);
            adapter.refresh(items);
        }else{
            // Later pages append to items and hand only the new rows to the adapter.
            items.addAll(remens);
            adapter.loadMore(remens);
        }
    }
    /**
     * Shows emptyView and hides loadingBar for any message it receives.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            emptyView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
    };
    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        tabName = getArguments().getString("intent_String_tabName");
        categoryId = getArguments().getInt("CategoryId");
        category = getArguments().getString("category");

        setContentView(R.layout.fragment_video_item_item);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One span, vertical: a plain single-column list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new BaseRecyclerAdapter<RemenBean>(items) {
            @Override
            protected int getMyItemViewType(RemenBean item) {
                return R.layout.remen;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, RemenBean item, int position, int viewType) {
                holder.text(R.id.remen_title, item.getTitle());
                if (item.getCoverImg() != null) {
                    holder.setNormalImg(R.id.remen_img, item.getCoverImg(), VideoItemFragment.this.getContext());
                }
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.openRemenVideo(item);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        //刷新监听
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                // Refresh restarts paging at 1 and clears the end flag, so load-more works again
                // after an earlier short page.
                page = 1;
                noMoreData = false;
                loadPage(page);
                refresh.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refresh) {
                // Posting with no delay moves the check to the layout's next message-queue pass,
                // after this callback returns.
                refresh.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMoreData) {
                            refresh.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // Page is raised before the request; onError lowers it again if the
                        // request fails.
                        page++;
                        loadPage(page);
                    }
                }, 0);
            }
        });
        // Initial request for page 1, made when the lazy view is created.
        loadPage(page);
    }
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Drops pending messages with what 1, so handleMessage does not touch the views after they
        // are destroyed.
        handler.removeMessages(1);
    }
}
