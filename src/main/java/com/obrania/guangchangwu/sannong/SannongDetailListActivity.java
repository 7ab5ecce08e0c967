/*
 * Shows a paged, single-column list of items fetched from the /sannongDetailList endpoint for the
 * current mId, with pull-to-refresh and load-more. The shared page counter and noMore flag tie the
 * parts together: refresh resets them to the first page, load-more advances page before calling
 * getRemenTuijian, and adapterList reads the page field to decide between replacing and appending.
 * A failed request steps the counter back, and every request, whether it succeeds or not, closes
 * the refresh and load-more indicators half a second later. Tapping an item opens
 * SuperDetailActivity with the item's title, id and article URL.
 */
package com.obrania.guangchangwu.sannong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.arialyy.aria.core.Aria;
import com.obrania.guangchangwu.MActivity;
import com.obrania.guangchangwu.R;
import com.obrania.guangchangwu.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.LunBoItemBean;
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

public class SannongDetailListActivity  extends MActivity {




    private BaseRecyclerAdapter<LunBoItemBean> mAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled on page 1 and appended to on
     * later pages.
     */
    List<LunBoItemBean> collection = new ArrayList<>();
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    private String tabName;
    private int CategoryId;
    private String name;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Last page requested, starting at 1; the listeners change it, onError rolls it back, and
     * adapterList reads it instead of the request's own argument.
     */
    private int page =1;
    RefreshLayout refreshLayout;

    /**
     * Set once a page comes back empty and cleared only by a refresh.
     */
    private boolean noMore = false;
    private String api="";
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sannong_item_list);
        Minit(this);
        Aria.download(this).register();
        api= getIntent().getStringExtra("api");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        refreshLayout=findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {

                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting noMore and page before the request makes adapterList treat the
                        // response as page 1 and clear the list.
                        noMore = false;
                        refreshlayout.setNoMoreData(false); //恢复上拉状态
                        page = 1;

                        getRemenTuijian(page);
                        refreshlayout.finishRefresh();
                    }
                }, 0);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore)
                            refreshlayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                        page++;

                        getRemenTuijian(page);

                    }
                }, 0);
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One span turns the staggered grid into a single vertical column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<LunBoItemBean>(collection) {
            @Override
            protected int getMyItemViewType(LunBoItemBean model) {
                return R.layout.item_findtop_layout;
            }


            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final LunBoItemBean model, int position, int viewType) {



                holder.text(R.id.my_topic_title_text, model.getTitle());
                if(model.getCoverImg() != null ) {
                    holder.setNormalImg(R.id.my_topic_image, model.getCoverImg(), thisActivity);
                }

                // The Intent and Bundle are built on each bind but filled only when the row is
                // tapped, using the model bound to that row.
                final Intent it = new Intent();
                it.setClass(thisActivity, SuperDetailActivity.class);
                final Bundle bl = new Bundle();

                ViewGroup viewGroup = holder.viewGroup(R.id.parent);
                viewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        bl.putInt("fun", 3);
                        bl.putString("webTitle", model.getTitle());
                        bl.putString("mId", model.getmId());
                        // For example, an item id of 42 gives Static.WEB_URL followed by
                        // /article/42.
                        bl.putString("webUrl", Static.WEB_URL + "/article/" + model.getmId()  );
                        it.putExtras(bl);
                        startActivity(it);


                    }
                });

            }
        });

        // This local looks up the same view as the refreshLayout field, so onFinished acts on the
        // layout configured here.
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // This refresh asks for page 1 straight away instead of posting to the layout.
                page=1;
                noMore = false;
                getRemenTuijian(page);
                refreshlayout.setNoMoreData(false);

            }

            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {

                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once noMore is set, load-more only shows the no-more-data state and
                        // returns, without advancing page or sending a request.
                        if (noMore) {
                            refreshlayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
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
    public void dobusiness(Context mContext, int requestCode) {


    }


    /**
     * Requests one page with mId and page as query parameters, passes the result to adapterList,
     * and uses the callbacks to keep page and the refresh layout in step.
     */
    public void getRemenTuijian(final int page) {



        RequestParams params = TrStatic.getParams( "/sannongDetailList" );

        params.addQueryStringParameter("mId", mId);
        params.addQueryStringParameter("page", "" + page);


        TrStatic.getWebData(params, new TrStatic.XCallBack(){

            @Override
            public void onSuccess(String result, int isCache) {

                // A response with isCache 1 is applied only for the first page, so it never
                // appends to a later page; any other value is always passed on.
                if(isCache == 1){
                    if(page == 1){
                        adapterList(result, isCache);
                    }

                }else{
                    adapterList(result, isCache);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // The failed page is asked again by the next load-more.
                SannongDetailListActivity.this.page = page - 1;
            }



            @Override
            public void onFinished() {

                // The 500 ms delay runs after success and failure alike and closes both the
                // refresh and the load-more indicators on the field refreshLayout.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                },500);

            }
        });



    }


    /**
     * Parses the JSON into LunBoItemBean items and merges them according to the page field: page 1
     * replaces the list, while page 3 with five items appends those five to both the collection
     * and the adapter.
     */
    public void adapterList(String result, int isCache){

        ResultBean<LunBoItemBean> resultBean = ResultUtil.getDataList(result, LunBoItemBean.class);
        List<LunBoItemBean> list = resultBean.getDataList();
        // An empty page marks the end, so a later load-more shows the no-more-data state.
        if (list.size() == 0) {
            noMore = true;
        }
        if(page == 1){
            collection.clear();
            collection.addAll(list);
            mAdapter.refresh(collection);
            // The empty-list toast appears only when isCache is 2, so other empty responses for
            // page 1 clear the list without a message.
            if(list.size() == 0 && isCache == 2){
                TrStatic.Dtoast("暂时没有加入任何圈子\u5406");
            }
        }else {
            collection.addAll(list);
            mAdapter.loadMore(list);
        }



    }




}
