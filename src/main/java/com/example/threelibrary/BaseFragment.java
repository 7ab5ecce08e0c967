/*
 * A base Fragment whose subclasses build their UI by calling setContentView inside the
 * onCreateView(Bundle) hook instead of returning a view. The final framework onCreateView stores
 * the inflater and container, runs the hook, and optionally registers on the default EventBus. It
 * returns the stored view, or falls back to Fragment's own onCreateView. onDestroyView clears the
 * stored references and unregisters. Posted EventUtil events reach doEvent through onEvent.
 */
package com.example.threelibrary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.allen.library.SuperTextView;
import com.example.threelibrary.util.EventUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends Fragment {

    protected LayoutInflater inflater;

    private Context context;

    private View contentView;

    private ViewGroup container;
    /**
     * Set it in initConfig or earlier, and keep it unchanged until onDestroyView, because
     * registration and unregistration both check it.
     */
    public boolean hasEvenBus=false;

    /**
     * 接收消息
     * @param event
     */
    @Subscribe
    public void onEvent(EventUtil event) {
        doEvent(event);
    }
    /**
     * 接收到消息后处理
     * @param event
     */
    public void doEvent(EventUtil event) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfig();
        // Runs after initConfig; getActivity() must already be attached here or this throws.
        context = getActivity().getApplicationContext();
    }

    public void initConfig() {

    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        onCreateView(savedInstanceState);
        if (hasEvenBus) {
            EventBus.getDefault().register(this);
        }
        // If the hook never called setContentView, the fragment's view comes from Fragment's
        // default implementation.
        return contentView == null ? super.onCreateView(inflater, container, savedInstanceState) : contentView;
    }

    protected void onCreateView(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        container = null;
        inflater = null;
        if (hasEvenBus) {
            EventBus.getDefault().unregister(this);
        }
    }

    public Context getApplicationContext() {
        return context;
    }

    public void setContentView(int layoutId) {
        // Passing the container while attachToRoot is false keeps the parent's layout params
        // without attaching the view. The layout root must be a ViewGroup, or the cast fails.
        setContentView((ViewGroup) inflater.inflate(layoutId, container, false));
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    public <T extends View> T findViewById(int id) {
        // Returns null before setContentView and after onDestroyView, and the find helpers below
        // pass that null through.
        return contentView != null ? (T) contentView.findViewById(id) : null;
    }

    /**
     * 自定义TextView
     * @param id
     * @return
     */
    public SuperTextView findSuperTextView(int id) {
        View view = findViewById(id);
        // A view of a different type with this id throws ClassCastException.
        return view != null ? (SuperTextView) view : null;
    }
    /**
     * 普通TextView
     * @param id
     * @return
     */
    public TextView findTextView(int id) {
        View view = findViewById(id);
        return view != null ? (TextView) view : null;
    }


    public View findView(int id) {
        View view = findViewById(id);
        return view != null ? (View) view : null;
    }
}
