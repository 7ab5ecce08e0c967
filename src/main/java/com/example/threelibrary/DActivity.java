package com.example.threelibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belsatra.baselibrary.model.ShareInfo;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrStatic;
import com.lxj.xpopup.impl.LoadingPopupView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Base of the screens. {@link #Minit} sets up what the screens share: the extras
 * ({@link #paramBundle}, {@link #mId}), the loading popup, the title view, the views injected by
 * annotation, and EventBus when {@link #hasEvenBus} is set. Messages sent with sendMsg arrive in
 * {@link #doHandler} on the main thread, EventBus messages in {@link #doEvent}.
 */
public class DActivity extends FragmentActivity {
    private static final int REQUEST_UPLOAD = 3001;
    private static final int REQUEST_DOWNLOAD = 3002;
    private static final int REQUEST_PERMISSION = 3003;

    public Activity thisActivity;
    public Context context;
    public Bundle paramBundle = new Bundle();
    public String mId;
    public LoadingPopupView loading;
    public TextView title_text;
    public boolean hasEvenBus = false;
    public ShareInfo shareInfo;
    /** This screen as a DActivity (the players hand it to TrStatic.getDownInfo). */
    public DActivity dActivity;
    /** The players' extras and state: the item's detail type, the detail's answer, set up time. */
    public String detailType;
    public String apiResult;
    public boolean barInit = true;
    public long startTime = System.currentTimeMillis();
    /** True from creation until the screen is destroyed (the players' loops run while it holds). */
    public volatile boolean isRunning;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            doHandler(msg);
        }
    };

    public void Minit(Activity activity) {
        Minit(activity, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dActivity = this;
        isRunning = true;
    }

    public void Minit(Activity activity, boolean withMusic) {
        thisActivity = activity;
        context = activity;
        if (activity.getIntent().getExtras() != null) {
            paramBundle = activity.getIntent().getExtras();
        }
        mId = paramBundle.getString("mId");
        loading = TrStatic.getLoading(activity);
        title_text = activity.findViewById(R.id.title_text);
        x.view().inject(activity);
        if (hasEvenBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUtil event) {
        doEvent(event);
    }

    public void doEvent(EventUtil event) {
    }

    public void doHandler(Message msg) {
    }

    /**
     * A hook the screens fill for their own business (the music screens: the track changed).
     */
    public void dobusiness(Context context, int code) {
    }

    public void sendMsg(int what) {
        handler.sendEmptyMessage(what);
    }

    public void sendMsg(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void sendMsg(String text) {
        sendMsg(0, text);
    }

    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public View getView(int id) {
        return findViewById(id);
    }

    public View getView(View parent, int id) {
        return parent.findViewById(id);
    }

    public TextView findTextView(int id) {
        return (TextView) findViewById(id);
    }

    public ImageView findImageView(int id) {
        return (ImageView) findViewById(id);
    }

    /**
     * A request with the common parameters and this screen's text extras.
     */
    public RequestParams getDParams(String url) {
        RequestParams params = TrStatic.getParams(url);
        for (String key : paramBundle.keySet()) {
            Object value = paramBundle.get(key);
            if (value instanceof String) params.addQueryStringParameter(key, (String) value);
        }
        return params;
    }

    /**
     * Starts the music service on track position of the stored music list
     * (TrStatic.putMusicList/putMusicPosition), with the list's source.
     */
    public void startService(String albumId, int page, String type, String cateGoryName, String url, int position) {
        Intent intent = BaseApplication.baseMethod.getMusicServiceIntent(this);
        intent.putExtra("albumId", albumId);
        intent.putExtra("page", page);
        intent.putExtra("type", type);
        intent.putExtra("cateGoryName", cateGoryName);
        intent.putExtra("url", url);
        intent.putExtra("position", position);
        startService(intent);
    }

    /**
     * Makes sure the music service runs, without changing what it plays.
     */
    public void startService() {
        startService(BaseApplication.baseMethod.getMusicServiceIntent(this));
    }

    public Intent getDownAriaServiceIntent() {
        return BaseApplication.baseMethod.getDownAriaServiceIntent(this);
    }

    /**
     * Hands the download on to the download service.
     */
    public void startDownService(DownFile downFile) {
        Intent intent = getDownAriaServiceIntent();
        intent.putExtra("downFile", downFile);
        startService(intent);
    }

    private static final String[] UPLOAD_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] DOWNLOAD_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Asks for the camera and storage when needed, then calls {@link #canUploadCallBack}.
     */
    public void canUpload() {
        if (ask(UPLOAD_PERMISSIONS, REQUEST_UPLOAD)) canUploadCallBack();
    }

    /**
     * Asks for storage when needed, then calls {@link #canDownLoadCallBack}.
     */
    public void canDownLoad() {
        if (ask(DOWNLOAD_PERMISSIONS, REQUEST_DOWNLOAD)) canDownLoadCallBack();
    }

    /**
     * Asks for the phone state, storage and location (what the ad SDKs want) when not granted.
     */
    public void checkAndRequestPermission() {
        ask(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
    }

    public void canUploadCallBack() {
    }

    public void canDownLoadCallBack() {
    }

    /**
     * True when all are granted; else they are asked for.
     */
    private boolean ask(String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT < 23) return true;
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                TrStatic.showToast("没有获得权限");
                return;
            }
        }
        if (requestCode == REQUEST_UPLOAD) canUploadCallBack();
        if (requestCode == REQUEST_DOWNLOAD) canDownLoadCallBack();
    }
}
