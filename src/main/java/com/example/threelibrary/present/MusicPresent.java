/*
 * Loads a paged list of audio tracks into a recycler list, either from a web endpoint or from
 * local play history, and starts playback of a tapped track through the hosting DActivity.
 * initCommitView must run first: it resolves the list and refresh views, builds the adapter over
 * collection and triggers the first getData. Pull-to-refresh resets page and the history cutoff,
 * while load-more advances page until noMore is set. Both loading paths write into collection,
 * which the adapter, changeItem and TrStatic.putMusicList all share. Subclasses receive progress
 * codes through callback.
 */
package com.example.threelibrary.present;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allen.library.SuperTextView;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.MyClickListener;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.service.BaseMusicService;
import com.example.threelibrary.util.NumberUtils;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.ActivityLauncher;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.TextEditTextView;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public abstract class MusicPresent extends DBasePresent {
    /**
     * getData compares type against TYPE_HISTORY; any other value, including the default "all",
     * takes the web path.
     */
    public static final String TYPE_WEBDATA = "webdata";
    public static final String TYPE_HISTORY = "hostory";
    /**
     * Backing list for mAdapter; each page either replaces it (page 1) or is appended to it.
     */
    List<XimaMp3> collection = new ArrayList<>();
    public LinearLayout no_comment, msg_area, more_comment, lo_share, comment_up;
    SmartRefreshLayout refreshLayout;
    public CoordinatorLayout coordinatorLayout;
    public TextView msg_edit_tv;
    public TextEditTextView msg_edit_text;
    public TextView textView;
    public Button submit;
    private ImageView ic_comment_collect, ic_comment_collected;
    private BaseRecyclerAdapter<XimaMp3> mAdapter;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private boolean mIsShowSoft;
    private ViewGroup rootLayout;
    private boolean keyboardListenersAttached = false;
    int count = 0;
    int fun = 0;
    int parent_id = 0;
    int nowitemId = -1;
    int toId = 0;
    String activity_id;
    public WrapRecyclerView recyclerView;
    public AdapterView.OnItemClickListener commentListener;
    String toUuid = "";
    String msg = "";

    /**
     * One-based page number sent to the server; it also decides whether a result replaces or
     * extends the list.
     */
    int page = 1;
    /**
     * Set once a page comes back short, so later load-more gestures only show the no-more-data
     * state.
     */
    private boolean noMore = false;
    /**
     * Exclusive upper bound on updated_at for history paging; only getHistory and onRefresh change
     * it.
     */
    long lastCreateTime = System.currentTimeMillis();
    private boolean dataLoadState = false;
    public String type = "all";
    public String cateGoryName = "";
    public String musicUrl = "";
    public Integer stepPosition = 0;
    public BaseMusicService musicService;
    public LoadingPopupView loading;

    public MusicPresent(BaseMusicService baseMusicService, Activity activity, String activity_id, int fun, String type, String musicUrl) {
        super(activity);
        this.activity_id = activity_id;
        this.fun = fun;
        this.type = type;
        this.musicUrl = musicUrl;
        this.musicService = baseMusicService;
        this.loading = TrStatic.getLoading(activity);
    }

    /**
     * Nulls the held views and list so that late web and delayed callbacks, which check collection
     * or refreshLayout, return instead of touching them.
     */
    public void Destroy() {
        collection = null;
        no_comment = null;
        msg_area = null;
        more_comment = null;
        lo_share = null;
        refreshLayout = null;
        comment_up = null;
        msg_edit_tv = null;
        msg_edit_text = null;
        submit = null;
        ic_comment_collect = null;
        ic_comment_collected = null;
        mAdapter = null;
        commentListener = null;
        textView = null;
        coordinatorLayout = null;
        comment_sum = null;
        ic_comment = null;
        recyclerView.removeAllViews();
        recyclerView = null;

    }

    public void addHeaderView(View view) {
        recyclerView.addHeaderView(view);
    }

    /**
     * Re-highlights the track the music service reports as current; any exception is swallowed,
     * and changeItem itself ignores indexes beyond the list.
     */
    public void onResume() {
        try {
            if (musicService != null)
                changeItem(musicService.getIndex());
        } catch (Exception e) {
        }
    }

    /**
     * The loading popup is shown only for the first page; onFinished or getHistory dismisses it.
     */
    public void getData() {
        if (page == 1) {
            loading.show();
        }
        if (TYPE_HISTORY.equals(type)) {
            getHistory();
        } else {
            getWebData();
        }

    }

    /**
     * Sends the album id, page, fun and cateGoryName as query parameters to musicUrl.
     */
    public void getWebData() {
        RequestParams params = TrStatic.getParams(musicUrl);
        params.addQueryStringParameter("albumId", activity_id);
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("fun", fun + "");
        params.addQueryStringParameter("cateGoryName", cateGoryName + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // A type-1 result only replaces the list on the first page; any other type is
                // applied for every page. Nothing is applied after Destroy().
                if (collection == null) return;
                // Example: a type-1 result arriving for page 2 is dropped, while a result of any
                // other type on page 2 is appended.
                if (type == 1) {
                    if (page == 1) {
                        adapterList(result);
                    }
                } else {
                    adapterList(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            // Runs on success and on failure alike; the refresh indicators are closed one second
            // later, after the Destroy check.
            @Override
            public void onFinished() {
                loading.dismiss();
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout == null) return;
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }, 1000);
            }

        });
    }

    /**
     * Parses the JSON into tracks, updates the load-more state, notifies the subclass and then
     * replaces or extends the list depending on page.
     */
    public void adapterList(String result) {
        ResultUtil<XimaMp3> resultUtil = ResultUtil.getDataList(result, XimaMp3.class);
        final List<XimaMp3> pageItems = resultUtil.getDataList();

        // A page under 20 items is taken as the last one. Example: 15 items sets noMore and shows
        // no-more-data; 20 items keeps load-more enabled.
        if (pageItems.size() < 20) {
            noMore = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        CommenCallBackBean bean = new CommenCallBackBean();
        // Code 2005 is sent for every parsed page; the same bean is then reused with 2004 when the
        // first page is empty.
        bean.setCallBackType(2005);
        callback(bean);
        if (page == 1) {
            if (pageItems.size() == 0) {
                bean.setCallBackType(2004);
                callback(bean);
            }

            collection.clear();
            collection.addAll(pageItems);
            mAdapter.refresh(collection);

        } else {
            collection.addAll(pageItems);
            mAdapter.loadMore(pageItems);
        }

    }


    /**
     * Runs synchronously on the caller's thread and turns history rows into tracks for the same
     * adapter as the web path.
     */
    public void getHistory() {
        List<XimaMp3> tracks = new ArrayList<>();
        List<History> histories = new ArrayList<>();
        // Returns at most 100 rows older than lastCreateTime, newest first. The cutoff moves to
        // the oldest row read, and onRefresh resets it to now.
        String sql = "select * from history where (uuid = '" + TrStatic.getUuid() + "' or uuid = -1)  " +
                " and hType = 4 and yuliu2 = 4 and yuliu1 = 'normal' " +
                " and   updated_at < " + lastCreateTime + " order by updated_at DESC limit 100";

        try {
            Cursor c = BaseApplication.dbHistory.execQuery(sql);
            histories = new History().getList(c);
            for (History h :
                    histories) {
                XimaMp3 m = new XimaMp3();
                m.setPlayUrl64(h.getUrl());
                m.setTitle(h.getTitle());
                m.setCoverMiddle(h.getCoverImg());
                m.setCoverLarge(h.getCoverImg());
                // History rows carry no play count, so each one shows 1.
                m.setPlaytimes(1);
                m.setCreatedAt(h.getUpdated_at() + "");
                m.setSelected(false);
                // A category or duration that does not parse leaves the default type and duration
                // in place; the remaining fields are still set.
                try {
                    m.setMp3Type(Integer.parseInt(h.getCateGory()));
                    m.setDuration(Integer.parseInt(h.getDuration()));
                } catch (Exception e) {
                }
                m.setmId(h.getmId());
                m.setFromWhere(h.fromWhere);
                tracks.add(m);
                // Rows arrive newest first, so after the loop the cutoff holds the oldest
                // timestamp read, which becomes the bound for the next page.
                lastCreateTime = h.getUpdated_at();
            }
            // Example: 37 rows returned means nothing older is left, so noMore is set; exactly 100
            // rows allows another load.
            if (histories.size() < 100) {
                noMore = true;
            }
            if (page == 1) {
                collection.clear();
                collection.addAll(tracks);
                mAdapter.refresh(tracks);
                refreshLayout.finishLoadMore();
            } else {
                collection.addAll(tracks);
                mAdapter.loadMore(tracks);
                refreshLayout.finishLoadMore();
            }
            refreshLayout.finishRefresh();
            loading.dismiss();
        } catch (DbException e) {
            e.printStackTrace();
            loading.dismiss();
        }


    }

    /**
     * Setting the refresh layout or list before initCommitView makes it skip its own id lookups.
     */
    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void setRecyclerView(WrapRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    public ImageView ic_comment;

    public SuperTextView comment_sum;

    /**
     * Must run after the Activity has its content view, since views are found by id, first under
     * the musiclist ids and then under the generic ones.
     */
    public void initCommitView() {
        if (recyclerView == null) {
            recyclerView = $(R.id.musiclist_recyclerview);
            if (recyclerView == null) {
                recyclerView = $(R.id.recyclerView);
            }
        }
        if (refreshLayout == null) {
            refreshLayout = $(R.id.musiclist_refreshlayout);
            if (refreshLayout == null) {
                refreshLayout = $(R.id.refreshLayout);
            }
        }
        // Mode 3 turns off pull-to-refresh; load-more stays available.
        if (fun == 3) {
            refreshLayout.setEnableRefresh(false);
        }
        if (refreshLayout != null) {

            refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Restarts from page 1 with the cutoff set to now. Clearing noMore and
                    // setNoMoreData(false) re-enable load-more after an earlier last page.
                    page = 1;
                    noMore = false;
                    lastCreateTime = System.currentTimeMillis();
                    getData();
                    refreshLayout.setNoMoreData(false);
                }

                @Override
                public void onLoadMore(final RefreshLayout refreshLayout) {
                    // Posting with zero delay runs the check on a later pass of the main loop, not
                    // inside the gesture callback.
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (noMore) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                page = page + 1;
                                // Load-more only fetches when something is already listed, though
                                // page is still advanced.
                                if (collection.size() > 0)
                                    getData();
                            }
                        }
                    }, 0);
                }
            });
        }
        View itemhead = LayoutInflater.from(context).inflate(R.layout.comment_item_footer, null);
        itemhead.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (more_comment != null) {
            more_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        if (no_comment != null) {
            no_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gives the message box focus and toggles the soft keyboard so the user can
                    // type at once.
                    msg_edit_text.setFocusable(true);//使EditText触摸获取焦点
                    msg_edit_text.setFocusableInTouchMode(true);//使EditText触摸获取焦点
                    msg_edit_text.requestFocus();

                    InputMethodManager inputManager = (InputMethodManager) msg_edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
        }
        if (recyclerView != null) {

            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // One vertical span makes the staggered grid behave as a plain vertical list.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            mAdapter = new BaseRecyclerAdapter<XimaMp3>(collection) {
                @Override
                protected int getMyItemViewType(XimaMp3 model) {
                    return R.layout.listitem_mp3_xima_detail;
                }

                @Override
                protected void onBindViewHolder(SmartViewHolder holder, XimaMp3 model, int position, int type) {
                    holder.text(R.id.item_title, model.title);
                    // A zero duration hides the clock icon and clears the text instead of showing
                    // a zero time.
                    if (model.getDuration() == 0) {
                        holder.viewGroup(R.id.img_litte_time).setVisibility(View.GONE);
                        holder.text(R.id.little_time, "");
                    } else {
                        String secondTime = TimeUtils.getSecontTime(model.getDuration());
                        holder.text(R.id.little_time, secondTime);
                    }
                    // When the formatted play count is "0" a dash pair is shown instead.
                    if ("0".equals(NumberUtils.getWan(model.getPlaytimes()))) {
                        holder.text(R.id.playtimes, "--");
                    } else {
                        holder.text(R.id.playtimes, NumberUtils.getWan(model.getPlaytimes()));
                    }
                    // This raw index is overwritten below by position plus one, so row 0 shows
                    // "1".
                    holder.text(R.id.index, position + "");
                    // The selected row swaps its number for the playing animation and uses the
                    // accent title color; every other row reverses both.
                    if (model.isSelected()) {
                        holder.imageGif(R.id.playing, R.drawable.playing, context).setVisibility(View.VISIBLE);
                        holder.text(R.id.index, (position + 1) + "").setVisibility(View.GONE);
                        holder.text(R.id.item_title, model.title).setTextColor(context.getResources().getColor(R.color.ximalaya));
                    } else {
                        holder.imageGif(R.id.playing, R.drawable.playing, context).setVisibility(View.GONE);
                        holder.text(R.id.index, (position + 1) + "").setVisibility(View.VISIBLE);
                        holder.text(R.id.item_title, model.title).setTextColor(context.getResources().getColor(R.color.black));
                    }
                    // Keeps the first two dash-separated parts of the formatted date, so "a-b-c"
                    // shows as "a-b"; any failure shows "--:--".
                    try {
                        String date = TimeUtils.stampToDate(model.getCreatedAt());
                        holder.text(R.id.date, date.split("-")[0] + "-" + date.split("-")[1]);
                    } catch (Exception e) {
                        holder.text(R.id.date, "--:--");
                    }

                }
            };
            // A tap marks and plays the track, then opens the player screen.
            mAdapter.setListener(new MyClickListener() {
                @Override
                public void onItemClick(Object obj, int position, int type) {
                    changeItem(position);
                    ActivityLauncher.startMp3Activity();
                }
            });

            recyclerView.setAdapter(mAdapter);

        }
        getData();
    }

    /**
     * Moves the selected mark to position and starts playback there; a position past the end of
     * the list is ignored.
     */
    public void changeItem(int position) {
        if (collection.size() < position + 1) {
            return;
        }
        // The copy holds the same track objects, so clearing a flag through temp also clears it in
        // collection.
        List<XimaMp3> temp = new ArrayList<>(collection);
        int selected = -1;
        for (int i = 0; i < temp.size(); i++) {
            if (temp.get(i).isSelected()) {
                if (position != i) {
                    temp.get(i).setSelected(false);
                    mAdapter.refreshItem(temp, i);
                }
                selected = i;
            }
        }
        // Example: row 2 is selected and row 5 is tapped, so row 2 is cleared and row 5 is marked,
        // stored and played; tapping row 2 again restarts nothing.
        if (selected != position) {
            collection.get(position).setSelected(true);
            TrStatic.putMusicList(collection);
            TrStatic.putMusicPosition(position);
            // Passes the album id, current page, source tag, url and index so the service can
            // rebuild the same list.
            baseActivity.startService(activity_id, page, "ximaMp3", "",
                    musicUrl, position);
            mAdapter.refreshItem(collection, position);
        }
    }

    /**
     * Only for type "top": drops the item at index 3 and shows more_comment when more than three
     * remain, or shows no_comment when the list is empty.
     */
    public void refreshCommitView() {
        if (type.equals("top")) {
            if (collection.size() > 3) {
                collection.remove(3);
                more_comment.setVisibility(View.VISIBLE);
            }
            if (collection.size() == 0) {
                no_comment.setVisibility(View.VISIBLE);
            }

        }


    }


    /**
     * Receives 2005 after each parsed web page and 2004 when the first web page is empty.
     */
    protected abstract void callback(CommenCallBackBean commenCallBackBean);
}
