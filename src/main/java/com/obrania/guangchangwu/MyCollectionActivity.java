/*
 * Shows a paged list of PieceBean rows fetched from /collectList and lets each row be removed
 * after a confirmation dialog. onCreate wires the RecyclerView, the adapter and the refresh
 * layout, then requests page 1. Refresh and load-more both go through getRemenTuijian, which
 * replaces or appends to the shared collection list that backs the adapter. A confirmed delete
 * stores the row index in delPosition before calling collect, and collect's success callback
 * removes that index from collection and redraws the list, so delPosition must be set before the
 * request is sent. The page and noMore fields carry paging state between the refresh listeners and
 * the response callbacks.
 */
package com.obrania.guangchangwu;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obrania.guangchangwu.bean.PieceBean;
import com.obrania.guangchangwu.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyCollectionActivity extends MActivity implements AdapterView.OnItemClickListener {
    /**
     * Backing list handed to the adapter; every fetch and every delete edits this list and then
     * tells the adapter to redraw.
     */
    List<PieceBean> collection = new ArrayList<>();
    private BaseRecyclerAdapter<PieceBean> mAdapter;
    RefreshLayout refreshLayout;
    /**
     * Last page requested, counting from 1: reset to 1 on refresh, raised by load-more, and
     * stepped back by one when a fetch fails.
     */
    private int page = 1;
    /**
     * Set when a response brings fewer than 20 rows; while it is true, load-more ends without a
     * request. Only a refresh clears it.
     */
    private boolean noMore = false;
    /**
     * Row index that collect's success callback removes; it stays -1 until a delete is confirmed.
     */
    private int delPosition=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        Minit(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A one-column staggered grid, so the rows lay out as a single vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is built over collection itself, so the list it shows is the same object
        // this activity edits.
        mAdapter = new BaseRecyclerAdapter<PieceBean>(collection) {
            @Override
            protected int getMyItemViewType(PieceBean model) {
                return R.layout.piece_item_mylist;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final PieceBean model, final int position, int viewType) {
                holder.text(R.id.remen_title, model.getName());

                // The image is loaded only when the bean has one; without an image the view is
                // left as it is.
                if (model.getImage() != null)
                    holder.setNormalImg(R.id.remen_img, model.getImage(), thisActivity);
                holder.text(R.id.del, "删除").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SweetAlertDialog(MyCollectionActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("确定要删除" + model.getName())
                                .setContentText("一旦删除无法恢复")
                                .setConfirmText("删除")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // The bound position is saved before the request starts,
                                        // because collect's success callback reads it to know
                                        // which row to drop.
                                        delPosition=position;
                                        collect(model.getId());
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();


                    }
                });

            }
        };
        recyclerView.setAdapter(mAdapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts at page 1 and clears both noMore and the layout's
                // no-more-data flag, so load-more works again after the list ran out.
                page = 1;
                noMore = false;
                getRemenTuijian(page);
                refreshLayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {

                // Posted with zero delay, so the check and the request run on a later pass of the
                // UI thread's message queue rather than inside the listener call.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page 3 returned 12 rows and set noMore, so the next pull-up
                        // shows the no-more-data footer and page stays at 3.
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        page++;
                        getRemenTuijian(page);
                        // The footer is closed as soon as the request is sent, not when its
                        // response arrives; the new rows appear later through mAdapter.loadMore.
                        refreshLayout.finishLoadMore();
                    }
                }, 0);

            }
        });
        // First load: page is 1, so the response replaces the list.
        getRemenTuijian(page);

    }


    /**
     * Asks /newcollect with status 2, the item's id as likeId and fun 1. Unlike the other request
     * in this file, the full Static.API prefix is passed to Static.getParams.
     */
    public void collect(int id) {
        RequestParams params = Static.getParams(Static.API + "/newcollect");
        params.addQueryStringParameter("status", "2");
        params.addQueryStringParameter("likeId", id + "");
        params.addQueryStringParameter("fun", "1");
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false from onCache means the cached body is not used as the result,
                // and the network response is awaited.
                Log.d("tbtbtb", result + "错误5");
                return false;
            }

            @Override
            public void onSuccess(String result) {
                TrStatic.Dtoast(MyCollectionActivity.this, "删除成功");
                // List.remove(int) drops the element at the index in delPosition, then the whole
                // list is redrawn from collection.
                collection.remove(delPosition);
                mAdapter.refresh(collection);
            }

            /**
             * 网络请求出错的回调.
             */
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("tbtbtb", "错误4" + ex);
            }

            /**
             * 主动调用取消请求的回调方法.
             */
            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("tbtbtb", "错误1");
            }

            /**
             * 网络请求完成之后的回调.
             */
            @Override
            public void onFinished() {
                // Closes the activity's shared loading dialog once the request has ended.
                loading.dismiss();
                Log.d("tbtbtb", "完成");
            }

            @Override
            public int hashCode() {
                Log.d("tbtbtb", "错误3");
                return super.hashCode();
            }
        });


    }

    /**
     * 该接口是返回是转换的模型。
     */
    public class MyResult extends ResultBean {
        public List<PieceBean> data;

        @Override
        public List<PieceBean> getData() {
            return data;
        }

        public void setData(List<PieceBean> data) {
            this.data = data;
        }

    }


    /**
     * Fetches one page of /collectList. The argument is final so the callback can compare it with
     * 1 and use it to step the page field back on error.
     */
    public void getRemenTuijian(final int page) {
        RequestParams params = Static.getParams("/collectList");
        params.addQueryStringParameter("page", page + "");

        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                //解析返回数据
                List<PieceBean> dataList = ResultUtil.getDataList(result,PieceBean.class).getDataList();

                // Twenty rows count as a full page. A shorter page marks the end: for example, 7
                // rows on page 2 set noMore, and the next load-more sends nothing.
                if (dataList.size() < 20) {
                    noMore = true;
                }
                if (page == 1) {
                    // An empty first page shows the no_content view with the empty-collection
                    // message.
                    if (dataList.size() ==0 ){
                        $(R.id.no_content).setVisibility(View.VISIBLE);
                        ((TextView)$(R.id.no_content)).setText("暂无收藏");
                    }
                    collection.clear();
                    collection.addAll(dataList);
                    mAdapter.refresh(collection);
                    // Only the page-1 branch ends the refresh animation; onLoadMore has already
                    // closed the footer for later pages.
                    refreshLayout.finishRefresh();
                } else {
                    collection.addAll(dataList);
                    // collection already holds the new rows; loadMore receives only this page's
                    // rows.
                    mAdapter.loadMore(dataList);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The refresh stops as failed, and the failed page is asked again by the next load
                // more.
                refreshLayout.finishRefresh(false);
                // Example: page 3 fails, so page goes back to 2, and the next pull-up raises it to
                // 3 again.
                MyCollectionActivity.this.page = page - 1;
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }
        });

    }


    @Override
    public void dobusiness(Context context, int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
