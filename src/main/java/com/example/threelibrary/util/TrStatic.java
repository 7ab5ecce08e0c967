package com.example.threelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.model.CollectBean;
import com.belsatra.baselibrary.model.ShareInfo;
import com.example.threelibrary.DActivity;
import com.bumptech.glide.Glide;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.XPopup.CustomImageViewerPopup;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.login.ChooseLoginActivity;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.UmengMsg;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.model.XimaMp3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import es.dmoral.toasty.Toasty;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The library's helpers: the backend's addresses from the app's settings, requests with the
 * common parameters, toasts, images, tiles that open screens, and the signed-in user.
 */
public abstract class TrStatic {
    /** The backend (API_URL of assets/config.properties). */
    public static String API_URL;
    public static String API;
    public static String baseUrl;
    public static String webBaseUrl;
    public static String packageName;
    public static String PACKAGENAME;
    /** The app's folder of downloaded videos. */
    public static String PATH_DOWN_VIDEO;
    /** Where downloaded music goes (ends with "/"). */
    public static String PATH_DOWN_MP3;
    /** The socket.io resolver of youku addresses (config.properties SOCKET_HOST, else the backend). */
    public static String SOCKET_HOST;
    /** The Baidu player's access key (config.properties BaiDuVideoAK). */
    public static String BaiDuVideoAK;

    /**
     * An answer of the backend: isCache is 1 for a cached answer and 2 for the network's.
     */
    public interface XCallBack {
        void onSuccess(String result, int isCache);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(Callback.CancelledException cex);

        void onFinished();
    }

    /**
     * Reads the settings; the Application calls it first.
     */
    public static void init(Context context) {
        API_URL = getProperties(context, "API_URL");
        API = API_URL;
        baseUrl = API_URL;
        webBaseUrl = API_URL;
        packageName = context.getPackageName();
        PACKAGENAME = packageName;
        PATH_DOWN_VIDEO = new File(context.getExternalFilesDir(null), "downVideo").getPath();
        PATH_DOWN_VIDEO_CIRCLE_Cache = context.getCacheDir() + "/circleVideo";
        PATH_DOWN_MP3 = context.getExternalFilesDir(null) + "/mp3/";
        SOCKET_HOST = getProperties(context, "SOCKET_HOST") == null ? API_URL : getProperties(context, "SOCKET_HOST");
        BaiDuVideoAK = getProperties(context, "BaiDuVideoAK");
    }

