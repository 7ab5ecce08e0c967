/*
 * Shows a three-column grid of items fetched from the /sannongCategoryList endpoint for the
 * current mId. Refresh and load-more are switched off on the refresh layout, so the grid is filled
 * by the initial getRemenTuijian call. The load-more listener and the page and noMore fields
 * follow the same scheme as the paged list: page advances on load-more, and a response with fewer
 * than 20 items ends the list. Each bound cell shows a title, shows a cover image when one is
 * present, and passes the holder and model to TrStatic.MixFun.
 */
package com.obrania.guangchangwu.sannong;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.arialyy.aria.core.Aria;
import com.obrania.guangchangwu.MActivity;
import com.obrania.guangchangwu.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SannongItemListActivity  extends MActivity {


    private BaseRecyclerAdapter<LunBoItemBean> mAdapter;
    List<LunBoItemBean> collection = new ArrayList<>();
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    private String tabName;
    private int CategoryId;
    private String name;
    private ProgressBar progressBar;
    private TextView textView;

    private int page =1;


    private boolean noMore = false;
    private String api="";
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sannong_item_list);


        Minit(this);
        Aria.download(this).register();
        api= getIntent().getStringExtra("api");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Three spans give a three-column vertical grid.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<LunBoItemBean>(collection) {
            @Override
            protected int getMyItemViewType(LunBoItemBean model) {
                return R.layout.remen_cirle_img;
            }


            @Override
            protected void onBindViewHolder(SmartViewHolder holder,  LunBoItemBean model, int position, int viewType) {

                holder.text(R.id.remen_title,model.getTitle());

                // The image is set only when a cover is present.
                if(model.getCoverImg() != null ) {
                    holder.setNormalImg(R.id.remen_img, model.getCoverImg(), context);
                }

                // Any per-item handling beyond the title and image is delegated to
                // TrStatic.MixFun.
                TrStatic.MixFun(holder,model);
            }
        });

        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Both gestures and over-scroll drag are turned off, so pulling the view does not trigger
        // paging on this screen.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {

                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore)
                            refreshlayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                        // page++ only changes the counter, because getRemenTuijian here does not
                        // send page to the server.
                        page++;

                        getRemenTuijian(page);
                        refreshlayout.finishLoadMore();

                    }
                }, 0);

            }
        });





        getRemenTuijian(page);


    }



    @Override
    public void dobusiness(Context mContext, int requestCode) {


    }


    /**
     * Sends only mId; the page argument is not added to the request, so each call asks for the
     * same list.
     */
    public void getRemenTuijian(final int page) {



        RequestParams params = TrStatic.getParams("/sannongCategoryList" );

        params.addQueryStringParameter("mId", mId);

        TrStatic.getWebData(params, new TrStatic.XCallBack(){

            @Override
            public void onSuccess(String result, int requestCode) {

                ResultBean<LunBoItemBean> resultBean = ResultUtil.getDataList(result, LunBoItemBean.class);
                List<LunBoItemBean> list = resultBean.getDataList();
                // Fewer than 20 items marks the end: 12 items sets noMore, while exactly 20 leaves
                // it false.
                if (list.size() < 20) {
                    noMore = true;
                }
                    // The new items are appended to collection, while the adapter is refreshed
                    // with only this response's list.
                    collection.addAll(list);
                    mAdapter.refresh(list);

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            // Errors and cancellation leave the grid unchanged.
            @Override
            public void onError(Throwable e, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {


            }
        });




    }






}
