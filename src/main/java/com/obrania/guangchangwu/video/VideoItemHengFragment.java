/*
 * Shows a tab's items as a single-column list with paged load-more. loadPage builds a path from
 * the activity's categoryMId and the requested page. Its callback handles the reply inline,
 * replacing the list on page 1 and appending on later pages. An empty first page from the network
 * hands control back to VideoCategoryWrapFragment over EventBus. The fields page and noMoreData
 * are shared by the load-more listener and these callbacks, and the host must be
 * VideoCategoryActivity, since loadPage casts getActivity() to it.
 */
package com.obrania.guangchangwu.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.obrania.guangchangwu.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.util.ActivityLauncher;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.model.RemenBean;
import com.shizhefei.fragment.LazyFragment;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class VideoItemHengFragment extends LazyFragment {
    private int categoryId;
    private String tabName;
    private String category;
    List items = new ArrayList<RemenBean>();
    private BaseRecyclerAdapter adapter;
    private ProgressBar loadingBar;
    private TextView emptyView;
    private RefreshLayout refreshLayout;
    /**
     * Requested page; load-more raises it and onError lowers it, and no refresh listener is set,
     * so it is never reset to 1.
     */
    private int page = 1;
    /**
     * Set once a reply has fewer than 20 rows and never cleared in this fragment, so paging ends
     * for the life of the instance.
     */
    private boolean noMoreData = false;

    public void loadPage(final int page) {
        String categoryMId = ((VideoCategoryActivity)getActivity()).categoryMId;
        // For categoryMId "12" and page 2 the path is "/getYouKuXiqu/12/2"; unlike
        // VideoItemFragment, nothing goes in the query string.
        RequestParams params = TrStatic.getParams("/getYouKuXiqu/" + categoryMId + "/" + page);
        TrStatic.XCallBack xCallBack=new TrStatic.XCallBack() {

            @Override
            public void onSuccess(String result, int isCache) {
                // Unlike VideoItemFragment, this checks the requested page captured at call time.
                // A cached reply (isCache 1) for any page after the first is ignored.
                if(page>1 && isCache==1){
                    return;
                }
                List<RemenBean> remens = ResultUtil.getDataList(result, RemenBean.class).getDataList();
                // Fewer than 20 rows marks the last page; a reply of 7 rows, for example, stops
                // later load-more requests.
                if(remens.size()<20){
                    noMoreData=true;
                }
                //判断是不是同一页数据
                if(page==1) {
                    // An empty first page from the network sends "VideoItem_1" to the wrapper so
                    // it switches to tab 1. It also shows a toast and hides the list. Handling
                    // then continues, and items is cleared.
                    if (isCache == 2 && remens.size()==0) {
                        EventBus.getDefault().post(new EventUtil().setMsg("VideoItem_1"));
                        Toasty.info(getContext(), "暂无最新数据", Toast.LENGTH_LONG, true).show();
                        // Hides the refresh layout along with the list inside it; nothing in this
                        // fragment shows it again.
                        findViewById(R.id.refreshLayout).setVisibility(View.GONE);
                    }

                    // An identical first page from the network leaves the current list untouched.
                    if (isCache == 2 && TrStatic.ObjectEqualsString( items,remens)) {
                        Logger.d("数据相同哦");
                        return;
                    }else{
                        Logger.d("数据不同哦");
                    }
                    items.clear();
                    items.addAll(remens);
                    adapter.refresh(items);
                }else{
                    // Later pages append to items and pass only the new rows to the adapter.
                    items.addAll(remens);
                    adapter.loadMore(remens);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failed page is asked again by the next load-more.
                VideoItemHengFragment.this.page = page - 1;
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
                // Stops the load-more footer and any refresh indicator once the request ends,
                // whatever its outcome.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        };
        //如果category等于经典，取消优酷请求
        if(category.equals("经典")){
            params = TrStatic.getParams("/getXiqu/" + categoryMId + "/" + page);
        }
        TrStatic.getWebData(params,xCallBack);
    }
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // Shows emptyView and hides loadingBar for any message it receives.
            emptyView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
    };
    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        tabName = getArguments().getString("intent_String_tabName");
        categoryId = getArguments().getInt("CategoryId");
        category = getArguments().getString("category");

        setContentView(R.layout.fragment_tabmain_item);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new BaseRecyclerAdapter<RemenBean>(items) {
            @Override
            protected int getMyItemViewType(RemenBean item) {
                return com.example.threelibrary.R.layout.video_remen_heng;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, RemenBean item, int position, int viewType) {
                holder.text(com.example.threelibrary.R.id.remen_title, item.getTitle());
                // The update time gets a "更新时间:" prefix, and a null time prints as "null".
                holder.text(com.example.threelibrary.R.id.my_topic_date, "更新时间:"+ item.getChangeTime());
                if (item.getCoverImg() != null) {
                    holder.setNormalImg(com.example.threelibrary.R.id.remen_img, item.getCoverImg(), VideoItemHengFragment.this.getContext());
                }
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows here open through openRemenItem, where VideoItemFragment uses
                        // openRemenVideo.
                        ActivityLauncher.openRemenItem(item);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);


        // Only load-more is wired here, so from the first load page only moves forward, apart from
        // onError lowering it again.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refresh) {
                // A zero delay still moves the check until after this callback returns, on the
                // layout's message queue.
                refresh.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMoreData) {
                            refresh.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        loadPage(page);
                    }
                }, 0);
            }
        });
        // Initial request for page 1, made when the lazy view is created.
        loadPage(page);
    }
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Drops pending messages with what 1, so handleMessage cannot run on destroyed views.
        handler.removeMessages(1);
    }
}
