/*
 * Drives the comment area of a detail screen. It binds the input bar and list views, pages
 * comments in from the server, posts top-level comments and replies, toggles likes and the collect
 * state, and keeps the count badge current. initCommitView must run first: it finds the views,
 * attaches the keyboard listener, picks one of two adapters, then starts the list, share-info and
 * collect-status requests. Item clicks set the reply target (parentMId, toId, toUuid, nowitemId),
 * the submit button reads it, and initComment clears it. A subclass supplies callback(), which
 * moreComment() raises, and Destroy() drops the views at teardown.
 */
package com.example.threelibrary.present;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allen.library.SuperTextView;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.dialog.BottomSelectDialog;
import com.example.threelibrary.model.ArticleBean;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.CommentBean;
import com.example.threelibrary.model.CommonResult;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SecontCommentBean;
import com.example.threelibrary.model.SelectBean;
import com.example.threelibrary.util.CommentListTextView;
import com.example.threelibrary.util.CommentMsgUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SystemUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.TextEditTextView;
import com.example.threelibrary.zujian.MyStaggeredGridLayoutManager;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.belsatra.baselibrary.model.ShareInfo;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Abstract so that each screen decides how to handle a CommenCallBackBean; in this class only
 * moreComment() raises one.
 */
public abstract class CommentPresent extends DBasePresent {


    /**
     * Pull-to-refresh container found in initCommitView. Its refresh and load-more callbacks move
     * page and lastCreateTime, and getComment's onFinished closes both indicators.
     */
    RefreshLayout refreshLayout;
    //接受初始化变量
    public TextView msg_edit_tv;
    public TextEditTextView msg_edit_text;
    public Button submit;
    public ImageView ic_comment;
    private LinearLayout ic_comment_collect_wrap;
    private ImageView ic_comment_collect;
    private ImageView ic_comment_collected;
    public LinearLayout comment_up;
    public LinearLayout msg_area;
    public LinearLayout msg_area_up;
    public TextView msg_edit_tv_up;
    public LinearLayout more_comment;
    public LinearLayout lo_share;
    public WrapRecyclerView recyclerView;
    public LinearLayout no_comment;
    public SuperTextView comment_sum;
    /**
     * The constructor's activity cast to DActivity, so any other Activity type fails there; used
     * to start the detail screen and to read shareInfo.
     */
    public DActivity dActivity;
    /**
     * Built by messageAdapter or defaltAdapter over the same collection list, so edits to
     * collection show once the adapter is refreshed.
     */
    private BaseRecyclerAdapter<CommentBean> mAdapter;
    /**
     * Every comment loaded so far, in response order: page 1 replaces it, later pages append, and
     * "top" mode trims it to three.
     */
    List<CommentBean> collection = new ArrayList<>();
    /**
     * Id of the item under discussion; sent as activity_id when posting, as mId when listing and
     * checking collect state, and as collectId when collecting.
     */
    String activity_id;
    /**
     * Total from the list response's msg, plus one for each successful post; the badge text is
     * derived from it.
     */
    int count = 0;
    String detailType;
    private Boolean noCommentList = false;
    /**
     * Adapter position that a tap on comment_sum scrolls to.
     */
    public int commentPosition = 1;
    /**
     * Comment being replied to; null, empty or "-1" makes the next submit a top-level comment.
     */
    public String parentMId = null;
    /**
     * When set, submit always replies to this comment, and with detailType "504" getComment sends
     * it as a filter.
     */
    public String queryParentMId = null;
    /**
     * Index in collection of the comment being replied to, or -1; a reply returned with type code
     * 2 is appended to that entry's replies.
     */
    int nowitemId = -1;
    /**
     * Id and uuid of the reply being answered; 0 and "" mean the reply goes to the parent comment
     * only.
     */
    int toId = 0;
    String toUuid = "";
    String msg = "";
    /**
     * One-based page sent to the server; page 1 replaces the list, any higher page appends.
     */
    int page = 1;
    /**
     * Set when a page brings fewer than 20 items; load-more then stops asking until a refresh
     * clears it.
     */
    private boolean noMore = false;
    /**
     * Paging cursor: the current time on refresh, otherwise the create time of the last loaded
     * comment.
     */
    long lastCreateTime = System.currentTimeMillis();
    private boolean dataLoadState = false;
    public TextView textView;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Sent with every request as fun; 3 turns off pull-to-refresh, and 25 with no queryParentMId
     * selects the message layout.
     */
    public int fun;
    /**
     * "top" shows a three-item preview with refresh and load-more off; any other value gives the
     * full pageable list.
     */
    public String commitType = "all";
    /**
     * Adapter position that a tap on ic_comment scrolls to after moreComment().
     */
    public Integer stepPosition = 0;
    /**
     * One-shot scroll request set after posting in a replies view; the next adapterList scrolls to
     * itemNumber and then clears both.
     */
    public boolean scroll = false;
    public int itemNumber = 0;
    /**
     * Notified by adapterList with code 20001 when a response of type code 2 carries no items;
     * null means no one is told.
     */
    private OnCommentListener commentListener;

    /**
     * Releases views, adapter and list. No other method may run afterwards, because each one
     * dereferences at least one of these fields; the list and collect answers still out are then
     * dropped.
     */
    public void Destroy(){
      if (recyclerView != null) {
          recyclerView.removeAllViews();
          recyclerView = null;
      }
      collection= null ;
      no_comment= null ;
      msg_area= null ;
      msg_area_up= null ;
      more_comment= null ;
      lo_share= null ;
      refreshLayout= null ;
      comment_up= null ;
      msg_edit_tv_up= null ;
      msg_edit_text= null ;
      submit= null ;
      ic_comment_collect_wrap= null ;
      ic_comment_collect= null ;
      ic_comment_collected= null ;
      mAdapter= null ;
      commentListener= null ;
      textView= null ;
      coordinatorLayout = null ;
      comment_sum = null ;
      ic_comment = null ;
}

