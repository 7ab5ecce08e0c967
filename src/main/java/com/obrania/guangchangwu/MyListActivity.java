/*
 * Shows a paged list of PieceBean rows from /myList. Each row is labelled draft or published by
 * its status, and draft rows can be deleted after a confirmation dialog. onCreate wires the write
 * button, the RecyclerView, the adapter and the refresh layout, then fetches page 1. Refresh and
 * load-more both go through getRemenTuijian, which replaces or appends to the shared collection
 * that backs the adapter. A confirmed delete calls pieceInsert with the piece id and the row's
 * bound position, and its success callback removes that index from collection. The page and noMore
 * fields carry paging state between the listeners and the callbacks.
 */
package com.obrania.guangchangwu;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

public class MyListActivity extends MActivity implements AdapterView.OnItemClickListener {
    /**
     * Backing list passed to the adapter; fetches and deletes edit it in place and then ask the
     * adapter to redraw.
     */
    List<PieceBean> collection = new ArrayList<>();
    private BaseRecyclerAdapter<PieceBean> mAdapter;
    RefreshLayout refreshLayout;
    /**
     * Last page requested, counting from 1: set back to 1 by refresh, raised by load-more, and
     * lowered by one when a fetch fails.
     */
    private int page = 1;
    /**
     * Becomes true when a page brings fewer than 20 rows. Load-more then stops without a request
     * until a refresh clears it.
     */
    private boolean noMore = false;
    private LinearLayout write;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);
        Minit(this);
        write = findViewById(R.id.write);
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the write button only calls TrStatic.iflogin with true.
                TrStatic.iflogin(true);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        // A single-column staggered grid gives a plain vertical list.
        recyclerView.setLayoutManager(layoutManager);

        // Built over collection, so the adapter and this activity share one list object.
        mAdapter = new BaseRecyclerAdapter<PieceBean>(collection) {
            @Override
            protected int getMyItemViewType(PieceBean model) {
                return R.layout.piece_item_mylist;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final PieceBean model, final int position, int viewType) {
                holder.text(R.id.remen_title, model.getName());

                if (model.getImage() != null)
                    holder.setNormalImg(R.id.remen_img, model.getImage(), thisActivity);

                // Status 2 rows show the draft label, hide the published group, and get a visible
                // delete button with a confirm dialog.
                if (model.getStatus() == 2) {//草稿
                    holder.text(R.id.caogao, "草稿")
                            .setVisibility(View.VISIBLE);
                    holder.viewGroup(R.id.yifabu).setVisibility(View.GONE);

                    holder.text(R.id.del, "删除").setVisibility(View.VISIBLE);
                    holder.text(R.id.del, "删除").setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new SweetAlertDialog(MyListActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("确定要删除" + model.getName())
                                    .setContentText("一旦删除无法恢复")
                                    .setConfirmText("删除")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // The bound position goes with the id, so the success
                                            // callback removes exactly this index.
                                            pieceInsert(model.getId(), position);
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();


                        }
                    });
                }
                holder.text(R.id.alter, "编辑").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // Status 0 rows show the published label and hide the draft label and the delete
                // button (a recycled draft row keeps them otherwise).
                if (model.getStatus() == 0) {
                    holder.text(R.id.yifabu, "已发布")
                            .setVisibility(View.VISIBLE);
                    holder.text(R.id.caogao, "草稿")
                            .setVisibility(View.GONE);
                    holder.viewGroup(R.id.del).setVisibility(View.GONE);
                }


            }
        };
        recyclerView.setAdapter(mAdapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts at page 1 and clears the no-more-data state, its own and the
                // layout's.
                page = 1;
                noMore = false;
                getRemenTuijian(page);
                refreshLayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {

                // Posted with zero delay, so the noMore check and the request run on a later pass
                // of the UI message queue.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page 2 brought 9 rows, so noMore is true and the next pull-up
                        // ends with the no-more-data footer without changing page.
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        page++;
                        getRemenTuijian(page);
                        // The footer closes right after the request is sent; the rows arrive later
                        // through mAdapter.loadMore.
                        refreshLayout.finishLoadMore();
                    }
                }, 0);

            }
        });
        // First fetch, with page still 1, so the response replaces the list.
        getRemenTuijian(page);

    }


    /**
     * Requests /insert with status 1 and the piece id. On success, the row at the given position
     * is removed from collection and the list is redrawn.
     */
    public void pieceInsert(final int id, final int position) {
        // Shown before the request and closed in onFinished after the request ends.
        loading.show();
        RequestParams params = Static.getParams("/insert");
        params.addQueryStringParameter("status", "1");
        params.addQueryStringParameter("id", id + "");

        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false makes the callback ignore the cached body and wait for the
                // network response.
                Log.d("tbtbtb", result + "错误5");
                return false;
            }

            @Override
            public void onSuccess(String result) {
                TrStatic.Dtoast(MyListActivity.this, "删除成功");
                // List.remove(int) drops the element at that index, and then the adapter is
                // redrawn from the whole collection.
                collection.remove(position);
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
     * Fetches one page of /myList. page is final so the callback can branch on it and use it to
     * step the page field back on error.
     */
    public void getRemenTuijian(final int page) {
        RequestParams params = Static.getParams("/myList");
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

                // A page of 20 rows counts as full; anything shorter, such as 7 rows, marks the
                // end and sets noMore.
                if (dataList.size() < 20) {
                    noMore = true;
                }
                // The first page replaces the list. If it is empty, the no_content view is shown
                // with the no-works message.
                if (page == 1) {
                    collection.clear();
                    collection.addAll(dataList);
                    if (dataList.size() ==0 ){
                        $(R.id.no_content).setVisibility(View.VISIBLE);
                        ((TextView)$(R.id.no_content)).setText("未有作品");
                    }

                    mAdapter.refresh(collection);
                    // The refresh animation is ended only here, on the page-1 path.
                    refreshLayout.finishRefresh();
                } else {
                    collection.addAll(dataList);
                    // collection already holds the new rows, and the adapter is given only this
                    // page's rows to add.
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
                // Example: page 2 fails, page becomes 1, and the next pull-up asks for page 2
                // again; the refresh is also ended as failed.
                MyListActivity.this.page = page - 1;
                refreshLayout.finishRefresh(false);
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
