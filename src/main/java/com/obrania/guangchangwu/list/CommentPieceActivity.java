/*
 * Lists PieceBean items from a paged API in a two-column staggered grid. onCreate takes the title
 * and the endpoint from the intent, wires an adapter over collection and fetches page 1 through
 * getRemenTuijian. Each load-more gesture on the RefreshLayout asks for the next page. The
 * listener and the request callbacks share the page and noMore fields. A reply with fewer than 20
 * items sets noMore, and an error moves page back by one so the same page is requested again.
 */
package com.obrania.guangchangwu.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obrania.guangchangwu.MActivity;
import com.obrania.guangchangwu.R;
import com.obrania.guangchangwu.bean.PieceBean;
import com.obrania.guangchangwu.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.util.ResultUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CommentPieceActivity extends MActivity implements AdapterView.OnItemClickListener{

    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    private ProgressBar progressBar;
    private String tabName;
    private int CategoryId;
    private String name;
    private TextView textView;
    private BaseRecyclerAdapter<PieceBean> mAdapter;
    /**
     * Number of the page most recently requested, starting at 1.
     */
    private int page=1;
    /**
     * Set once a page comes back with fewer than 20 items, and never cleared in this class.
     */
    private boolean noMore=false;
    /**
     * Endpoint taken from the "api" intent extra and handed to Static.getParams for every page
     * request.
     */
    private String api="";
    public Activity thisActivity;
    public static final String INTENT_INT_POSITION = "intent_int_position";

    /**
     * List handed to the adapter, to which each loaded page is appended.
     */
    List<PieceBean> collection = new ArrayList<>();


    /**
     * Whatever message arrives, it shows textView and hides progressBar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View .GONE);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_piece);
        Minit(this);
        thisActivity=this;
        // Title comes from the "title" intent extra and the endpoint from the "api" extra.
        title_text.setText(this.getIntent().getStringExtra("title"));
        api=this.getIntent().getStringExtra("api");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns stacked vertically, so item heights may differ per column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new BaseRecyclerAdapter<PieceBean>(collection) {
            @Override
            protected int getMyItemViewType(PieceBean t) {
                // Every item uses the same remen layout, so the adapter has a single view type.
                return R.layout.remen;
            }
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, PieceBean model, int position, int viewType) {
                holder.text(R.id.remen_title, model.getName());
                // Items without an image only get their title set.
                if(model.getImage()!=null){
                    holder.setNormalImg(R.id.remen_img,model.getImage(),thisActivity);
                }
            }
        };
        recyclerView.setAdapter(mAdapter);

        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // A zero-delay post runs the step on the layout's message queue after the current
                // callback returns.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Past the last page this only signals the end to the layout.
                        if(noMore){
                            refreshlayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // page advances before the request, and onError steps it back, so a
                        // failed page is asked for again.
                        page++;
                        getRemenTuijian(page);
                        // The footer is closed as soon as the request is sent, and the reply
                        // appends its items later.
                        refreshlayout.finishLoadMore();
                    }
                }, 0);
            }
        });
        // Page 1 is requested when the activity is created, without waiting for a load-more
        // gesture.
        getRemenTuijian(page);



    }


    /**
     * The page argument shadows the field. onError uses the argument to restore the field.
     */
    public void getRemenTuijian(int page){

        RequestParams params=Static.getParams(api);
        // The page number and fun=1 are sent as query-string parameters.
        params.addQueryStringParameter("page",page+"");
        params.addQueryStringParameter("fun",1+"");
        x.http().get(params, new Callback.CacheCallback<String>() {
            public void onSuccess(String result) {
                Collection<PieceBean> remdata = ResultUtil.getDataList(result,PieceBean.class).getDataList();
                // Pages are taken to hold 20 items. For example, a reply of 13 items ends paging,
                // while a reply of exactly 20 keeps it open until a later, shorter page arrives.
                if(remdata.size()<20){
                    noMore=true;
                }
                collection.addAll(remdata);

                // The adapter receives the same new items so the grid grows by this page.
                mAdapter.loadMore(remdata);

            }
            // 请求异常后的回调方法
            public void onError(Throwable ex, boolean isOnCallback) {
                // If page 3 fails, the field becomes 2, and the next load-more increments it back
                // to 3.
                CommentPieceActivity.this.page = page - 1;
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }

            // 主动调用取消请求的回调方法
            public void onCancelled(Callback.CancelledException cex) {

            }
            // 请求结束后的回调方法
            public void onFinished() {

            }
        });


    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void dobusiness(Context mContext, int requestCode) {

    }
}
