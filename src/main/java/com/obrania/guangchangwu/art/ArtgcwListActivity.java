/*
 * Shows a two-column grid of items fetched page by page from the endpoint path named by the
 * launching intent. When an "art" object is passed in, its id filters the results. onCreate reads
 * the extras, sets the toolbar title, attaches the adapter and requests page 1. Each load-more
 * gesture advances page and requests the next one. A response appends its rows and sets noMore
 * once a page is short, and a failed request moves page back so the next gesture asks for the same
 * page again.
 */
package com.obrania.guangchangwu.art;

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
import com.obrania.guangchangwu.bean.ArtBean;
import com.obrania.guangchangwu.bean.GcwBean;
import com.obrania.guangchangwu.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.util.ResultUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArtgcwListActivity extends MActivity  implements AdapterView.OnItemClickListener{

    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";

    private BaseRecyclerAdapter<GcwBean> mAdapter;
    List<GcwBean> collection = new ArrayList<>();
    private String name;
    private String tabName;
    private int CategoryId;
    private int page = 1;
    private boolean noMore = false;
    private String api= "";
    private ArtBean art;
    private ProgressBar progressBar;
    private TextView textView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_piece);
        this.Minit(this);

        // The "art" extra is optional: when present it names the toolbar and adds the art_id
        // filter to every request, otherwise the "title" extra names the toolbar.
        art = (ArtBean)getIntent().getSerializableExtra("art");
        // api is the request path passed to Static.getParams; getStringExtra returns null when the
        // extra is absent.
        api = getIntent().getStringExtra("api");

        if (art == null){
            Static.initToolbar(thisActivity, R.id.toolbar, true, getIntent().getStringExtra("title"));
        }else{
            Static.initToolbar(thisActivity, R.id.toolbar, true, art.getName());
        }


        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<GcwBean>(collection) {
            @Override
            protected int getMyItemViewType(GcwBean model) { return R.layout.remen;}
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, GcwBean model, int position, int viewType) {
                holder.text(R.id.remen_title, model.getName());
                if (model.getImg()!=null )
                    holder.setNormalImg(R.id.remen_img,  model.getImg() , thisActivity);
            }
        });

        ((RefreshLayout)findViewById(R.id.refreshLayout)).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The work is posted with zero delay, so it runs on the layout's message queue
                // after onLoadMore has returned.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // noMore is set by onSuccess after a short page, so checking it first
                        // keeps page from advancing past the last page.
                        if (noMore){
                            refreshlayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        getRemenTuijian(page);
                        // The footer is closed as soon as the request is sent, not when its
                        // response arrives.
                        refreshlayout.finishLoadMore();
                    }
                }, 0);
            }
        });
        getRemenTuijian(page);
    }


    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        };
    };



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The page argument shadows the field, so the callbacks below see the page that was requested,
     * not whatever the field holds later.
     */
    public  void getRemenTuijian(int page){
        //文章列表
        RequestParams params = Static.getParams(api);
        // Without an art object the request carries only the page number.
        if (art!=null){
            params.addQueryStringParameter("art_id", art.getArtId() + "");
        }
        params.addQueryStringParameter("page", page+"");
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {

                ResultUtil<GcwBean> resultUtil = ResultUtil.getDataList(result, GcwBean.class);
                List<GcwBean> collection = resultUtil.getDataList();

                // A full page is 20 rows: 20 rows leaves noMore false so another request may
                // follow, while 7 rows sets it and ends paging; a last page of exactly 20 costs
                // one more request that returns fewer.
                if (collection.size() < 20){
                    noMore = true;
                }
                // The qualified name is needed because the local list of new rows shadows the
                // field.
                ArtgcwListActivity.this.collection.addAll(collection);
                mAdapter.loadMore(collection);

            }

            @Override
            public boolean onCache(String result) { return false; }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolls the field back to the page before this one: if page 3 fails the field
                // becomes 2, and the next load-more increments it back to 3 and retries; a failed
                // first load leaves 0, so the retry asks for 1.
                ArtgcwListActivity.this.page = page - 1;
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {}

            @Override
            public int hashCode() {
                return super.hashCode();
            }
        });
    }

    @Override
    public void dobusiness(Context mContext, int position) {

    }
}
