/*
 * Shows the detail page for one entry, keyed by the inherited mId, and a grid of other entries
 * from a separate list request. onCreate builds a three-column staggered grid whose adapter is
 * bound to the collection field, then starts getBookInfo and getTuijianBook. getBookInfo stores
 * the parsed entry in detail and fills the header views. getTuijianBook refills collection and
 * refreshes the grid. The two callbacks finish independently, so the header and the grid may
 * appear in either order. The open button hands detail to TrStatic.gotoKanxiSquare, so its value
 * depends on whether getBookInfo has already succeeded.
 */
package com.obrania.guangchangwu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obrania.guangchangwu.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class KanxiInfoActivity extends MActivity implements AdapterView.OnItemClickListener {
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    private BaseRecyclerAdapter<SuperBean> mAdapter;
    public SuperBean detail;
    public SuperBean book;
    @ViewInject(R.id.iv_cover)
    public ImageView iv_cover;  //文章封面
    @ViewInject(R.id.tv_title)
    public TextView tv_title;  //主标题
    @ViewInject(R.id.tv_author)
    public TextView tv_author;  //作者
    @ViewInject(R.id.tv_describe)
    public TextView tv_describe;  //摘要
    private String tabName;
    private TextView textView;
    private ProgressBar progressBar;

    @ViewInject(R.id.fl_add_bookcase)
    public FrameLayout fl_add_bookcase;  //加入书架
    @ViewInject(R.id.fl_add_bookcased)
    public FrameLayout fl_add_bookcased;  //已加入书架
    @ViewInject(R.id.fl_open_book)
    public FrameLayout fl_open_book;  //开始阅读
    private int CategoryId;
    private String name ;

    public String url;
    /**
     * This is the same list object handed to the adapter in onCreate, and getTuijianBook clears
     * and refills it instead of assigning a new list.
     */
    List<SuperBean> collection = new ArrayList<>();
    private int page=1;
    private boolean noMore=false;
    private String api="";
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kanxi_info);
        Minit(this);
        thisActivity = this;
        RecyclerView mRecyclerView = findViewById(R.id.rv_recommend_book);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The grid has three columns that grow vertically; a staggered layout lets each cell keep
        // its own height.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Every item uses one layout id, so getMyItemViewType ignores its argument. Binding sets
        // the name as the title and loads the cover image into iv_cover.
        mAdapter = new BaseRecyclerAdapter<SuperBean>(collection){
            @Override
            protected int getMyItemViewType(SuperBean p) {
                return R.layout.grid_item_bookcase_book;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder helper, SuperBean model, int position, int viewType) {
                helper.text(R.id.tv_title,model.getName());
                helper.setNormalImg(R.id.iv_cover,model.getCoverImg(),thisActivity).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };

        mRecyclerView.setAdapter(mAdapter);
        // Both requests are started back to back and neither waits for the other.
        getBookInfo();
        getTuijianBook();
        fl_add_bookcase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuperBean book = KanxiInfoActivity.this.book;
            }
        });
        fl_open_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detail stays null until getBookInfo succeeds, so a tap before then passes
                // null.
                TrStatic.gotoKanxiSquare(detail);
            }
        });
    }

    public void getBookInfo(){
        RequestParams params= Static.getParams("/getKanxiDetail");
        // Appending an empty string turns mId into its text form for the query string.
        params.addQueryStringParameter("mId",mId+"");
        Static.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result,int code) {
                ResultBean<SuperBean> data = ResultUtil.getData(result, SuperBean.class);
                detail = data.getData();
                // On a missing payload the method returns early, so the views keep their layout
                // defaults and url stays unset.
                if (detail == null) return;
                Toolbar toolbar = findViewById(R.id.toolbar);
                toolbar.setTitle(detail.getName());
                // The title view is cleared and the name goes into tv_author instead.
                tv_title.setText("");
                tv_author.setText(detail.getName());
                tv_describe.setText(detail.getSummary());
                findTextView(R.id.tv_catalog_title).setText(detail.getVenue());
                // These fields are passed through Html.fromHtml, so any markup they contain is
                // rendered as styled text rather than shown literally.
                findTextView(R.id.tv_time).setText(Html.fromHtml(detail.getTimeStr()));
                findTextView(R.id.showstatus).setText(Html.fromHtml(detail.getShowstatus()));
                findTextView(R.id.price).setText(Html.fromHtml(detail.getPrice()));
                findTextView(R.id.pricehigh).setText(Html.fromHtml(detail.getPricehigh()));
                TrStatic.setNormalImg(iv_cover,detail.getCoverImg());
                url = detail.getUrl();
            }

            @Override
            public void onError(Throwable error, boolean b) {
                Logger.d(error);

            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
            @Override
            public void onFinished() {
            }
        });
    }

    public void getTuijianBook(){
        RequestParams params= Static.getParams("/getKanxiTopList");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result,int code) {
                List<SuperBean> dataList = ResultUtil.getDataList(result, SuperBean.class).getDataList();

                // The list is kept as it is only when the callback reports code 2 and the new list
                // compares equal to collection. In every other case collection is cleared,
                // refilled and pushed to the adapter.
                if(code==2 && TrStatic.ObjectEqualsString(collection,dataList)){

                    Logger.d("数据相同哦");
                }else{
                    Logger.d("数据不同哦");

                    collection.clear();
                    collection.addAll(dataList);
                    mAdapter.refresh(collection);
                }
                // After either branch, the adapter is refreshed again with the freshly parsed
                // list.
                mAdapter.refresh(dataList);
            }
            @Override
            public void onError(Throwable error, boolean b) {
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
            @Override
            public void onFinished() {
            }
        });
    }

    public void changeAddShelfState(){
    }

    @Override
    public void dobusiness(Context mContext, int requestCode) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
