/*
 * Shows a paged list of users returned by "/myCunMinList" for mId; tapping a row opens a frame
 * activity with the user's uuid in its bundle. onCreate builds the list, sets the refresh listener
 * and requests the first page. getRemenTuijian sends each request, and adapterList replaces or
 * extends the shared collection depending on the page field. The listener set last on the refresh
 * layout is the one in effect, and the page and noMore fields tie it to the request callbacks and
 * to adapterList.
 */
package com.obrania.guangchangwu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.arialyy.aria.core.Aria;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.ActivityLauncher;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CunminListActivity extends MActivity {


    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    RefreshLayout refreshLayout;
    /**
     * Backing list for the adapter; page 1 replaces its contents and later pages are appended, so
     * it holds all loaded rows in order.
     */
    List<UserInfo> collection = new ArrayList<>();
    private BaseRecyclerAdapter<UserInfo> mAdapter;
    private TextView textView;
    private ProgressBar progressBar;
    private String tabName;
    private String name;
    private int CategoryId;
    private int page = 1;
    /**
     * Becomes true once a response holds no items and is cleared by refresh; load-more then stops
     * asking for pages.
     */
    private boolean noMore =false;
    private String api = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sannong_item_list);
        Minit(this);
        // Registers this activity with the Aria download library so it can receive download
        // callbacks.
        Aria.download(this).register();
        api = getIntent().getStringExtra("api");
        WrapRecyclerView wRecyclerView = findViewById(R.id.recyclerView);
        wRecyclerView.setEmptyMsg("暂时还没有村民加入哦");
        // The field keeps this view; onFinished uses the field to close both indicators.
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noMore = false;
                        refreshLayout.setNoMoreData(false);
                        page = 1;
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
                        if (noMore)
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        page += 1;
                        getRemenTuijian(page);
                    }
                }, 0);
            }
        });
        wRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A single span lays the users out in one vertical column.
        wRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new BaseRecyclerAdapter<UserInfo>(collection) {
            @Override
            protected int getMyItemViewType(UserInfo m) {
                return R.layout.item_cunmin;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final UserInfo model, int position, int itemViewType) {
                holder.text(R.id.item_title, model.getNickname());
                // Only a non-null avatar is passed through TrStatic.addQiniu and loaded; a null
                // avatar leaves the image view untouched.
                if(model.getAvatar()!=null) {
                    holder.setNormalImg(R.id.title_img, TrStatic.addQiniu(model.getAvatar()), thisActivity);
                }
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row captures its own model, so the uuid in the bundle belongs to
                        // the tapped user.
                        Bundle bundle = new Bundle();
                    bundle.putString("title","个人中心");
                    bundle.putString("isMine","yes");
                    bundle.putString("queryUuid",model.getUuid());
                    ActivityLauncher.startForFrameActivity(2011,bundle);
                    }
                });
            }
        };
        wRecyclerView.setAdapter(mAdapter);

        // replaces the listener set above
        final RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // This local final variable hides the field, but both refer to the same view looked up by
        // the same id.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The field is reset first because adapterList reads the field to decide whether
                // to replace the list.
                page = 1;
                noMore = false;
                getRemenTuijian(page);
                refreshLayout.setNoMoreData(false);

            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Returning here keeps page from growing while no more data can come.
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page += 1;
                        getRemenTuijian(page);
                    }
                }, 0);
            }
        });
        // The field page is still 1 at this point, so the first response replaces the empty list.
        getRemenTuijian(page);

    }


    /**
     * The page parameter hides the field. It goes into the query, gates cached results and on a
     * failure sets the field back to the page before it, while adapterList still reads the field.
     */
    public void getRemenTuijian(final int page) {
        RequestParams params = getDParams( "/myCunMinList");
        params.addQueryStringParameter("mId", mId);
        params.addQueryStringParameter("page", "" + page);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                // cached data is only shown for the first page
                if (isCache == 1) {
                    // For example, a cached page 2 is ignored and only its network response is
                    // appended, so the rows are not added twice.
                    if (page == 1) {
                        adapterList(result,isCache);
                    }
                    return;
                }
                adapterList(result,isCache);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failed page is asked again by the next load-more.
                CunminListActivity.this.page = page - 1;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Both the refresh and load-more indicators are closed here, 500 ms later, rather
                // than in onSuccess.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both are closed because this callback cannot tell whether a refresh or a
                        // load-more started the request.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }, 500);
            }
        });
    }

    /**
     * Decides by the field page, not by the request's page. For example, if a load-more for page 3
     * fails, onError sets the field to 2, and the next load-more asks for page 3 again. A later
     * empty page sets noMore, and nothing is appended.
     */
    public void adapterList(String s,int isCache) {
        List<UserInfo> tempList = ResultUtil.getDataList(s, UserInfo.class).getDataList();
        if (tempList.size() == 0) {
            noMore =true;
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
    public void  dobusiness(Context mContext,int index) {
    }

}