    /**
     * A value of the app's settings, assets/config.properties; null when it is not there.
     */
    public static String getProperties(Context context, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("config.properties")) {
            properties.load(in);
        } catch (Exception e) {
            return null;
        }
        return properties.getProperty(key);
    }

    /**
     * A request to the backend with the common parameters (the user's uuid). A path is taken from
     * API; a full address is kept.
     */
    public static RequestParams getParams(String url) {
        RequestParams params = toRequestParams(url.startsWith("http") ? url : API + url);
        params.addQueryStringParameter("uuid", getUuid());
        return params;
    }

    public static RequestParams toRequestParams(String url) {
        return new RequestParams(url);
    }

    public static void getWebData(RequestParams params, final XCallBack callBack) {
        x.http().get(params, toCacheCallback(callBack));
    }

    public static void getWebDataPost(RequestParams params, final XCallBack callBack) {
        x.http().post(params, toCacheCallback(callBack));
    }

    /** A null callBack sends the request and ignores the answer. */
    private static Callback.CacheCallback<String> toCacheCallback(final XCallBack callBack) {
        return new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                if (callBack != null) callBack.onSuccess(result, 1);
                return false;
            }

            @Override
            public void onSuccess(String result) {
                if (callBack != null) callBack.onSuccess(result, 2);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callBack != null) callBack.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (callBack != null) callBack.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                if (callBack != null) callBack.onFinished();
            }
        };
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            x.task().post(runnable);
        }
    }

    public static void showToast(final String msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.instance, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showTip(String msg) {
        showToast(msg);
    }

    public static void Dtoast(String msg) {
        showToast(msg);
    }

    public static void Dtoast(Context context, String msg) {
        showToast(msg);
    }

    public static void toasty(final String msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Toasty.info(BaseApplication.instance, msg, Toast.LENGTH_SHORT, true).show();
            }
        });
    }

    public static void DLog(String msg) {
        if (BaseApplication.debug) Log.d("TrStatic", msg);
    }

    public static void setNormalImg(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void setImageViewByUrl(ImageView imageView, String url) {
        setNormalImg(imageView, url);
    }

    public static void setImageViewById(ImageView imageView, int drawableId) {
        Glide.with(imageView).load(drawableId).into(imageView);
    }

    /**
     * Plays an animated drawable (a GIF) in the ImageView.
     */
    public static void imageGif(ImageView imageView, int drawableId) {
        Glide.with(imageView).asGif().load(drawableId).into(imageView);
    }

    /**
     * A stored image key becomes its address on the backend; a full address is kept.
     */
    public static String addQiniu(String url) {
        if (url == null || url.startsWith("http") || url.startsWith("/storage") || url.startsWith("file:")) {
            return url;
        }
        return API_URL + "/file/" + url;
    }

    /**
     * Opens the big-picture viewer on the photos at position; the tapped srcView is the thumbnail,
     * and as the viewer pages, the thumbnail of the same place in recyclerView takes its part.
     */
    public static void showBigImg(final List<Photo> photos, int position, ImageView srcView, final RecyclerView recyclerView) {
        CustomImageViewerPopup popup = new CustomImageViewerPopup(srcView.getContext());
        popup.setImage(photos);
        popup.setSrcView(srcView, position);
        popup.setXPopupImageLoader(new BigImageLoader());
        popup.isShowIndicator(false);
        popup.isShowSaveButton(false);
        popup.setSrcViewUpdateListener(new OnSrcViewUpdateListener() {
            @Override
            public void onSrcViewUpdate(ImageViewerPopupView popupView, int pos) {
                if (recyclerView != null && pos < recyclerView.getChildCount()) {
                    popupView.updateSrcView((ImageView) recyclerView.getChildAt(pos).findViewById(com.example.threelibrary.R.id.image));
                }
            }
        });
        new XPopup.Builder(srcView.getContext()).asCustom(popup).show();
    }

    public static LoadingPopupView getLoading(Activity activity) {
        return new XPopup.Builder(activity).asLoading();
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAndroidBigThanP() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * Whether two lists hold equal items in the same order, compared by their text.
     */
    public static boolean ObjectEqualsString(List a, List b) {
        return a != null && b != null && a.toString().equals(b.toString());
    }

    /**
     * The width in px of the TextView's text in its paint.
     */
    public static int getTextWidth(TextView textView) {
        return (int) textView.getPaint().measureText(textView.getText().toString());
    }

    /**
     * A centred grey message, for a list that has nothing to show.
     */
    public static TextView getEmptyTextView(Context context, String msg) {
        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, dip2px(40), 0, dip2px(40));
        textView.setTextColor(0xFF999999);
        return textView;
    }

    /**
     * Finds the toolbar, titles it, lets its back arrow close the activity, and hands its menu
     * items to the activity's onOptionsItemSelected.
     */
    public static Toolbar initToolbar(final Activity activity, int toolbarId, boolean back, String title) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        toolbar.setTitle(title);
        if (back) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return activity.onOptionsItemSelected(item);
            }
        });
        return toolbar;
    }

    /**
     * A tile opens what its data names: a video item the player, any other the screen of its
     * bundleExtra, with the tile's mId, title and api.
     */
    public static void MixFun(SmartViewHolder holder, LunBoItemBean model) {
        MixFunWithBundle(holder, model, new Bundle());
    }

    public static void MixFunWithBundle(SmartViewHolder holder, final LunBoItemBean model, final Bundle bundle) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(v.getContext(), model, bundle);
            }
        });
    }

    public static void openItem(Context context, LunBoItemBean model, Bundle bundle) {
        if ("video".equals(model.getContentType())) {
            BaseApplication.instance.remenHandler.openItem(ResultUtil.getData(model.getResultJson(), RemenBean.class).getData());
            return;
        }
        UmengMsg msg = ResultUtil.getData(model.getBundleExtra(), UmengMsg.class).getData();
        if (msg == null || msg.getActivity() == null) {
            return;
        }
        Bundle extras = new Bundle(bundle);
        extras.putString("mId", model.getmId());
        extras.putString("title", model.getTitle());
        extras.putAll(toBundle(msg.getBundle()));
        try {
            Intent intent = new Intent(context, Class.forName(msg.getActivity()));
            intent.putExtras(extras);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            Log.e("TrStatic", "no screen " + msg.getActivity(), e);
        }
    }

    /**
     * Extras from text pairs: a key with "_int" is an int extra without that suffix.
     */
    public static Bundle toBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map == null) return bundle;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey().contains("_int")) {
                bundle.putInt(entry.getKey().replace("_int", ""), Integer.parseInt(entry.getValue()));
            } else {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    /**
     * Opens a web page (webUrl, webTitle) in the detail screen.
     */
    public static void openWebPage(Bundle bundle) {
        Intent intent = new Intent(BaseApplication.instance, SuperDetailActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.instance.startActivity(intent);
    }

    /**
     * Opens a show's page (its url) in the detail screen; nothing while the show is not loaded.
     */
    public static void gotoKanxiSquare(SuperBean superBean) {
        if (superBean == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("fun", 3);
        bundle.putString("mId", superBean.getmId());
        bundle.putString("webTitle", superBean.getName());
        bundle.putString("webUrl", superBean.getUrl());
        openWebPage(bundle);
    }

    /**
     * The signed-in user, or null.
     */
    public static UserInfo getUserInfo() {
        return SharedPreferenceUtil.getBean(BaseApplication.instance, "userinfo", UserInfo.class);
    }

    /**
     * Whether a user is signed in; when not and goLogin is true, the sign-in screen opens.
     */
    public static boolean iflogin(boolean goLogin) {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null && StringUtils.isNotEmpty(userInfo.getUuid())) {
            return true;
        }
        if (goLogin) {
            Activity current = com.example.threelibrary.ActivityTracker.getInstance().getCurrentActivity();
            Context context = current != null ? current : BaseApplication.instance;
            Intent intent = new Intent(context, ChooseLoginActivity.class);
            if (current == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return false;
    }

    /**
     * The signed-in user's uuid, or "" when signed out.
     */
    public static String getUuid() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null || userInfo.getUuid() == null ? "" : userInfo.getUuid();
    }

    /**
     * The signed-in user's village, or "".
     */
    public static String getCunId() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null || userInfo.getCunId() == null ? "" : userInfo.getCunId();
    }

    /** Storage folders of the village posts' pictures and videos. */
    public static String SquareForlder = "square";
    public static String SquareForlderVideo = "squareVideo";
    /** Where a picked video is re-encoded before it is posted (set by init). */
    public static String PATH_DOWN_VIDEO_CIRCLE_Cache;

    /**
     * A new upload token from the backend, or "" when there is none. It waits for the answer:
     * call it off the main thread.
     */
    public static String getQiniuToken() {
        okhttp3.Request request = new okhttp3.Request.Builder().url(getParams("/qiniuToken").toString()).build();
        try (okhttp3.Response response = HttpClientHolder.getHttpClient().newCall(request).execute()) {
            org.json.JSONObject data = new org.json.JSONObject(response.body().string()).optJSONObject("data");
            return data == null ? "" : data.optString("token");
        } catch (Exception e) {
            return "";
        }
    }

    /** The storage folder of a kind of upload, one a day (e.g. article/20240101). */
    public static String getQiniuFolder(String type) {
        return type + "/" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
    }

    public static com.qiniu.android.storage.UploadManager getUploadManager() {
        return new com.qiniu.android.storage.UploadManager();
    }

    /** The address of a stored file (see addQiniu). */
    public static String formatImg(String key) {
        return addQiniu(key);
    }

    /** The address of a stored picture, scaled and cropped to width x height by the storage. */
    public static String formatImg(String key, int width, int height) {
        String url = addQiniu(key);
        return url != null && url.startsWith("http") ? url + "?imageView2/1/w/" + width + "/h/" + height : url;
    }

    /**
     * Small texts kept between runs under a key (the app's cache); getCacheStr gives "" for none.
     */
    public static void putCacheStr(String key, String value) {
        cache().edit().putString(key, value).apply();
    }

    public static String getCacheStr(String key) {
        return cache().getString(key, "");
    }

    public static void delCache(String key) {
        cache().edit().remove(key).apply();
    }

    private static SharedPreferences cache() {
        return BaseApplication.instance.getSharedPreferences("cacheStr", Context.MODE_PRIVATE);
    }

    /**
     * The music list the player and the music service play, and the position in it, kept in the
     * app's settings.
     */
    public static void putMusicList(List<XimaMp3> list) {
        musicSettings().edit().putString("musicList", new Gson().toJson(list)).apply();
    }

    public static List<XimaMp3> getMusicList() {
        return new Gson().fromJson(musicSettings().getString("musicList", "[]"), new TypeToken<List<XimaMp3>>() {
        }.getType());
    }

    public static void putMusicPosition(int position) {
        musicSettings().edit().putInt("musicPosition", position).apply();
    }

    public static int getMusicPosition() {
        return musicSettings().getInt("musicPosition", 0);
    }

    private static SharedPreferences musicSettings() {
        return BaseApplication.instance.getSharedPreferences("music", Context.MODE_PRIVATE);
    }

    /**
     * Asks the backend what to share for the item (info's mId, fun, detailType) and keeps it in
     * the screen's shareInfo; with showLoading (the user tapped share) it shows the loading popup
     * and then shares.
     */
    public static void getShareInfo(final Boolean showLoading, ShareInfo info, final DActivity activity) {
        RequestParams params = getParams(API + "/getShareInfo");
        params.addQueryStringParameter("mId", "" + info.getmId());
        params.addQueryStringParameter("fun", "" + info.getFun());
        params.addQueryStringParameter("detailType", "" + info.getDetailType());
        if (showLoading) activity.loading.show();
        getWebData(params, new XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                ResultUtil<ShareInfo> answer = ResultUtil.getData(result, ShareInfo.class);
                if (isCache != 2 || answer.getTypeCode() != 1) return;
                activity.shareInfo = answer.getData();
                if (showLoading) share(activity.shareInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (showLoading) activity.loading.dismiss();
            }
        });
    }

    /**
     * Shares through the app's provider (its WeChat share).
     */
    public static void share(ShareInfo info) {
        BaseApplication.baseMethod.weixinShare(info);
    }

    /**
     * Reports an item (reportType 2: a comment; discussType 1002: of the comment area).
     */
    public static void insertReport(final Context context, String mId, int reportType, int discussType) {
        RequestParams params = getParams(API + "/insertReport");
        params.addQueryStringParameter("mId", mId);
        params.addQueryStringParameter("reportType", "" + reportType);
        params.addQueryStringParameter("discussType", "" + discussType);
        getWebData(params, new XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                if (isCache != 2) return;
                ResultUtil<Object> answer = ResultUtil.getData(result, Object.class);
                Dtoast(context, answer.getTypeCode() == 1 ? "举报成功，我们会尽快处理" : answer.getMsg());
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

    /**
     * The request headers the players send with a video address (they add their signature "k").
     */
    public static Map<String, String> getVideoMap() {
        Map<String, String> headers = new java.util.HashMap<>();
        headers.put("Referer", API_URL);
        headers.put("uuid", getUuid());
        return headers;
    }

    /**
     * Tells the backend what the youku page answered for the video (the players' hidden web page).
     */
    public static void insertYouKuMp3(String mId, String youkuId, String youkuResult) {
        RequestParams params = getParams(API + "/insertYouKuMp3");
        params.addQueryStringParameter("mId", mId);
        params.addQueryStringParameter("youkuId", youkuId);
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("result", youkuResult);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        params.setBodyContent(body.toString());
        getWebDataPost(params, null);
    }

    /**
     * Tells the backend the address the socket.io resolver found for the youku video, so that the
     * next detail of the video carries it (chromeYoukuM3U8).
     */
    public static void insertYouKuM3D5ForChrome(String mId, String youkuId, String m3u8) {
        RequestParams params = getParams(API + "/insertChromeM3u8");
        params.addQueryStringParameter("mId", mId);
        params.addQueryStringParameter("youkuId", youkuId);
        params.addQueryStringParameter("m3u8", m3u8);
        getWebData(params, null);
    }

    /**
     * Reports a fault (the crash reporter is not part of the program: it goes to the log).
     */
    public static void buglyError(String title, String msg, Throwable e) {
        Log.e("buglyError", title + " " + msg, e);
    }

    /**
     * A use event of the statistics service (not part of the program: it goes to the log).
     */
    public static void addUmengEventSimple(String eventId, String label) {
        Log.i("umengEvent", eventId + " " + label);
    }

    /**
     * Asks the backend where the video of downFile (mId, fun, detailType) is downloaded from,
     * keeps the download in dbDown (cateGory = fun, the detail's answer for offline play) and
     * hands it to the download service; the file goes to PATH_DOWN_VIDEO/mId.fileType.
     */
    public static void getDownInfo(final DownFile downFile, final DActivity activity) {
        RequestParams params = getParams(API + "/downVideo");
        params.addQueryStringParameter("mId", downFile.getmId());
        params.addQueryStringParameter("fun", "" + downFile.getFun());
        params.addQueryStringParameter("detailType", downFile.getDetailType());
        getWebData(params, new XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                ResultUtil<DownFile> answer = ResultUtil.getData(result, DownFile.class);
                if (isCache != 2) return;
                DownFile info = answer.getData();
                if (answer.getTypeCode() != 1 || info == null || info.getUrl() == null) {
                    Dtoast(activity, "获取连接失败");
                    return;
                }
                new File(PATH_DOWN_VIDEO).mkdirs();
                downFile.setUrl(info.getUrl());
                downFile.setPath(PATH_DOWN_VIDEO + "/" + downFile.getmId() + "." + info.getFileType());
                downFile.setTitle(info.getTitle());
                downFile.setFromWhere(info.getFromWhere());
                downFile.setFileType(info.getFileType());
                downFile.setParentMId(info.getParentMId());
                downFile.setCoverImg(info.getCoverImg());
                downFile.setvIndex(info.getvIndex());
                downFile.setCateGory("" + downFile.getFun());
                downFile.setUuid(getUuid());
                downFile.setApiResult(activity.apiResult);
                try {
                    BaseApplication.dbDown.save(downFile);
                    activity.startDownService(downFile);
                    Dtoast(activity, "添加为下载任务");
                } catch (DbException e) {
                    Dtoast(activity, "下载失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Dtoast(activity, "获取连接失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Collects (status 1) or takes back (status 2) the item through the backend's /collect.
     */
    public static void collect(final CollectBean bean) {
        RequestParams params = getParams(API + "/collect");
        params.addQueryStringParameter("collectId", bean.getCollectId());
        params.addQueryStringParameter("collectType", "" + bean.getCollectType());
        params.addQueryStringParameter("coverImg", bean.getCoverImg());
        params.addQueryStringParameter("summary", bean.getSummary());
        params.addQueryStringParameter("status", "" + bean.getStatus());
        params.addQueryStringParameter("detailType", bean.getDetailType());
        params.addQueryStringParameter("title", bean.getTitle());
        params.addQueryStringParameter("parentMId", bean.getParentMId());
        params.addQueryStringParameter("vIndex", "" + bean.getvIndex());
        getWebData(params, new XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                if (isCache != 2) return;
                ResultUtil<Object> answer = ResultUtil.getData(result, Object.class);
                Dtoast(answer.getTypeCode() != 1 ? answer.getMsg() : bean.getStatus() == 1 ? "收藏成功" : "已取消收藏");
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

    /** Android 4.x (before 5.0), where the socket.io resolver is not used. */
    public static boolean isAndroid4() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /** Now, in milliseconds. */
    public static long getNowTimestamp() {
        return System.currentTimeMillis();
    }

    public static String map2jsonstr(Map<String, String> map) {
        return new Gson().toJson(map);
    }

    /** A copy of the bean as the other class (the fields of the same names). */
    public static <T> T beanToBean(Object bean, Class<T> type) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(bean), type);
    }
}
