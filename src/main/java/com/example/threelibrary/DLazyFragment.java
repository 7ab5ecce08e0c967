/*
 * Defers a fragment's real view setup until the user first sees it. onCreateView makes a
 * FrameLayout holder and shows the preview in it. It builds the content at once only if the
 * fragment is already visible; otherwise setUserVisibleHint(true) builds it later. The created and
 * started flags keep the lazy hooks paired: start comes before resume, pause before stop, and none
 * run before the content exists. onDestroyView resets holder and created, so a recreated view goes
 * through the lazy build again.
 */
package com.example.threelibrary;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.TrStatic;
import com.lxj.xpopup.impl.LoadingPopupView;

import org.xutils.http.RequestParams;

/**
 * A fragment that builds its content lazily: it shows its preview layout
 * ({@link #getPreviewLayout}) until it is first shown to the user, then calls
 * {@link #onCreateViewLazy}. The other lazy hooks follow the fragment's visibility.
 */
public class DLazyFragment extends BaseFragment {
    public Activity thisActivity;
    public LoadingPopupView loading;
    public String mId;
    /** The village named by the arguments (queryCunId), if any. */
    public String queryCunId;
    /**
     * The fragment's actual content view. It is null before onCreateView and after onDestroyView,
     * and the build and visibility paths check for that.
     */
    private FrameLayout holder;
    private Bundle savedState;
    private boolean created = false;
    private boolean started = false;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            doHandler(msg);
        }
    };

    @Override
    protected final void onCreateView(Bundle savedInstanceState) {
        thisActivity = getActivity();
        loading = TrStatic.getLoading(thisActivity);
        if (getArguments() != null) {
            mId = getArguments().getString("mId");
            queryCunId = getArguments().getString("queryCunId");
        }
        savedState = savedInstanceState;
        holder = new FrameLayout(thisActivity);
        View preview = getPreviewLayout(inflater, holder);
        if (preview != null) holder.addView(preview);
        // Calls the parent's setContentView, because this class's overrides put views inside
        // holder instead of making holder the content.
        super.setContentView(holder);
        if (getUserVisibleHint()) createLazy();
    }

    /**
     * What shows until the content is built; nothing by default.
     */
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    private void createLazy() {
        // Builds at most once per view: repeated visibility changes, or a call before the holder
        // exists, do nothing.
        if (created || holder == null) return;
        created = true;
        onCreateViewLazy(savedState);
    }

    @Override
    public void setContentView(int layoutId) {
        // Inflates against holder so the layout's parameters apply, but does not attach it; the
        // View overload then replaces the preview.
        setContentView(inflater.inflate(layoutId, holder, false));
    }

    @Override
    public void setContentView(View view) {
        holder.removeAllViews();
        holder.addView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (holder == null) return;
        if (isVisibleToUser) {
            createLazy();
            // When the fragment is visible but not yet resumed, onResume starts and resumes it
            // instead.
            if (isResumed()) {
                startLazy();
                onResumeLazy();
            }
        } else if (created && started) {
            onPauseLazy();
            stopLazy();
        }
    }

    private void startLazy() {
        if (!started) {
            started = true;
            onFragmentStartLazy();
        }
    }

    private void stopLazy() {
        if (started) {
            started = false;
            onFragmentStopLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page that exists but is hidden stays unstarted. For example, if it is created,
        // invisible and then resumed, no hooks run until it is shown.
        if (created && getUserVisibleHint()) {
            startLazy();
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (created && getUserVisibleHint()) {
            onPauseLazy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops whether or not the fragment is visible; stopLazy does nothing if it never started.
        if (created) stopLazy();
    }

    @Override
    public void onDestroyView() {
        // Drops pending messages so doHandler does not run after the view is gone.
        handler.removeCallbacksAndMessages(null);
        if (created) onDestroyViewLazy();
        created = false;
        holder = null;
        super.onDestroyView();
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    public void doHandler(Message msg) {
    }

    public void sendMsg(int what, int arg) {
        // The int goes in arg1; arg2 is 0 and obj is null.
        handler.sendMessage(handler.obtainMessage(what, arg, 0));
    }

    /**
     * A request with the common parameters and this fragment's text arguments.
     */
    public RequestParams getDParams(String url) {
        RequestParams params = TrStatic.getParams(url);
        if (getArguments() != null) {
            for (String key : getArguments().keySet()) {
                Object value = getArguments().get(key);
                if (value instanceof String) params.addQueryStringParameter(key, (String) value);
            }
        }
        return params;
    }

    /**
     * Whether the signed-in user is an administrator.
     */
    public boolean isAdmin() {
        UserInfo userInfo = TrStatic.getUserInfo();
        return userInfo != null && userInfo.isAdmin();
    }
}
