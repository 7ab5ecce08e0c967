/*
 * Sends the trimmed text of the search box to /searchCategory when the button is pressed or the
 * keyboard action fires. The returned items are shown in a list of rows with a title and a cover.
 * Each success replaces the whole list, while errors and cancels change nothing, so the last
 * results stay.
 */
package com.obrania.guangchangwu;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Searches the categories by a typed word (/searchCategory?keyword) and opens the chosen one.
 */
public class SearchCategoryActivity extends MActivity {
    private EditText searchEdit;
    private WrapRecyclerView recyclerView;
    private BaseRecyclerAdapter<LunBoItemBean> mAdapter;
    /**
     * Backing list of the adapter; search() clears and refills this same list.
     */
    List<LunBoItemBean> collection = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_category);
        Minit(this);
        TrStatic.initToolbar(this, R.id.toolbar, true, getString(R.string.search_category_title));
        searchEdit = $(R.id.search_edit);
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<LunBoItemBean>(collection) {
            @Override
            protected int getMyItemViewType(LunBoItemBean model) {
                // Every item uses the same row layout.
                return R.layout.remen;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, LunBoItemBean model, int position, int viewType) {
                TrStatic.MixFun(holder, model);
                holder.text(R.id.remen_title, model.getTitle());
                holder.setNormalImg(R.id.remen_img, model.getCoverImg(), thisActivity);
            }
        });
        $(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action starts a search, and returning true keeps the event from going
                // further.
                search();
                return true;
            }
        });
    }

    public void search() {
        RequestParams params = TrStatic.getParams("/searchCategory");
        // An empty box still sends a search, with an empty keyword.
        params.addQueryStringParameter("keyword", searchEdit.getText().toString().trim());
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                collection.clear();
                collection.addAll(ResultUtil.getDataList(result, LunBoItemBean.class).getDataList());
                mAdapter.refresh(collection);
                // The empty message is set only after a reply. Before the first search, an empty
                // list therefore shows nothing at all; after it, a search with no results shows
                // the message.
                recyclerView.setEmptyMsg(getString(R.string.search_category_empty));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