    public String getQueryParentMId() {
        return queryParentMId;
    }

    public void setQueryParentMId(String queryParentMId) {
        this.queryParentMId = queryParentMId;
    }



    public int getCommentPosition() {
        return commentPosition;
    }

    public void setCommentPosition(int commentPosition) {
        this.commentPosition = commentPosition;
    }

    /**
     * Implemented by the subclass; moreComment() calls it with callback type 2002.
     */
    protected abstract void callback(CommenCallBackBean commenCallBackBean);

    /**
     * adapterList sends it a CommentMsgUtil; the only code sent in this class is 20001.
     */
    public interface OnCommentListener {
        void callback(CommentMsgUtil checkProfilUtil);
    }

    public void setOnCommentListener(OnCommentListener commentListener) {
        this.commentListener = commentListener;
    }


    /**
     * Only stores values; no view is touched until initCommitView. activity must be a DActivity,
     * and fun, commitType and detailType later choose layout, endpoints and request parameters.
     */
    public CommentPresent(Activity activity, String activity_id, int fun,String commitType,String detailType) {
        super(activity);
        dActivity = (DActivity) activity;
        this.activity_id = activity_id;
        this.detailType = detailType;
        this.fun = fun;
        this.commitType = commitType;
    }

    /**
     * Posts a top-level comment. Content that is null, empty or only whitespace shows a toast and
     * sends nothing; otherwise commentInsert sends it and, on type code 1, puts the returned
     * comment at index 0.
     */
    public void commentFirst(CommentBean bean) {
        RequestParams params = TrStatic.getParams((TrStatic.API + "/postSquareCommit"));
        // isEmpty catches null and ""; the trim test catches text such as "   ".
        if (StringUtils.isEmpty(bean.getContent()) || bean.getContent().trim().length() == 0) {
            TrStatic.Dtoast(context, "评论内容不能为空");
        } else {
            params.addQueryStringParameter("content", bean.getContent());
            params.addQueryStringParameter("activity_id", "" + activity_id);
            params.addQueryStringParameter("fun", "" + fun);
            params.addQueryStringParameter("detailType", "" + detailType);
            commentInsert(params);
        }
    }

    /**
     * Posts a reply under parentMId, optionally aimed at the reply given by toId and toUuid. Blank
     * content and a null parent id each stop with a toast before any request is built.
     */
    public void commentSecont(SecontCommentBean bean) {
        if (StringUtils.isEmpty(bean.getContent()) || bean.getContent().trim().length() == 0) {
            TrStatic.Dtoast(context, "评论内容不能为空");
        } else {
            if (null == bean.getParentMId()) {
                TrStatic.Dtoast(context, "系统错误，请反馈给客服");
            } else {
                RequestParams params = TrStatic.getParams((TrStatic.API + "/postSquareCommit"));
                params.addQueryStringParameter("content", bean.getContent());
                params.addQueryStringParameter("activity_id", "" + activity_id);
                params.addQueryStringParameter("parent_id", bean.getParentMId());
                // Numbers go as text; toId 0 with toUuid "" marks a reply to the parent comment
                // itself.
                params.addQueryStringParameter("toId", "" + bean.getToId());
                params.addQueryStringParameter("toUuid", "" + bean.getToUuid());
                params.addQueryStringParameter("fun", "" + fun);
                params.addQueryStringParameter("detailType", "" + detailType);
                commentInsert(params);

            }

        }
    }

