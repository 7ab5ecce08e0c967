// Stand-in for shizhefei LazyFragment (com.shizhefei.fragment, not served here): a Fragment that
// builds its content only when it is first shown to the user. Until then it shows the preview
// layout, if any. onCreateViewLazy runs on the first resume while the fragment is visible to the
// user (at once for a fragment outside a pager; for a pager page, when the page is first on
// screen), and onDestroyViewLazy when that view is destroyed. The content set with
// setContentView goes into the fragment's root frame.
package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class LazyFragment extends Fragment {
    protected LayoutInflater inflater;
    private FrameLayout rootView;
    private View contentView;
    private Bundle savedState;
    private boolean created;
    private boolean started;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedState = savedInstanceState;
        rootView = new FrameLayout(inflater.getContext());
        View preview = getPreviewLayout(inflater, rootView);
        if (preview != null) {
            rootView.addView(preview);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            showLazy();
        }
        if (created) {
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (created) {
            onPauseLazy();
        }
        stopLazy();
    }

    // Pagers that still use visibility hints instead of resuming only the current page.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            showLazy();
        } else if (!isVisibleToUser) {
            stopLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (created) {
            onDestroyViewLazy();
        }
        created = false;
        started = false;
        contentView = null;
        rootView = null;
    }

    private void showLazy() {
        if (rootView == null) {
            return;
        }
        if (!created) {
            created = true;
            onCreateViewLazy(savedState);
        }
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

    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onDestroyViewLazy() {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    public void setContentView(int layoutId) {
        setContentView(inflater.inflate(layoutId, rootView, false));
    }

    public void setContentView(View view) {
        contentView = view;
        rootView.removeAllViews();
        rootView.addView(view);
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }
}
