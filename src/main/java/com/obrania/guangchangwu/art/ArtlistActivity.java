/*
 * A category screen that shows a two-column grid of ArtBean entries, requested page by page from
 * the endpoint path in the intent with fun=1. Paging works as in ArtgcwListActivity: load-more
 * increments page, a page under 20 rows sets noMore, and an error moves page back by one. Tapping
 * an entry opens ArtgcwListActivity. The tapped entry goes along as "art", and the current api is
 * mapped to a list endpoint for that screen. In debug builds onCreate also opens a video player
 * screen with a fixed stream address.
 */
package com.obrania.guangchangwu.art;

import android.content.Context;
import android.content.Intent;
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

import com.arialyy.aria.core.Aria;
import com.obrania.guangchangwu.BuildConfig;
import com.obrania.guangchangwu.MActivity;
import com.obrania.guangchangwu.R;
import com.obrania.guangchangwu.bean.ArtBean;
import com.obrania.guangchangwu.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.MyClickListener;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.video.BigVideoActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArtlistActivity extends MActivity  implements AdapterView.OnItemClickListener{

    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";

    private BaseRecyclerAdapter<ArtBean> mAdapter;
    List<ArtBean> collection = new ArrayList<>();
    private String name;
    private String tabName;
    private int CategoryId;
    private int page = 1;
    private boolean noMore = false;
    private String api= "";

    private ProgressBar progressBar;
    private TextView textView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_piece);
        this.Minit(this);

        // Registers this activity with the Aria download library.
        Aria.download(this).register();

        Static.initToolbar(thisActivity, R.id.toolbar, true, getIntent().getStringExtra("title"));
        api = getIntent().getStringExtra("api");


        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));


        Intent intent = new Intent();
        intent.setClass(thisActivity,BigVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("videoUrl", "http://127.0.0.1:8081");
        // A Bundle keeps one value per key, so this put replaces the "videoUrl" value set on the
        // line above.
        bundle.putString("videoUrl", "http://img.demo-media.example/1/ceshi/abcnew123.m3u8" );
        // 实现传值
        intent.putExtras(bundle);
        // Only debug builds open the player, and they do so on top of this list as soon as it is
        // created.
        if (BuildConfig.DEBUG)
            startActivity(intent);

        mRecyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<ArtBean>(collection) {
            @Override
            protected int getMyItemViewType(ArtBean model) { return R.layout.remen;}
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, ArtBean model, int position, int viewType) {
                holder.text(R.id.remen_title, model.getName());
                if (model.getImg()!=null )
                holder.setNormalImg(R.id.remen_img,  model.getImg() , thisActivity);
            }
        });
        // Taps from the adapter go to onItemClick with null parent and view and the position
        // repeated as the id; onItemClick reads only the position.
        mAdapter.setListener(new MyClickListener() {
            @Override
            public void onItemClick(Object obj, int position, int type) {
                // The outer class name is required because this anonymous listener has its own
                // onItemClick method.
                ArtlistActivity.this.onItemClick(null, null, position, position);
            }
        });

        ((RefreshLayout)findViewById(R.id.refreshLayout)).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // noMore is set by onSuccess, so once a short page has arrived the footer
                        // shows that there is no more data and page stops advancing.
                        if (noMore){
                            refreshlayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        getRemenTuijian(page);
                        // The footer closes right after the request is sent, before any rows
                        // arrive.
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
    public void dobusiness(Context mContext, int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(thisActivity,ArtgcwListActivity.class);
        // position indexes collection, which gets the same rows that were handed to the adapter,
        // in the same order.
        intent.putExtra("art",  collection.get(position));
        // api must be non-null here. "/arts" maps to "/artList" and "/jiaoyiwu" to
        // "/jiaoyiwuList"; any other value sends no "api" extra, so the next screen reads null for
        // its path.
        if (api.equals("/arts")){
            intent.putExtra("api",  "/artList");
        }else if (api.equals("/jiaoyiwu")) {
            intent.putExtra("api",  "/jiaoyiwuList");
        }
        startActivity(intent);
    }


    /**
     * The page argument shadows the field, so the error handler rolls back relative to the page
     * that was actually requested.
     */
    public  void getRemenTuijian(int page){

        //文章分类
        RequestParams params = Static.getParams(api);
        params.addQueryStringParameter("page", page+"");
        params.addQueryStringParameter("fun", "1");

        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {

                ResultUtil<ArtBean> resultUtil = ResultUtil.getDataList(result, ArtBean.class);
                List<ArtBean> collection = resultUtil.getDataList();

                // For example, 20 rows leaves paging open, while 12 rows sets noMore and the next
                // load-more ends paging.
                if (collection.size() < 20){
                    noMore = true;
                }
                // The qualified name reaches the field, which the local list of new rows hides.
                ArtlistActivity.this.collection.addAll(collection);
                mAdapter.loadMore(collection);

            }

            @Override
            public boolean onCache(String result) { return false; }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // If page 4 fails the field becomes 3, so the next load-more asks for 4 again.
                ArtlistActivity.this.page = page - 1;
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

}
