/*
 * Shows a paged, pull-to-refresh list of items fetched from "/getCategoryList", alongside a
 * MusicPresent track list that follows the music service's current index. onCreate builds both
 * lists, wires the refresh listener and requests page 1. getCategroy sends each request, and
 * adapterList replaces or extends the shared collection depending on the page field. The page and
 * noMore fields are shared by the listener, the request callbacks and adapterList, so refresh must
 * reset them before it fetches.
 */
package com.obrania.guangchangwu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obrania.guangchangwu.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.present.MusicPresent;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;

public class CategoryListActivity extends MActivity {
    public MusicPresent musicPresent;
    public RecyclerView recyclerView;
    public boolean status;
    public TextView title;
    SmartRefreshLayout refreshLayout;
    /**
     * Backing list handed to the adapter; adapterList clears it for page 1 and appends to it for
     * later pages, so it holds every loaded page in order.
     */
    List<LunBoItemBean> collection = new ArrayList<>();
    private BaseRecyclerAdapter<LunBoItemBean> mAdapter;
    private LinearLayoutManager linearLayoutManager;
    private boolean loadState = true;
    /**
     * Set by adapterList when a response holds no items and cleared only by a refresh; while true,
     * load-more sends no request.
     */
    private boolean noMore = false;
    private String albumId = "wuqu";
    private String xima_name;
    /**
     * Last page requested: refresh sets it to 1, load-more adds 1, and a failed request steps it
     * back one.
     */
    private int page = 1;
    long lastId = 999999999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mp3_xima);
        Minit(this,true);
        // The track list of the album: kept in step with the music service (dobusiness, onResume).
        musicPresent = new MusicPresent(musicService, thisActivity, albumId, 4, MusicPresent.TYPE_WEBDATA, "/getMusicList") {
            @Override
            protected void callback(CommenCallBackBean commenCallBackBean) {
            }
        };
        // It shows the tracks in its own list, below this screen's list.
        musicPresent.setRecyclerView(findViewById(R.id.recyclerView));
        musicPresent.setRefreshLayout(findViewById(R.id.refreshLayout));
        musicPresent.initCommitView();
        // When the bundle has no "title", the toolbar keeps the title it already has.
        xima_name = paramBundle.getString("title");
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (xima_name != null) {
            toolbar.setTitle(xima_name);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final WrapRecyclerView wrapRecyclerView = findViewById(R.id.musiclist_recyclerview);
        wrapRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // One span makes the staggered grid a single vertical column.
        wrapRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new BaseRecyclerAdapter<LunBoItemBean>(collection) {

            @Override
            protected int getMyItemViewType(LunBoItemBean m) {
                return R.layout.users_item;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, LunBoItemBean model, int position, int itemViewType) {
                TrStatic.MixFun(holder,model);
                holder.setNormalImg(R.id.title_img,model.getCoverImg(),thisActivity);
                holder.text(R.id.item_title, model.getTitle());
                holder.text(R.id.intro, model.getTitle());
                holder.viewGroup(R.id.guanzhu).setVisibility(View.GONE);
            }
        };
        wrapRecyclerView.setAdapter(mAdapter);
        refreshLayout = findViewById(R.id.musiclist_refreshlayout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The field is reset before the request because adapterList reads the field, not
                // the request's page, to choose between replacing and appending.
                page = 1;
                noMore = false;
                getCategroy(page);
                lastId = 999999999;
                refreshLayout.setNoMoreData(false);

            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // A zero delay still posts the work to the view's message queue, so it runs after
                // the current callback returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With no more data, page stays where it is, so a later refresh starts
                        // cleanly from 1.
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page += 1;
                        getCategroy(page);
                        // The load-more indicator is closed as soon as the request is sent, not
                        // when its response arrives.
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });
        // The field page already holds 1 here, so adapterList treats this first response as a
        // replacement.
        getCategroy(1);
    }



    /**
     * The page parameter hides the field of the same name. It selects the query, decides whether a
     * cached response is shown, and on a failure sets the field back to the page before it.
     */
    public void getCategroy(final int page) {
        RequestParams params = Static.getParams("/getCategoryList");
        params.addQueryStringParameter("page", "" + page);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result , int isCache) {
                // cached data is only shown for the first page
                if(isCache==1){
                    // For example, a cached response for page 2 is dropped and only the network
                    // response for page 2 is shown, which keeps stale data from being appended
                    // twice.
                    if (page == 1) {
                        adapterList(result);
                    }
                    return;
                }
                adapterList(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failed page is asked again by the next load-more.
                CategoryListActivity.this.page = page - 1;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the refresh indicator is
                // closed in every case.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * On page 1 the collection is replaced and the adapter refreshed; otherwise only the new items
     * are appended and passed to loadMore. For example, if page 3 returns no items, noMore becomes
     * true, nothing is added, and the next load-more ends with no more data.
     */
    public void adapterList(String s) {
        List<LunBoItemBean> tempList = ResultUtil.getDataList(s, LunBoItemBean.class).getDataList();
        if (tempList.size() == 0) {
            noMore = true;
        }
        if (page == 1) {
            collection.clear();
            collection.addAll(tempList);
            mAdapter.refresh(collection);
            if(tempList.size()==0){
            }
        } else {
            collection.addAll(tempList);
            mAdapter.loadMore(tempList);
        }
    }

    @Override
    public  void dobusiness(Context mContext,int index) {
        // Passes the index from the music service on to the track list.
        musicPresent.changeItem(index);
    }

    @Override
    protected void onResume() {
        // Any exception from changeItem is caught and ignored, so super.onResume is still reached.
        try {
            if (musicService != null) {
                musicPresent.changeItem(musicService.getIndex());
            }
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Logger.d("子类销毁");
        super.onDestroy();
    }
}
