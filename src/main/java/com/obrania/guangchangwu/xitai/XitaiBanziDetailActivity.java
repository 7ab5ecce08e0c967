/*
 * An activity that shows a venue header and a paged list of items from /getXitaibanziKanxiList,
 * filtered by mId and the previous screen's venueid. Pull-to-refresh resets to page 1 and
 * load-more requests the next page; both go through getRemenTuijian. adapterList then replaces the
 * list on page 1 or appends later pages. The page field, the noMore flag and the shared collection
 * tie the refresh listener, the network callback and adapterList together.
 */
package com.obrania.guangchangwu.xitai;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obrania.guangchangwu.MActivity;
import com.obrania.guangchangwu.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XitaiBanziDetailActivity extends MActivity {
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    /**
     * The adapter's backing list; adapterList clears it on page 1 and appends to it otherwise.
     */
    List<SuperBean> collection = new ArrayList<>();
    private TextView textView;
    private int page = 1;
    /**
     * Set once a page comes back empty and cleared again by refresh.
     */
    private boolean noMore = false;
    private String api = "";

    RefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private String tabName;
    private int CategoryId;
    private String name;
    private BaseRecyclerAdapter<SuperBean> mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xitaibanzi_detail);
        Minit(this);

        //获取上级页面传过来的数据
        String venue=paramBundle.getString("venue");
        TextView juchangName=findTextView(R.id.vanue);
        juchangName.setText(venue);

        ImageView juchangBackground=findImageView(R.id.juchang_background);
        TrStatic.setImageViewByUrl(juchangBackground,"http://img.media-host.example/15/juchang.jpeg");




        api = getIntent().getStringExtra("api");
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        refreshLayout =findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noMore = false;
                        refreshLayout.setNoMoreData(false);
                        page=1;
                        getRemenTuijian(page);
                        refreshLayout.finishRefresh();
                    }
                }, 0);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore){
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        page++;
                        getRemenTuijian(page);
                    }
                }, 0);
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with a single span, which lays items out as a plain vertical list.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        mAdapter = new BaseRecyclerAdapter<SuperBean>(collection) {
            @Override
            protected int getMyItemViewType(SuperBean bean) {
                return R.layout.category_remen_horizontal;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final SuperBean model, int position, int type) {
                holder.text(R.id.remen_title, model.getName());
                holder.text(R.id.remen_summary,model.getSummary());
                // The cover is loaded only when the bean has an image URL.
                if (model.getCoverImg()!=null){
                    holder.setNormalImg(R.id.category_img, model.getCoverImg(), thisActivity);
                }

                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrStatic.gotoKanxiSquare(model);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        // This registration replaces the listener set above, because the layout keeps one
        // refresh/load-more listener. It refreshes without posting and stops load-more early once
        // noMore is set.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                page=1;
                noMore = false;
                getRemenTuijian(page);
                refreshLayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore){
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            // Returning here keeps page unchanged, so no request is sent for a
                            // page past the end.
                            return;
                        }
                        page++;
                        getRemenTuijian(page);
                    }
                }, 0);
            }
        });
        getRemenTuijian(page);
    }

    @Override
    public void dobusiness(Context mContext, int Actionflag) {

    }

    /**
     * The page parameter hides the field. The callback below tests the requested page, while
     * adapterList reads the field.
     */
    public void getRemenTuijian(int page){

        RequestParams rp= TrStatic.getParams("/getXitaibanziKanxiList");


        rp.addQueryStringParameter("mId",mId);
        //上级界面传过来的
        rp.addQueryStringParameter("venueid",paramBundle.getString("venueid"));

        rp.addQueryStringParameter("page",page+"");
        TrStatic.getWebData(rp, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                // Cached data is applied only to the first page, so stale cache cannot append
                // duplicate rows to a longer list.
                if (isCache == 1) {
                    if (page == 1) {
                        adapterList(result,isCache);
                    }
                } else {
                    adapterList(result,isCache);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failed page is asked again by the next load-more.
                XitaiBanziDetailActivity.this.page = page - 1;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and error. After a 500 ms delay it ends whichever of
                // refresh or load-more is still running.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }, 500);
            }
        });
    }

    public void adapterList(String result,int isCache) {
        // Parses the JSON result into SuperBean items.
        ResultUtil resultUtil=ResultUtil.getDataList(result,SuperBean.class);
        List<SuperBean> list = resultUtil.getDataList();
        // An empty page sets noMore, so the next load-more reports that there is no more data
        // instead of requesting again.
        if (list.size() == 0) {
            noMore = true;
        }
        // Uses the field: after refresh page is 1 and the list is replaced; after load-more to
        // page 2 the new items are appended through loadMore.
        if (page == 1) {
            collection.clear();
            collection.addAll(list);
            mAdapter.refresh(collection);
            // The notice is shown only for an empty first page when isCache is 2.
            if (list.size() == 0 && isCache == 2) {
                TrStatic.Dtoast("\u6682\u65f6\u6ca1\u6709\u52a0\u5165\u4efb\u4f55\u5708\u5b50\u5406");
            }
        } else {
            collection.addAll(list);
            mAdapter.loadMore(list);
        }
    }

}
