/*
 * Builds a screen with two lists: a track list run by MusicPresent, and a paged list of
 * LunBoItemBean rows fetched from /getJoin. onCreate creates the MusicPresent for albumId, reads
 * the title and mId from paramBundle, sets up the toolbar, wires the adapter and refresh layout,
 * and requests page 1 through getJoin. getJoin hands each accepted response to adapterList, which
 * reads the page field to choose between replacing and appending to the shared collection.
 * dobusiness and onResume move the MusicPresent selection to a given index or to the music
 * service's current index.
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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MySecontCategoryListActivity extends MActivity{


    private String xima_name;
    /**
     * Album id passed to MusicPresent in onCreate; it is set here and not read from the bundle.
     */
    private String albumId="wuqu";

    public TextView title;
    public RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    public boolean status;
    public MusicPresent musicPresent;

    private BaseRecyclerAdapter<LunBoItemBean> mAdapter;
    List<LunBoItemBean> collection = new ArrayList<>();

    private LinearLayoutManager linearLayoutManager;
    private boolean loadState = true;
    /**
     * Set only when a page comes back with no rows at all; only a refresh clears it.
     */
    private boolean noMore=false;//数据加载完了
    /**
     * Page counter from 1, shared by the refresh listener, getJoin's error path and adapterList.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because Android accepts window features only before the
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mp3_xima);
        Minit(this, true);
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
        // When paramBundle is null, xima_name stays null and the toolbar keeps its default title.
        if (paramBundle != null) {
            //标题
            xima_name = paramBundle.getString("title");
            //id
            mId = paramBundle.getString("mId");
        }

        /**
         * 初始化titlebar
         */
        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (xima_name != null) {
            //设置标题
            toolbar.setTitle(xima_name);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * recyclerView设置
         */
        WrapRecyclerView recyclerView = findViewById(R.id.musiclist_recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //瀑布流布局
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Backed by collection, so adapterList's edits to that list are what the adapter shows.
        mAdapter = new BaseRecyclerAdapter<LunBoItemBean>(collection) {
            @Override
            protected int getMyItemViewType(LunBoItemBean model) {
                return R.layout.users_item;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, LunBoItemBean model, int position, int viewType) {
                TrStatic.MixFun(holder, model);
                holder.setNormalImg(R.id.title_img, model.getCoverImg(), thisActivity);
                holder.text(R.id.item_title, model.getTitle());
                // Both item_title and intro are filled from getTitle; the follow button is hidden
                // on every row.
                holder.text(R.id.intro, model.getTitle());
                holder.viewGroup(R.id.guanzhu).setVisibility(View.GONE);
            }
        };
        recyclerView.setAdapter(mAdapter);
        refreshLayout = findViewById(R.id.musiclist_refreshlayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                noMore = false;

                getJoin(page);

                lastId = 999999999;
                refreshLayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {

                // Posted with zero delay, so the noMore check and the request run on a later pass
                // of the UI message queue.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        page++;
                        getJoin(page);

                        // The footer is closed at once here, and getJoin's onFinished closes it
                        // again when the response ends.
                        refreshLayout.finishLoadMore();
                    }
                }, 0);

            }
        });
        // First fetch; the page field is already 1, so adapterList replaces the list.
        getJoin(1);
    }

    long lastId = 999999999;


    /**
     * Fetches one page of /getJoin through TrStatic.getWebData, whose onSuccess passes a state
     * value along with the body. onFinished ends both the refresh and the load-more animations,
     * because this method serves both paths.
     */
    public void getJoin(final int page){
        RequestParams params = Static.getParams("/getJoin");
        params.addQueryStringParameter("page",page+"");

        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failed page is asked again by the next load-more.
                MySecontCategoryListActivity.this.page = page - 1;
            }

            @Override
            public void onSuccess(String result, int state) {
                // With state 1, only page 1 reaches adapterList; with any other state, every page
                // does. Example: state 1 on page 2 drops the body, so collection and noMore stay
                // unchanged.
                if (state==1){
                    if (page==1){
                        adapterList(result, state);
                    }
                }else {
                    adapterList(result, state);
                }
            }

            @Override
            public void onFinished() {

                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });

    }
    /**
     * Parses the body into LunBoItemBean rows and reads the page field, not getJoin's argument, to
     * pick between replacing and appending.
     */
    public void adapterList(String result, int state) {
        List<LunBoItemBean> dataList = ResultUtil.getDataList(result,LunBoItemBean.class).getDataList();

        // Only an empty page ends paging: a page of 5 rows leaves noMore false, so the next
        // pull-up still asks for another page.
        if (dataList.size() == 0) {
            noMore = true;
        }
        if (page == 1) {
            collection.clear();
            collection.addAll(dataList);
            mAdapter.refresh(collection);
            // The empty-list toast appears only for an empty first page that arrived with state 2.
            if (dataList.size()==0&&state==2){
                TrStatic.Dtoast("暂时没有加入任何圈子吆");
            }
        } else {
            collection.addAll(dataList);
            mAdapter.loadMore(dataList);
        }
    }


    @Override
    public void dobusiness(Context context, int position) {
        // Moves the track list's selection to the index passed in.
        musicPresent.changeItem(position);
    }

    @Override
    protected void onResume() {
        // Syncs the track list to the index the music service reports. Any exception is caught and
        // ignored, so super.onResume still runs.
        try{
            if (musicService!=null){
                musicPresent.changeItem(musicService.getIndex());
            }
        }catch (Exception e){

        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Logger.d("子类销毁");

        super.onDestroy();
    }


}
