/*
 * Lists the entries returned by "/mingjueList" for the inherited mId in a three-column grid.
 * Tapping an entry opens SuperDetailActivity on a web page built from Static.WEB_URL and that
 * entry's id. Paging state is kept in page and noMore, and the load-more listener advances page
 * and fetches again. Each response is appended to collection, and the adapter is refreshed with
 * the newly received page.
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
import com.obrania.guangchangwu.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MingjueListActivity extends MActivity {

    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    /**
     * Grows with every response, because results are appended and never cleared.
     */
    List<SuperBean> collection= new ArrayList<>();
    private BaseRecyclerAdapter<SuperBean> mAdapter;
    private String tabName;
    private TextView textView;
    private ProgressBar progressBar;
    private int CategoryId;
    private String name ;
    private int page=1;
    private boolean noMore=false;
    private String api="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sannong_item_list);

        Minit(this);

        // Registers this activity with Aria so it can receive download callbacks.
        Aria.download(this).register();
        api = this.getIntent().getStringExtra("api");

        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mAdapter = new BaseRecyclerAdapter<SuperBean>(collection){
            @Override
            protected int getMyItemViewType(SuperBean p) {
                return R.layout.remen_cirle_img;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder helper, SuperBean model, int position, int viewType) {
                helper.text(R.id.remen_title,model.getName());
                // The image is loaded only when a cover URL is present; otherwise the item shows
                // no cover.
                if(model.getCoverImg()!=null)
                    helper.setNormalImg(R.id.remen_img, model.getCoverImg(), context);
                helper.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(thisActivity, SuperDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // These extras are read by SuperDetailActivity. For an entry whose mId is
                        // "42", webUrl becomes WEB_URL + "/article/mingjue/42".
                        bundle.putInt("fun",3);
                        bundle.putString("webTitle", model.getName());
                        bundle.putString("mId", model.getmId());
                        bundle.putString("webUrl", Static.WEB_URL+"/article/mingjue/"+model.getmId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        };

        mRecyclerView.setAdapter(mAdapter);
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Load-more and refresh gestures are both disabled on the layout, along with overscroll
        // drag.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // A zero delay defers the work to a later pass of the main thread's message loop
                // instead of running it inside the callback.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(noMore)
                            refreshlayout.finishLoadMoreWithNoMoreData();
                        page=page+1;
                        getRemenTuijian(page);
                        refreshlayout.finishLoadMore();
                    }
                }, 0);
            }
        });
        getRemenTuijian(page);


    }
    public void getRemenTuijian(int page) {
        RequestParams params = TrStatic.getParams("/mingjueList");
        params.addQueryStringParameter("mId", mId);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int code) {
                List<SuperBean> dataList = ResultUtil.getDataList(result, SuperBean.class).getDataList();
                // A page shorter than 20 items is taken as the last one. For example, 20 items
                // leave noMore false, while 13 set it to true.
                if (dataList.size() < 20)
                    noMore = true;
                collection.addAll(dataList);
                // collection receives the new page, and the adapter refresh is given only that
                // page.
                mAdapter.refresh(dataList);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable error, boolean b) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void dobusiness(Context mContext, int requestCode) {

    }
}
