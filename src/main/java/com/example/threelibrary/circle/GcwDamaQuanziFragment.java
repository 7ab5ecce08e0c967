/*
 * Builds a single-layout list over collection, loads page 1 when the view is created lazily, and
 * fetches the next page on each load-more pull. Every fetch goes through getSquareList, whose
 * callback replaces the list on page 1 and appends otherwise, sets noMore when a page comes back
 * short, and moves page back on error so the same page is asked for again. Answers served from
 * cache (isCache 1) are ignored, so only the network answer fills the list.
 */
package com.example.threelibrary.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The community tab of a dance type: the posts of /squareList (with the tab's arguments, mId being
 * the dance type), 20 a page with load-more; a post opens its detail.
 */
public class GcwDamaQuanziFragment extends DLazyFragment {
    /**
     * Backing list shared with the adapter; getSquareList clears and fills it in place, then hands
     * it to refresh.
     */
    List<SquareBean> collection = new ArrayList<>();
    private BaseRecyclerAdapter<SquareBean> mAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Number of the last page asked for; raised before a fetch and lowered again when that fetch
     * fails.
     */
    private int page = 1;
    /**
     * Recomputed on each successful page; once true, load-more stops asking the backend.
     */
    private boolean noMore = false;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_dama_quanzi);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is kept in mAdapter so the fetch callback can refresh it.
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<SquareBean>(collection) {
            @Override
            protected int getMyItemViewType(SquareBean model) {
                return R.layout.item_dama_quanzi;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final SquareBean model, int position, int viewType) {
                holder.setNormalImg(R.id.header, model.getAvatar(), getContext());
                holder.text(R.id.name, model.getNickname());
                holder.text(R.id.summary, model.getSummary());
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), SuperDetailActivity.class);
                        intent.putExtra("id", model.getId());
                        intent.putExtra("mId", model.getmId());
                        // fun 2 sends SuperDetailActivity into its post branch.
                        intent.putExtra("fun", 2);
                        startActivity(intent);
                    }
                });
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refresh) {
                // Ends the pull without a request; page is not raised, so it stays on the last
                // page loaded.
                if (noMore) {
                    refresh.finishLoadMoreWithNoMoreData();
                    return;
                }
                // Raised before the call; onError lowers it again. Example: if page 3 fails, page
                // goes back to 2 and the next pull asks for 3 again.
                page++;
                getSquareList(page);
            }
        });
        getSquareList(page);
    }

    /**
     * The parameter shadows the field, so the callback works with the page this call asked for,
     * even if the field has changed since.
     */
    public void getSquareList(final int page) {
        RequestParams params = getDParams("/squareList");
        params.addQueryStringParameter("page", page + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                // A cached answer is dropped, leaving the list as it was until the network answer
                // arrives.
                if (isCache == 1) {
                    return;
                }
                List<SquareBean> list = ResultUtil.getDataList(result, SquareBean.class).getDataList();
                // A short page, e.g. 7 posts, marks the end; exactly 20 leaves noMore false, so
                // one more pull is sent and may come back empty.
                noMore = list.size() < 20;
                // Page 1 replaces the list; later pages are appended after it.
                if (page == 1) {
                    collection.clear();
                }
                collection.addAll(list);
                mAdapter.refresh(collection);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the increment made in onLoadMore, using the parameter: a failed page 4
                // sets the field to 3, and a failed first load sets it to 0, so the next pull asks
                // for page 1.
                GcwDamaQuanziFragment.this.page = page - 1;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Ends the load-more spinner whether the fetch succeeded or failed.
                refreshLayout.finishLoadMore();
            }
        });
    }
}