    /**
     * Sends a post with the loading dialog up; onFinished hides it after success, error or cancel
     * alike. On success it bumps the badge, patches or reloads the list, clears the reply target
     * through initComment and re-applies the "top" trim.
     */
    public void commentInsert(RequestParams params) {
        baseActivity.loading.show();
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                Log.d("tbtbtb", result + "错误5");
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // The count is the one the list last reported (count), not the badge text, which
                // shows "99+" over 99. A count of 0 also makes the badge visible again.
                if (count == 0) {
                    comment_sum.setVisibility(View.VISIBLE);
                }
                // Example: count 99 becomes 100 and the badge reads "99+"; count 5 becomes 6 and
                // reads "6".
                count = count + 1;
                comment_sum.getCenterTextView().setText(count > 99 ? "99+" : "" + count);
                ResultBean<CommentBean> bean = ResultUtil.getData(result, CommentBean.class);
                //添加的是二级评论
                if (StringUtils.isNotEmpty(queryParentMId)) {
                    // A replies view reloads from page 1 instead of patching, and asks adapterList
                    // to scroll to one past the current last item; with 7 loaded items itemNumber
                    // becomes 8.
                    page = 1;
                    lastCreateTime = System.currentTimeMillis();
                    scroll = true;
                    if (null != collection) {
                        itemNumber = collection.size() + 1;
                    } else {
                        itemNumber = 1;
                    }
                    // getComment answers later, so setNoMoreData below runs before the new page
                    // arrives.
                    getComment();
                    refreshLayout.setNoMoreData(false);
                } else {

                    CommentBean commentBean = bean.getData();
                    // With type code 2 the body is parsed again as SecontCommentBean and added to
                    // the replies of the comment at nowitemId; type code 1 puts the new comment
                    // first; any other code leaves the list unchanged.
                    if (bean.getTypeCode() == 2) {
                        SecontCommentBean reply = ResultUtil.getData(result, SecontCommentBean.class).getData();
                        collection.get(nowitemId).getSecontList().add(reply);
                        mAdapter.refresh(collection);
                    } else if (bean.getTypeCode() == 1) {
                        //添加数据第一条
                        collection.add(0, commentBean);
                        mAdapter.refresh(collection);
                    }

                }


                TrStatic.Dtoast(context, "评论成功");
                // Clears the reply target and the text box, so the next submit is top-level again
                // unless queryParentMId is set.
                initComment();
                // A new top-level comment can push a "top" preview to four items; this trims it
                // back to three.
                refreshCommitView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("tbtbtb", "错误4" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("tbtbtb", "错误1");
            }

            @Override
            public void onFinished() {
                baseActivity.loading.dismiss();
                Log.d("tbtbtb", "完成");
            }

            @Override
            public int hashCode() {
                Log.d("tbtbtb", "错误3");
                return super.hashCode();
            }
        });
    }

    /**
     * Needs recyclerView, so it only works after initCommitView.
     */
    public void addHeaderView(View header) {
        recyclerView.addHeaderView(header);
    }


    /**
     * Sends a like (1) or unlike (0) for one comment. Callers change the item locally before this
     * request returns, and the answer is only logged, never applied to the list.
     */
    public void like(int like, String mId) {

        RequestParams params = TrStatic.getParams((TrStatic.API + "/squarePostLike"));
        params.addQueryStringParameter("mId", mId);
        params.addQueryStringParameter("fun", "" + fun);
        params.addQueryStringParameter("detailType", "" + detailType);
        params.addQueryStringParameter("setlike", "" + like);
        params.addQueryStringParameter("discussType", "1002");
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                Logger.d(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }
        });
    }

    /**
     * Removes the item at position from collection only when the answer has type code 1; other
     * answers and errors leave the list as it is. position is the index captured when the row was
     * bound.
     */
    public void delComment(CommentBean bean, int position) {

        RequestParams params = TrStatic.getParams((TrStatic.API + "/delComment"));
        params.addQueryStringParameter("mId", bean.getmId());
        params.addQueryStringParameter("fun", "" + fun);
        params.addQueryStringParameter("detailType", "" + detailType);
        params.addQueryStringParameter("discussType", "1002");
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                ResultBean resultBean = ResultUtil.getData(result, CommonResult.class);
                if (resultBean.getTypeCode() == 1) {
                    collection.remove(position);
                    mAdapter.refresh(collection);
                    TrStatic.toasty("删除成功");
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }
        });

    }

    /**
     * Requests one page using page and lastCreateTime as cursor. detailType "504" switches to
     * another endpoint and adds queryParentMId; if that is null, "" + null sends the text "null".
     */
    public void getComment() {
        String path = "/commentListByTime";
        if ("504".equals(detailType)) {
            path = "/discussDetailCommentList";
        }
        RequestParams params = TrStatic.getParams("" + TrStatic.API + path);
        params.addQueryStringParameter("page", "" + page);
        params.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
        params.addQueryStringParameter("mId", "" + activity_id);
        params.addQueryStringParameter("fun", "" + fun);
        params.addQueryStringParameter("detailType", "" + detailType);
        if ("504".equals(detailType)) {
            params.addQueryStringParameter("queryParentMId", "" + queryParentMId);
        }
        // getWebData reports a type code with the body; onFinished stops both spinners on every
        // outcome and does nothing once Destroy() has nulled refreshLayout.
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int typecode) {
                // Responses with type code 1 (the cached copy) do not reach adapterList here, nor
                // any answer after Destroy().
                if (typecode != 1 && collection != null) {
                    adapterList(result, typecode);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
                if (refreshLayout == null) return;
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });


    }

    /**
     * Parses one page and applies it. In order: it notifies the listener on an empty page,
     * refreshes the badge from msg, sets the load-more state by page size, merges into collection,
     * re-applies the "top" trim and posts the pending scroll.
     */
    public void adapterList(String result, int typeCode) {


        ResultBean<CommentBean> beans = ResultUtil.getDataList(result, CommentBean.class);
        List<CommentBean> pageItems = beans.getDataList();
        // typeCode is the transport code from getWebData, while beans.getTypeCode() below is the
        // code inside the body; the two are checked separately.
        if (typeCode == 2 && pageItems.size() == 0) {
            CommentMsgUtil commentMsg = new CommentMsgUtil();
            commentMsg.setTypeCode(20001);
            if (commentListener != null) {
                commentListener.callback(commentMsg);
            }
        }


        if (beans.getTypeCode() == 1) {
            // msg carries the total as decimal text, and parseInt throws on anything else.
            // Example: "250" gives count 250 and badge "99+"; "0" hides the badge.
            count = Integer.parseInt(beans.getMsg());
            if (beans.getMsg().equals("0")) {
                comment_sum.setVisibility(View.GONE);
            } else {
                comment_sum.setVisibility(View.VISIBLE);
                int countNumber = Integer.parseInt(beans.getMsg());
                if (countNumber > 99) {
                    comment_sum.getCenterTextView().setText("99+");
                } else {
                    comment_sum.getCenterTextView().setText(beans.getMsg());
                }
            }
        }

        // The page size is 20. A page of 20 leaves load-more on, while 13 items set noMore and
        // show the no-more footer. When the total is an exact multiple of 20, one more request
        // that returns a short page is needed to reach the end.
        if (pageItems.size() < 20) {
            noMore = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
        }

        // Page 1 replaces the contents and rebinds everything; later pages append to collection
        // and hand only the new items to loadMore.
        if (page == 1) {
            collection.clear();
            collection.addAll(pageItems);
            mAdapter.refresh(collection);
        } else {
            collection.addAll(pageItems);
            mAdapter.loadMore(pageItems);
        }

        refreshCommitView();


        // The scroll runs 10 ms later on the task queue, after this method's adapter updates are
        // issued; scroll is cleared first so each request scrolls once.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scroll) {
                    scroll = false;
                    // Relies on the MyStaggeredGridLayoutManager set in initCommitView being a
                    // StaggeredGridLayoutManager.
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    staggeredGridLayoutManager.scrollToPositionWithOffset(itemNumber, 0);
                    itemNumber = 0;
                }
            }
        }, 10l);


    }

    /**
     * Finds both containers by id through $ and runs the full setup.
     */
    public void initCommitView() {
        initCommitView(
                $(R.id.msg_area),
                $(R.id.comment_area));
    }


    /**
     * When fun is 25 and queryParentMId is empty, this must be called before initCommitView,
     * because that branch shows msg_area_up. The inner text view is optional and, when present,
     * opens the editor.
     */
    public void setMsgAreaUp(LinearLayout msg_area_up) {
        this.msg_area_up = msg_area_up;
        msg_edit_tv_up = msg_area_up.findViewById(R.id.msg_edit_tv_up);
        if (msg_edit_tv_up != null) {
            msg_edit_tv_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEdit();
                }
            });
        }

    }

    /**
     * Both this and showCollectWrap need initCommitView to have found ic_comment_collect_wrap.
     */
    public void dismissCollectWrap() {
        ic_comment_collect_wrap.setVisibility(View.GONE);
    }

    public void showCollectWrap() {
        ic_comment_collect_wrap.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the collapsed comment_up bar, focuses the editor and toggles the soft keyboard; the
     * keyboard and focus listeners bring the bar back.
     */
    public void showEdit() {
        comment_up.setVisibility(View.GONE);
        msg_edit_text.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) msg_edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Order matters here. The keyboard listener is attached first, then views are found in the two
     * containers, listeners are wired and an adapter is chosen. Only after that do initComment and
     * the network calls run, because their callbacks use the editor, adapter, badge and collect
     * icons.
     */
    public void initCommitView(LinearLayout msg_area, LinearLayout comment_area) {
        attachKeyboardListeners(R.id.parent_view);
        comment_sum = msg_area.findViewById(R.id.comment_sum);
        ic_comment = msg_area.findViewById(R.id.ic_comment);
        msg_edit_text = msg_area.findViewById(R.id.msg_edit_text);
        msg_edit_tv = msg_area.findViewById(R.id.msg_edit_tv);
        submit = msg_area.findViewById(R.id.submit);
        comment_up = msg_area.findViewById(R.id.comment_up);
        lo_share = msg_area.findViewById(R.id.lo_share);
        ic_comment_collect = msg_area.findViewById(R.id.ic_comment_collect);
        ic_comment_collect_wrap = msg_area.findViewById(R.id.ic_comment_collect_wrap);
        ic_comment_collected = msg_area.findViewById(R.id.ic_comment_collected);
        no_comment = comment_area.findViewById(R.id.no_comment);
        more_comment = comment_area.findViewById(R.id.more_comment);
        recyclerView = comment_area.findViewById(R.id.recyclerView);

        // Raises moreComment to the subclass, then scrolls the list to stepPosition.
        ic_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreComment();
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                staggeredGridLayoutManager.scrollToPositionWithOffset(stepPosition, 0);
            }
        });

        comment_sum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                staggeredGridLayoutManager.scrollToPositionWithOffset(commentPosition, 0);

            }
        });

        // The two icons swap at once, before any answer; collect(2) clears and collect(1) sets,
        // and the response is ignored.
        ic_comment_collected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ic_comment_collect.setVisibility(View.VISIBLE);
                ic_comment_collected.setVisibility(View.GONE);
                collect(2);
            }
        });
        ic_comment_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ic_comment_collect.setVisibility(View.GONE);
                ic_comment_collected.setVisibility(View.VISIBLE);
                collect(1);
            }
        });

        msg_edit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEdit();
            }
        });

        // fun 3 only turns off pull-to-refresh; load-more is set by the code below.
        refreshLayout = (RefreshLayout) comment_area.findViewById(R.id.refreshLayout);
        if (fun == 3) {
            refreshLayout.setEnableRefresh(false);
        }


        // In "top" mode the list is a fixed preview, so refresh, load-more and overscroll drag are
        // all off.
        if (commitType.equals("top")) {
            if (refreshLayout != null) {
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableOverScrollDrag(false);
            }

        }

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // A refresh restarts paging from page 1 with the current time as the cursor,
                    // and clears noMore.
                    page = 1;
                    noMore = false;
                    lastCreateTime = System.currentTimeMillis();
                    getComment();
                    refreshlayout.setNoMoreData(false);//恢复上拉状态
                }

                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // Posted with zero delay, so the check runs after this callback has returned.
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Past the last page the footer shows "no more data" and nothing is
                            // asked.
                            if (noMore) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            page = page + 1;
                            if (collection == null || collection.size() <= 0) {
                                lastCreateTime = System.currentTimeMillis();
                            } else {
                                // The cursor becomes the create time of the last loaded comment,
                                // and the next page is requested with it.
                                lastCreateTime = collection.get(collection.size() - 1).getCreateTime();
                                getComment();
                            }

                        }
                    }, 0);


                }
            });
        }


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // iflogin(true) gates posting on being logged in. In a replies view queryParentMId
                // overrides any reply target picked from the list.
                if (TrStatic.iflogin(true)) {
                    if (StringUtils.isNotEmpty(queryParentMId)) {
                        parentMId = queryParentMId;
                    }
                    // Example: parentMId "-1" or null builds a CommentBean for commentFirst; "abc"
                    // builds a reply with the stored toId and toUuid.
                    if (StringUtils.isEmpty(parentMId) || "-1".equals(parentMId)) {
                        CommentBean bean = new CommentBean();
                        bean.setContent(msg_edit_text.getText().toString());
                        commentFirst(bean);
                    } else {
                        SecontCommentBean bean = new SecontCommentBean();
                        bean.setContent(msg_edit_text.getText().toString());
                        bean.setParentMId(parentMId);
                        bean.setToId(toId);
                        bean.setToUuid(toUuid);
                        commentSecont(bean);
                    }


                }

            }
        });

        // Greys the submit button when the box is empty and colours it once there is text; msg
        // mirrors the current text.
        msg_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                msg = msg_edit_text.getText().toString();
                if (msg.length() < 1) {
                    submit.setBackgroundResource(R.drawable.commit_radius_grey_button); //设置图片ID
                } else {
                    submit.setBackgroundResource(R.drawable.commit_radius_yellow_button); //设置图片ID
                }
            }
        });


        // When the editor reports the keyboard hidden by a key, the collapsed bar comes back.
        msg_edit_text.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            public void onKeyHide(int event, KeyEvent keyEvent) {
                comment_up.setVisibility(View.VISIBLE);
            }
        });

        msg_edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard for that view and shows the collapsed bar again.
                if (!hasFocus) {
                    hideKeyboard(v);
                    comment_up.setVisibility(View.VISIBLE);
                }
            }
        });

        lo_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's cached shareInfo when present, or asks for it again with the
                // loading indicator; setup already asks once, without the indicator.
                if (dActivity.shareInfo == null) {
                    getShareInfo(true);
                } else {
                    TrStatic.share(dActivity.shareInfo);
                }
            }
        });
        View footer = LayoutInflater.from(context).inflate(R.layout.comment_item_footer, null);
        footer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        if (more_comment != null) {
            more_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreComment();
                }
            });
        }

        // Makes the editor focusable in touch mode before focusing it, then toggles the keyboard.
        if (no_comment != null) {
            no_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    msg_edit_text.setFocusable(true);
                    msg_edit_text.setFocusableInTouchMode(true);
                    msg_edit_text.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) msg_edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
        }


        if (recyclerView != null) {
            // A one-column vertical staggered grid, which lays the comments out as a plain list.
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            MyStaggeredGridLayoutManager layoutManager = new MyStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL) {
            };
            recyclerView.setLayoutManager(layoutManager);
            // fun 25 with no queryParentMId uses the message layout: the collapsed bar is emptied
            // and made transparent, msg_area_up is shown and comment_area moves 50 dp down. Every
            // other case hides msg_area_up and leaves 50 dp at the bottom.
            if (fun == 25 && StringUtils.isEmpty(queryParentMId)) {
                this.comment_up.removeAllViews();
                this.comment_up.setAlpha(0);
                this.msg_area_up.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams comment_area_params = (RelativeLayout.LayoutParams) comment_area.getLayoutParams();
                comment_area_params.setMargins(0, TrStatic.dip2px(50), 0, 0);
                comment_area.setLayoutParams(comment_area_params);
                messageAdapter();
            } else {
                if (null != this.msg_area_up)
                    msg_area_up.setVisibility(View.GONE);
                // comment_area's layout params may come from a RelativeLayout or a LinearLayout
                // parent; a failed cast falls through to the LinearLayout branch, and the default
                // adapter is set in either path.
                try {
                    RelativeLayout.LayoutParams comment_area_params = (RelativeLayout.LayoutParams) comment_area.getLayoutParams();
                    comment_area_params.setMargins(0, 0, 0, TrStatic.dip2px(50));
                    comment_area.setLayoutParams(comment_area_params);
                    defaltAdapter();
                } catch (Exception e) {
                    LinearLayout.LayoutParams comment_area_params = (LinearLayout.LayoutParams) comment_area.getLayoutParams();
                    comment_area_params.setMargins(0, 0, 0, TrStatic.dip2px(50));
                    comment_area.setLayoutParams(comment_area_params);
                    defaltAdapter();
                }

            }
        }
        // getComment is skipped when setNoCommnentList(true) was called beforehand, and iscollect
        // sets the starting collect icons.
        initComment();
        getShareInfo(false);
        if (!noCommentList) {
            getComment();
        }
        iscollect();
    }


    /**
     * Binds rows in the message layout. Each row has a report or delete menu, a reply button that
     * sets the reply target, and a row tap that opens SuperDetailActivity with this comment as
     * queryParentMId and detailType "504". It also has like buttons and a reply preview whose
     * every tap opens that same screen.
     */
    public void messageAdapter() {
        mAdapter = new BaseRecyclerAdapter<CommentBean>(collection) {
            @Override
            protected int getMyItemViewType(CommentBean bean) {
                return R.layout.comment_item_message;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, CommentBean model, int position, int viewPosition) {
                // When API_URL contains "192", the row index is shown before the nickname, for
                // example "3__name".
                if (TrStatic.API_URL.indexOf("192") > -1) {
                    holder.text(R.id.nickname, position + "__" + model.getNickname());
                } else {
                    holder.text(R.id.nickname, model.getNickname());
                }
                holder.text(R.id.content, model.getContent());
                holder.setNormalImg(R.id.header, model.getAvatar(), context);
                holder.text(R.id.time, model.getCreated_at());
                holder.text(R.id.comment_total, "" + model.getLikes());
                holder.viewGroup(R.id.more_fun).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<SelectBean> selectItems = new ArrayList<>();
                        selectItems.add(new SelectBean().setName("举报"));
                        // Delete is offered only when isCanDel(); the choice is matched by name,
                        // so the menu order does not matter.
                        if (model.isCanDel())
                            selectItems.add(new SelectBean().setName("删除"));
                        new BottomSelectDialog(activity, selectItems, new BottomSelectDialog.OnSelectListener() {
                            @Override
                            public void onSelect(int index) {
                                String select = selectItems.get(index).getName();
                                if ("举报".equals(select)) {
                                    TrStatic.insertReport(context, model.getmId(), 2, 1002);
                                }
                                if ("删除".equals(select)) {
                                    delComment(model, position);
                                }
                            }
                        }).show();
                    }
                });
                holder.viewGroup(R.id.message_replay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sets only the parent comment; toId and toUuid keep their current values.
                        parentMId = model.getmId();
                        msg_edit_text.setHint("回复");
                        nowitemId = position;
                        msg_edit_text.requestFocus();

                        InputMethodManager inputMethodManager = (InputMethodManager) msg_edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(dActivity, SuperDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", model.getId());
                        bundle.putString("mId", activity_id);
                        bundle.putString("queryParentMId", model.getmId());
                        bundle.putInt("fun", fun);
                        // "504" is the detailType that makes getComment switch endpoint and send
                        // queryParentMId.
                        bundle.putString("detailType", "504");
                        intent.putExtras(bundle);
                        dActivity.startActivity(intent);
                    }
                });

                holder.viewGroup(R.id.dellike).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TrStatic.iflogin(true)) {
                            like(0, model.getmId());
                            // Updates the row before the request answers and refreshes only that
                            // row. Example: likes 4 with dolike becomes 5 and islike 1.
                            collection.get(position).setIslike(0);
                            collection.get(position).setLikes(collection.get(position).getLikes() - 1);
                            mAdapter.refreshItem(collection, viewPosition);
                        }
                    }
                });
                holder.viewGroup(R.id.dolike).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TrStatic.iflogin(true)) {
                            like(1, model.getmId());
                            collection.get(position).setIslike(1);
                            collection.get(position).setLikes(collection.get(position).getLikes() + 1);
                            mAdapter.refreshItem(collection, viewPosition);
                        }
                    }
                });

                if (model.getSecontList().size() > 0) {
                    CommentListTextView commentList = holder.commentlistTextview(R.id.commentlist);
                    commentList.setNameColor(Color.parseColor("#285c9d"));
                    commentList.setVisibility(View.VISIBLE);
                    List<CommentListTextView.CommentInfo> list = new ArrayList<>();
                    for (int i = 0; i < model.getSecontList().size(); i++) {
                        SecontCommentBean nextBean = model.getSecontList().get(i);
                        // A reply with toId above 0 answers another reply. The target's nickname
                        // is found by matching toUuid against uuids in the same list; the last
                        // match wins, and no match leaves it empty.
                        if (nextBean.getToId() > 0) {
                            String toUuid = nextBean.getToUuid();
                            String toUserNickName = "";
                            for (SecontCommentBean todata : model.getSecontList()) {
                                if (todata.getUuid().equals(toUuid)) {
                                    toUserNickName = todata.getNickname();
                                }
                            }
                            list.add(new CommentListTextView.CommentInfo()
                                    .setID(nextBean.getId())
                                    .setUuid(nextBean.getUuid())
                                    .setComment(nextBean.getContent())
                                    .setNickname(nextBean.getNickname())
                                    .setTonickname(toUserNickName)
                                    .setToUuid(toUuid));
                        } else {
                            list.add(new CommentListTextView.CommentInfo()
                                    .setID(nextBean.getId())
                                    .setUuid(nextBean.getUuid())
                                    .setComment(nextBean.getContent())
                                    .setNickname(nextBean.getNickname()));
                        }

                    }
                    commentList.setData(list);
                    // Every tap in this preview, on a name, a reply or elsewhere, goes through
                    // onOtherClick and opens the detail screen.
                    commentList.setonCommentListener(new CommentListTextView.onCommentListener() {
                        @Override
                        public void onNickNameClick(int position, CommentListTextView.CommentInfo mInfo) {
                            onOtherClick(null);
                        }

                        @Override
                        public void onToNickNameClick(int position, CommentListTextView.CommentInfo mInfo) {
                            onOtherClick(null);
                        }

                        @Override
                        public void onCommentItemClick(int position, CommentListTextView.CommentInfo mInfo) {
                            onOtherClick(null);
                        }

                        @Override
                        public void onOtherClick(View view) {
                            Logger.d("onOtherClick\r\n");
                            Intent intent = new Intent();
                            intent.setClass(dActivity, SuperDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", model.getId());
                            bundle.putString("mId", activity_id);
                            bundle.putString("queryParentMId", model.getmId());
                            bundle.putInt("fun", fun);
                            bundle.putString("detailType", "504");
                            intent.putExtras(bundle);
                            dActivity.startActivity(intent);
                        }
                    });

                } else {
                    CommentListTextView commentList = holder.commentlistTextview(R.id.commentlist);
                    commentList.setVisibility(View.GONE);
                }
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Binds rows in the standard layout. It shows one like icon based on getIslike and a
     * report-only menu. A row tap makes the comment the reply target, and a tap on a reply in the
     * preview targets that reply.
     */
    public void defaltAdapter() {

        mAdapter = new BaseRecyclerAdapter<CommentBean>(collection) {
            @Override
            protected int getMyItemViewType(CommentBean bean) {
                return R.layout.comment_item;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, CommentBean model, int position, int viewPosition) {
                if (TrStatic.API_URL.indexOf("192") > -1) {
                    holder.text(R.id.nickname, position + "__" + model.getNickname());
                } else {
                    holder.text(R.id.nickname, model.getNickname());
                }
                holder.text(R.id.content, model.getContent());
                holder.setNormalImg(R.id.header, model.getAvatar(), context);
                holder.text(R.id.time, model.getCreated_at());
                holder.text(R.id.comment_total, "" + model.getLikes());
                // islike 0 shows the like button; any other value shows the unlike button.
                if (model.getIslike() == 0) {
                    holder.viewGroup(R.id.dellike).setVisibility(View.GONE);
                    holder.viewGroup(R.id.dolike).setVisibility(View.VISIBLE);
                } else {
                    holder.viewGroup(R.id.dellike).setVisibility(View.VISIBLE);
                    holder.viewGroup(R.id.dolike).setVisibility(View.GONE);

                }

                holder.viewGroup(R.id.more_fun).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String[] selectItems = new String[]{"举报"};
                        new BottomSelectDialog(activity, selectItems, new BottomSelectDialog.OnSelectListener() {
                            @Override
                            public void onSelect(int position) {
                                String select = selectItems[position];
                                if ("举报".equals(select)) {
                                    TrStatic.insertReport(context, model.getmId(), 2, 1002);
                                }
                            }
                        }).show();
                    }
                });

                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        parentMId = model.getmId();
                        msg_edit_text.setHint("回复" + model.getNickname());
                        nowitemId = position;
                        msg_edit_text.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) msg_edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

                holder.viewGroup(R.id.dellike).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TrStatic.iflogin(true)) {
                            like(0, model.getmId());
                            collection.get(position).setIslike(0);
                            collection.get(position).setLikes(collection.get(position).getLikes() - 1);
                            mAdapter.refreshItem(collection, viewPosition);
                        }
                    }
                });
                holder.viewGroup(R.id.dolike).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TrStatic.iflogin(true)) {
                            like(1, model.getmId());
                            collection.get(position).setIslike(1);
                            collection.get(position).setLikes(collection.get(position).getLikes() + 1);
                            mAdapter.refreshItem(collection, viewPosition);
                        }
                    }
                });

                // Held for the preview's click handler, so a reply to a reply keeps this top-level
                // comment as its parent.
                String t_parent_id = model.getmId();
                if (model.getSecontList() != null && model.getSecontList().size() > 0) {
                    CommentListTextView commentList = holder.commentlistTextview(R.id.commentlist);
                    commentList.setNameColor(Color.parseColor("#285c9d"));
                    commentList.setVisibility(View.VISIBLE);
                    List<CommentListTextView.CommentInfo> list = new ArrayList<>();
                    for (int i = 0; i < model.getSecontList().size(); i++) {
                        SecontCommentBean nextBean = model.getSecontList().get(i);
                        if (nextBean.getToId() > 0) {
                            String toUuid = nextBean.getToUuid();
                            String toUserNickName = "";
                            for (SecontCommentBean todata : model.getSecontList()) {
                                if (todata.getUuid().equals(toUuid)) {
                                    toUserNickName = todata.getNickname();
                                }
                            }
                            list.add(new CommentListTextView.CommentInfo()
                                    .setID(nextBean.getId())
                                    .setUuid(nextBean.getUuid())
                                    .setComment(nextBean.getContent())
                                    .setNickname(nextBean.getNickname())
                                    .setTonickname(toUserNickName)
                                    .setToUuid(toUuid));
                        } else {
                            list.add(new CommentListTextView.CommentInfo()
                                    .setID(nextBean.getId())
                                    .setUuid(nextBean.getUuid())
                                    .setComment(nextBean.getContent())
                                    .setNickname(nextBean.getNickname()));
                        }
                    }


                    commentList.setData(list);
                    commentList.setonCommentListener(new CommentListTextView.onCommentListener() {
                        @Override
                        public void onNickNameClick(int position, CommentListTextView.CommentInfo mInfo) {
                            Logger.d("onNickNameClick  position = [" + position + "], mInfo = [" + mInfo + "]\r\n");
                        }

                        @Override
                        public void onToNickNameClick(int position, CommentListTextView.CommentInfo mInfo) {
                            Logger.d("onToNickNameClick  position = [" + position + "], mInfo = [" + mInfo + "]\r\n");
                        }

                        @Override
                        public void onCommentItemClick(int index, CommentListTextView.CommentInfo mInfo) {
                            Logger.d("onCommentItemClick  position = [" + index + "], mInfo = [" + mInfo + "]\r\n");
                            // Records the answered reply's id and uuid, while nowitemId takes the
                            // outer row's position, not the index inside the preview.
                            parentMId = t_parent_id;
                            toId = mInfo.getID();
                            nowitemId = position;
                            toUuid = mInfo.getUuid();
                            msg_edit_text.setHint("回复" + mInfo.getNickname());
                            msg_edit_text.requestFocus();

                            InputMethodManager inputMethodManager = (InputMethodManager) msg_edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        @Override
                        public void onOtherClick(View view) {
                        }
                    });

                } else {
                    CommentListTextView commentList = holder.commentlistTextview(R.id.commentlist);
                    commentList.setVisibility(View.GONE);
                }


            }
        };
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * Must be set before initCommitView to skip its first list request.
     */
    public void setNoCommnentList(Boolean noCommentList) {
        this.noCommentList = noCommentList;
    }

    /**
     * Wraps the id, fun and detailType into a ShareInfo and hands it to TrStatic; showLoading
     * decides whether a loading indicator appears.
     */
    public void getShareInfo(Boolean showLoading) {
        ShareInfo info = new ShareInfo();
        info.setmId(activity_id);
        info.setFun(fun);
        info.setDetailType(detailType);
        TrStatic.getShareInfo(showLoading, info, dActivity);

    }

    /**
     * Tells the subclass, through callback type 2002, that more comments were asked for.
     */
    public void moreComment() {
        CommenCallBackBean commenCallBackBean = new CommenCallBackBean();
        commenCallBackBean.setCallBackType(2002);
        callback(commenCallBackBean);
    }


    /**
     * Sends the collect state for this item: 1 comes from the collect icon and 2 from the
     * collected icon. Every response is ignored.
     */
    public void collect(int status) {
        RequestParams params = TrStatic.getParams((TrStatic.API + "/collect"));
        params.addQueryStringParameter("collectId", "" + activity_id);
        params.addQueryStringParameter("collectType", "3");
        params.addQueryStringParameter("coverImg", "");
        params.addQueryStringParameter("summary", "");
        params.addQueryStringParameter("status", "" + status);
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }

    /**
     * Asks whether this item is collected. Type code 1 shows the collected icon and any other code
     * shows the collect icon; the null check drops answers that arrive after Destroy().
     */
    public void iscollect() {
        RequestParams params = TrStatic.getParams((TrStatic.API + "/iscollect"));
        params.addQueryStringParameter("mId", "" + activity_id);
        // fun is sent as "3" here, whatever the field holds.
        params.addQueryStringParameter("fun", "3");
        params.addQueryStringParameter("detailType", "" + detailType);
        params.addQueryStringParameter("status", "1");
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (ic_comment_collected == null) return;
                if (ResultUtil.getData(result, ArticleBean.class).getTypeCode() == 1) {
                    ic_comment_collected.setVisibility(View.VISIBLE);
                    ic_comment_collect.setVisibility(View.GONE);
                } else {
                    ic_comment_collect.setVisibility(View.VISIBLE);
                    ic_comment_collected.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }


    /**
     * Set by attachKeyboardListeners; mIsShowSoft holds the last detected keyboard state, so
     * comment_up is shown again only on a shown-to-hidden change.
     */
    private ViewGroup rootLayout;
    private boolean mIsShowSoft;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private boolean keyboardListenersAttached = false;

    /**
     * 监听键盘事件
     *
     * @param rootWindow 主窗体
     */
    protected void attachKeyboardListeners(int rootWindow) {
        // The hidden height is root height minus visible frame height minus status bar. Example:
        // root 2400, visible frame 1400, status bar 80 gives 920; with a navigation bar of 130 the
        // threshold is 230, so the keyboard counts as shown.
        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                Rect r = new Rect();

                rootLayout.getWindowVisibleDisplayFrame(r);

                Point nav = SystemUtils.getNavigationBarSize(context);
                int statusBarHeight = SystemUtils.getStatusBarHeight(context);
                int hiddenHeight = rootLayout.getRootView().getHeight() - (r.bottom - r.top) - statusBarHeight;
                if (hiddenHeight > nav.y + 100) {// 输入法显示
                    // 若不可视区域高度大于100，则键盘显示
                    comment_up.setVisibility(View.GONE);
                    mIsShowSoft = true;

                } else {// 输入法隐藏
                    if (mIsShowSoft) {
                        comment_up.setVisibility(View.VISIBLE);
                        mIsShowSoft = false;
                    }
                }
            }
        };
        // The listener object is rebuilt before this check, but only the first call registers one.
        if (keyboardListenersAttached) {
            return;
        }
        rootLayout = $(rootWindow);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardListenersAttached = true;
    }


    /**
     * Hides the keyboard using v's window token; when no input manager is returned, nothing
     * happens.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Asks the input method to show for v with no flags; when no manager is returned, nothing
     * happens.
     */
    public void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(v, 0);
        }
    }


    /**
     * Resets the reply target and the editor to a new top-level comment. queryParentMId is kept.
     * It needs msg_edit_text, so it runs only after views are bound.
     */
    public void initComment() {
        parentMId = null;
        toId = 0;
        nowitemId = -1;
        toUuid = "";
        msg = "";
        this.msg_edit_text.setText("");
        this.msg_edit_text.setHint("一起聊聊呗");
    }

    public void refreshCommitView() {
        // "top" mode keeps a short preview of the first three items and reveals the "more
        // comments" link.
        if (commitType.equals("top")) {
            // Example: five items keep the first three, with a refresh and the "more comments"
            // link shown; exactly three keep everything and leave the link as it is.
            if (collection.size() > 3) {
                collection.subList(3, collection.size()).clear();
                mAdapter.refresh(collection);
                more_comment.setVisibility(View.VISIBLE);
            }
            // An empty preview shows the no-comment view; this method never hides it again.
            if (collection.size() == 0) {
                no_comment.setVisibility(View.VISIBLE);
            }
        }
    }
}
