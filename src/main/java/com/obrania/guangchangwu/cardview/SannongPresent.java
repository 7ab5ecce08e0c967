/*
 * Fills a two-column grid inside a card with items fetched from the "/sannongList" endpoint. The
 * constructor finds the grid view in the card, and init then attaches the adapter and starts the
 * fetch, in that order. The success callback uses categoryAdapter, which stays null until
 * initCategoryRecyclerView has run. Each successful fetch replaces the whole list instead of
 * appending, and the error, cancel and finish callbacks do nothing.
 */
package com.obrania.guangchangwu.cardview;

import android.app.Activity;
import android.content.Context;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obrania.guangchangwu.R;
import com.obrania.guangchangwu.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.present.DBasePresent;
import com.example.threelibrary.present.CommentPresent;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class SannongPresent extends DBasePresent {
    public WrapRecyclerView wrapRecyclerView;
    private BaseRecyclerAdapter<LunBoItemBean> categoryAdapter;
    List<LunBoItemBean> categoryCollection = new ArrayList<>();

    private CommentPresent.OnCommentListener onCommentListener;
    public void setOnCommentListener(CommentPresent.OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    /**
     * ctx is cast to Activity, so passing any other Context throws ClassCastException; cardView
     * must contain the san_nong_ry view.
     */
    public SannongPresent(Context ctx, CardView cardView) {
        super((Activity)ctx);
        wrapRecyclerView = cardView.findViewById(R.id.san_nong_ry);
    }

    @Override
    public void Destroy() {

    }

    /**
     * The adapter is set up before the request is sent, so the response always finds an adapter to
     * refresh.
     */
    public void init() {
        initCategoryRecyclerView();
        getList();
    }

    //获取列表
    public void getList() {
        // The request takes no page or filter parameters; one response supplies the whole list.
        TrStatic.getWebData(Static.getParams("/sannongList"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result,int type) {
                ResultUtil<LunBoItemBean> resultUtil = ResultUtil.getDataList(result, LunBoItemBean.class);
                List<LunBoItemBean> collection = resultUtil.getDataList();
                // Clearing first means a repeated getList call replaces the rows instead of
                // duplicating them.
                categoryCollection.clear();
                categoryCollection.addAll( collection );
                categoryAdapter.refresh(categoryCollection);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });

    }

    public void initCategoryRecyclerView() {
        wrapRecyclerView.setItemAnimator(new DefaultItemAnimator());
        wrapRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        wrapRecyclerView.setAdapter(categoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(categoryCollection) {
            @Override
            protected int getMyItemViewType(LunBoItemBean model) { return R.layout.category_remen_horizontal;}
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, LunBoItemBean model, int position, int viewType) {
                holder.text(R.id.remen_title, model.getTitle());
                // The image is loaded only when a cover address is present; otherwise the view
                // keeps whatever the layout or an earlier binding set.
                if (model.getCoverImg()!=null)
                    holder.setNormalImg(R.id.category_img,  model.getCoverImg() , context);

                // After the title and cover are bound, the holder and model are handed to
                // TrStatic.MixFun.
                TrStatic.MixFun(holder,  model);
            }
        });
    }

}
