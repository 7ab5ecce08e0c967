/*
 * Loads villages from /nearByCunList once, when the screen is created, and lists them by name and
 * cover. Tapping a row posts event 10012 carrying that row's CunBean on the default EventBus and
 * then closes the screen. Whichever screen subscribes to that code receives the choice.
 */
package com.obrania.guangchangwu.cun;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.CunBean;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.obrania.guangchangwu.MActivity;
import com.obrania.guangchangwu.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Lists villages; the chosen one goes back to the publish screen (event 10012 with its CunBean).
 */
public class NearByCunActivity extends MActivity {
    private BaseRecyclerAdapter<CunBean> mAdapter;
    /**
     * Backing list of the adapter, refilled in place by getCun().
     */
    List<CunBean> collection = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by_cun);
        Minit(this);
        TrStatic.initToolbar(this, R.id.toolbar, true, getString(R.string.near_by_cun_title));
        RecyclerView recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<CunBean>(collection) {
            @Override
            protected int getMyItemViewType(CunBean model) {
                return R.layout.remen;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final CunBean model, int position, int viewType) {
                holder.text(R.id.remen_title, model.getName());
                holder.setNormalImg(R.id.remen_img, model.getCoverImg(), thisActivity);
                // The listener is set again at each bind, so a recycled row always reports the
                // village it now shows.
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model sent is the one captured for this bind, and it is posted
                        // before the screen finishes.
                        EventBus.getDefault().post(new EventUtil().setTypeCode(10012).setData(model));
                        finish();
                    }
                });
            }
        });
        // Runs after the adapter is set, because the reply refreshes it.
        getCun();
    }

    public void getCun() {
        RequestParams params = TrStatic.getParams("/nearByCunList");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                // A success replaces all rows. Errors leave the list as it was, which is empty if
                // the first request fails.
                collection.clear();
                collection.addAll(ResultUtil.getDataList(result, CunBean.class).getDataList());
                mAdapter.refresh(collection);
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
