/*
 * Plays one episode of a series in a BDCloudVideoView, getting its stream address from a server
 * detail request, a downloaded file, a hidden WebView page or a socket.io service, and adds ads,
 * favorites, downloads, an episode strip and comments around it. onCreate reads the intent, starts
 * the local HttpServer, builds the views and player in initViews and calls getWebData1, whose
 * response fills remenBean, mId and videoUrl and picks a path by from, status and jiexiType. The
 * paths end by writing videoPath and sending PLAY, which doHandler turns into a seek to the saved
 * History position and a new player source. The actual start happens in historyStart, gated by
 * videoCanPlay, which becomes true only once the pre-roll ad is done, absent or switched off.
 * mVVHasPrepared and justInsertMus8 stop late web results from replacing a stream already chosen
 * or prepared, and onDestroy writes the position back to History and the episode index to the
 * cache that onCreate reads when vIndex is -1.
 */
package com.example.threelibrary.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.baidu.cloud.videoplayer.demo.bar.AdvancedMediaController;
import com.baidu.cloud.videoplayer.demo.info.SharedPrefsStore;
import com.baidu.cloud.videoplayer.demo.info.VideoInfo;
import com.baidu.cloud.videoplayer.demo.popview.FullScreenUtils;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.HttpServer;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.CollectBean;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.CommentBean;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.YouKuInfo;
import com.example.threelibrary.present.CommentPresent;
import com.example.threelibrary.util.Arith;
import com.example.threelibrary.util.MD5Util;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.VideoLauncher;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as the prepared, completion, error, info, buffering and state listener for its own player;
 * initViews registers all six on mVV.
 */
public class VideoYouKuActivity extends DActivity implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener, BDCloudVideoView.OnPlayerStateListener {
    int headPosition = 0;
    private ViewGroup container;
    private ViewGroup h_container;
    private ViewGroup h_container_wrap;
    private ViewGroup clode_img_wrap;
    private FrameLayout mAdContainer;
    /**
     * Number of ads asked for in each loadAD call of refreshAd and refreshH_Ad.
     */
    public static final int AD_COUNT = 1;
    /**
     * Countdown and skip label of the pre-roll ad; its text also serves as state, because
     * onVideoPageClose checks for the finished text "跳过了".
     */
    private TextView ad_time;
    View headerView;
    /**
     * Episode id; read from the intent only for the 离线 status, otherwise set from the detail
     * response in getWebData1, so code running before that response sees null.
     */
    private String mId;
    /**
     * Set to true whenever videoPath came from the WebView page or its uploaded HTML.
     */
    private Boolean isFromWeb = false;
    /**
     * True while the ad's own video page is open; MyCountDownTimer.onFinish does not close the ad
     * then, and onVideoPageClose closes it later.
     */
    private boolean AdVideoOpen = false;
    private String status;
    /**
     * Holds the getYoukuId value, or a URL on the local HttpServer when the m3u8 type is 3001, or
     * downPath for 离线; the web and socket lookups send it as the page id.
     */
    private String videoUrl;
    /**
     * Playlist text from the detail response, rewritten for type 3001 before it is cached.
     */
    public String m3u8Content;
    /**
     * Address that doHandler gives to the player on PLAY; each resolution path writes it before
     * sending PLAY.
     */
    String videoPath;
    /**
     * Raw JSON handed over by ceShi, uploaded when doHandler handles INSERTM3U8.
     */
    String youkuresult;
    private String downPath;
    private String parentMId;
    private String name;
    private String title;
    private String from;
    /**
     * Resolution mode from the detail response; "chrome" and "webview" are the values acted on in
     * getWebData1.
     */
    private String jiexiType;
    private String url;
    //    视频声明
    private BDCloudVideoView mVV = null;
    /**
     * Controller bar; it and headerBar are moved between the normal and full-screen holders below
     * whenever full screen is toggled.
     */
    private AdvancedMediaController mediaController = null;
    private RelativeLayout headerBar = null;
    private RelativeLayout fullHeaderRl = null;
    private RelativeLayout fullControllerRl = null;
    private RelativeLayout normalHeaderRl = null;
    private RelativeLayout normalControllerRl = null;
    private RelativeLayout video_wrap = null;
    private RelativeLayout zhezhao_shu_wrap;
    public ViewGroup fullscreen;
    public ViewGroup collect;
    public ViewGroup uncollect;
    public ViewGroup fun_wrap;
    public ViewGroup fun_down;
    /**
     * Loader shared by the pre-roll and pause ads; each refreshAd or refreshH_Ad call replaces it.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * Ad view on screen from either loader; a new load destroys the previous one, and playing,
     * skipping or closing destroys it as well.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * Counts the m3u8 events received from the socket service.
     */
    int m3u8Count = 0;
    ImageButton ibScreen;
    private RelativeLayout mViewHolder = null;
    /**
     * Set by the screen toggles; decides whether the header bar hides together with the controller
     * and whether a pause loads the full-screen ad.
     */
    private volatile boolean isFullScreen = false;
    /**
     * Item that next and previous look up in playList by URL and name; doHandler replaces it when
     * PLAY sets a new path.
     */
    private VideoInfo info = new VideoInfo(null, null);
    /**
     * Loaded lazily from SharedPrefsStore on the first next or previous tap.
     */
    private ArrayList<VideoInfo> playList;
    /**
     * Episode index from the intent; -1 means use the index that onDestroy cached under parentMId,
     * or 0 when none is cached.
     */
    private Integer vIndex = 0;
    private int mLastPos = 0;
    public RemenBean remenBean;
    List<RemenBean> list;
    RefreshLayout refreshLayout;
    /**
     * Share defaults; getWebData1 overwrites them with the cover, name, summary and intent url of
     * the episode.
     */
    private String share_imgurl = "https://timg01.bdimg.com/timg?appsite&imgtype=4&quality=100&size=b136_136&sec=1509631354&nocache&di=5aa7b2e4ea1f850560043c4fe7cf3267&src=http%3A%2F%2Ff.hiphotos.bdimg.com%2Fwisegame%2Fwh%253D512%252C512%2Fsign%3D467d8a40444a20a4314b34c2a160b417%2Faa64034f78f0f736aaa89e530155b319ebc41309.jpg";
    private String share_title = "妈妈的戏曲";
    private String share_text = "妈妈的戏曲专门为戏曲爱好者制作的app。";
    private String share_url = "/downapp";
    /**
     * Favorite state from the response; 1 shows the collect view and any other value the uncollect
     * view.
     */
    private Integer collectStatus = 2;
    /**
     * Set in onPrepared; from then on sendHtml and sendHtmlPost no longer send PLAY.
     */
    boolean mVVHasPrepared = false;
    //    评论相关
    List<CommentBean> collection = new ArrayList<>();
    private BaseRecyclerAdapter<RemenBean.Item> mAdapter;
    CommentPresent commentPresent;
    public AdapterView.OnItemClickListener commentListener;
    private int page = 1;
    private boolean noMore = false;
    WrapRecyclerView jishu;
    int parent_id = -1;
    int toId = -1;
    String toUuid = "";
    public Bundle bundle;
    int fun = 1;
    //    消息类型
    public final int WEIXIN = 1;
    /**
     * what codes sent through sendMsg and dispatched in doHandler.
     */
    public final int PLAY = 2;
    public final int LOADWEB = 3;
    public final int INSERTM3U8 = 4;
    public final int DESTROYWEB = 5;
    public final int INITCOMMENT = 6;
    public final int LOADJIEXI = 7;
    public final int QIEHUAN=8;
    /**
     * Checked in initComment before showSummary is called.
     */
    public boolean summaryCanShow = false;
    /**
     * Set when a ringing call paused playback, so that only that pause is undone when the phone
     * goes idle.
     */
    private boolean jiedianhuale = false;
    public History history = new History();
    /**
     * Gate for historyStart; becomes true only once the pre-roll ad is skipped, finished or
     * missing, or ads are switched off.
     */
    private boolean videoCanPlay = false;
    String gcwType = "";
    private int nowPosition = -1;
    String msg = "一起聊聊呗";
    /**
     * History database shared from BaseApplication; PLAY reads the saved position from it and
     * onDestroy writes it.
     */
    public static DbManager dbHistory = BaseApplication.dbHistory;
    EditText msg_edit_text;
    Button submit;
    /**
     * Saved position text of the current episode, copied from the History row on PLAY.
     */
    String historyPosition = null;
    ImageView play_not_true;
    ImageView play_loading;
    RelativeLayout loading_wrap;
    private Activity thisActivity;
    private WebView webView;
    HttpServer httpServer;
    public Integer port;
    /**
     * Identifies this screen to the socket service in the login and youkuId messages: a fresh
     * random UUID per instance joined to TrStatic.getUuid().
     */
    public String socketUuid = UUID.randomUUID() + "_" + TrStatic.getUuid();
    public Socket mSocket;
    List<RemenBean.Item> jishus = new ArrayList<>();
    /**
     * Attached only to ads whose pattern type is NATIVE_VIDEO; apart from logging, only the ad
     * page open and close events change state.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Logger.d("onVideoInit");


        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Logger.d("onVideoLoading");

        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            Logger.d("onVideoReady");


        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Logger.d("onVideoStart");

        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Logger.d("onVideoPause");

        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Logger.d("onVideoComplete");

        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            Logger.d("onVideoError");

        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Logger.d("onVideoPageOpen");
            // Stops the countdown's onFinish from closing the ad while this page is open.
            AdVideoOpen = true;

        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Logger.d("onVideoPageClose");
            AdVideoOpen = false;
            // If the countdown ended while the ad page was open (onFinish leaves this text), close
            // the ad and start the video now.
            if (ad_time.getText().equals("跳过了")) {
                clodeAD(true);
            }
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {

        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // A page title containing 404, 500 or Error is reported to /insertErrorVideo with this
            // episode's ids and fun; the page keeps loading either way.
            if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                RequestParams params = TrStatic.getParams(TrStatic.API + "/insertErrorVideo");
                params.addQueryStringParameter("videoMId", mId);
                params.addQueryStringParameter("fun", fun + "");
                params.addQueryStringParameter("parentMid", parentMId);
                params.addQueryStringParameter("summary", "优酷404");
                TrStatic.getWebData(params, null);
            }
            super.onReceivedTitle(webView, title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.d("dong-console");
            Logger.d(consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
            // Returning true marks the console message as handled after it is logged.
            return true;
        }
    };
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.i("ansen", "拦截url:" + url);
            // This one fixed URL is treated as handled and not loaded; every other URL goes to the
            // default handling.
            if (url.equals("http://www.google.com/")) {
                return true;//表示我已经处理过了
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        // Runs for every resource the page requests, off the UI thread; it may switch the player
        // source, replace one script and log media requests, and otherwise falls back to default
        // loading.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String requestUrl) {
            // A request URL containing playlist becomes the new player source; the player calls
            // are posted to the UI thread and keep the current position through
            // setInitPlayPosition before the stop.
            if (requestUrl.contains("playlist")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVV.setInitPlayPosition(mVV.getCurrentPosition());
                        mVV.stopPlayback();
                        mVV.reSetRender();
                        mVV.setVideoPath(requestUrl);
                        mVV.start();
                    }
                });
            }
            VideoYouKuActivity.this.webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 10 * 1000);
            VideoYouKuActivity.this.webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 20 * 1000);
            // The page's h5phoneplayer.min.js request is answered with a stream opened from a
            // fixed address plus permissive CORS headers; if opening it throws IOException, the
            // request falls through to the default below.
            if (requestUrl.contains("h5phoneplayer.min.js")) {
                try {
                    URL url = new URL("https://api.player.example/h5phoneplayer.min.js");
                    Map map = new HashMap();
                    map.put("Access-Control-Allow-Origin", "*");
                    map.put("Access-Control-Allow-Headers", "Content-Type");
                    return new WebResourceResponse("application/x-javascript", "utf-8", 200, "OK", map, url.openStream());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // get.json, .mp4 and .m3u8 requests are only logged.
            if (requestUrl.indexOf("get.json") > -1) {
                Logger.d(requestUrl);
            }
            if (requestUrl.indexOf(".mp4") > -1) {
                Logger.d(requestUrl);
            }
            if (requestUrl.indexOf(".m3u8") > -1) {
                Logger.d(requestUrl);
            }
            return super.shouldInterceptRequest(webView, requestUrl);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // When the detail response asks for it, the page's whole HTML is handed to
            // APP.sendHtml through the JavaScript interface registered under the name APP.
            if (remenBean.sendHtml) {
                webView.loadUrl("javascript:window.APP.sendHtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        }
    };

    /**
     * Holds "hengxiang" or "shuxiang", chosen in makeZhezhao by comparing the video and wrapper
     * aspect ratios.
     */
    String puman = "hengxiang";
    /**
     * True once a stored m3u8 from the detail response was already queued for play, so the web
     * results from ceShi, sendHtml and sendHtmlPost do not send PLAY again.
     */
    public boolean justInsertMus8 = false;

    /**
     * Reads the intent, starts the local HttpServer, picks the layout, builds views and player,
     * starts the detail request, and then either loads the pre-roll ad or marks the video playable
     * at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getIntent().getExtras();
        url = bundle.getString("url");
        parentMId = bundle.getString("parentMId");
        vIndex = bundle.getInt("vIndex");
        from = bundle.getString("from");
        detailType = bundle.getString("detailType");
        title = bundle.getString("title");
        status = bundle.getString("status");
        downPath = bundle.getString("downPath");
        // getInt falls back to 1 only when the key is missing; an explicit 0 is turned into 1 here
        // as well.
        fun = bundle.getInt("fun", 1);
        if (fun == 0) {
            fun = 1;
        }
        if (StringUtils.isEmpty(parentMId) && BaseApplication.debug) {
            TrStatic.toasty("缺少parentMId");
        }
        // Port 9120 is tried first; if start throws, a server on port 0 is started and its real
        // port is read from getListeningPort. port stays null if both attempts fail.
        httpServer = new HttpServer(9120);
        try {
            httpServer.start();
            port = 9120;
        } catch (IOException e) {
            httpServer = new HttpServer(0);
            try {
                httpServer.start();
                port = httpServer.getListeningPort();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        // For the 离线 status the episode comes from the download database: the first DownFile row
        // with this mId and cateGory equal to fun gives downPath and a small remenBean, whose
        // parentMId falls back to the row's own mId when empty.
        if ("离线".equals(status)) {
            mId = bundle.getString("mId");
            List<DownFile> downvideos = new ArrayList<>();
            try {
                downvideos = BaseApplication.dbDown.selector(DownFile.class).where("mId", "=", mId).and("cateGory", "=", fun + "").findAll();
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (downvideos.size() > 0) {
                downPath = downvideos.get(0).getPath();
                remenBean = new RemenBean();
                remenBean.setmId(downvideos.get(0).getmId());
                if (com.example.threelibrary.util.StringUtils.isEmpty(downvideos.get(0).getParentMId())) {
                    remenBean.setParentMId(downvideos.get(0).getmId());
                } else {
                    remenBean.setParentMId(downvideos.get(0).getParentMId());
                }
                remenBean.setvIndex(downvideos.get(0).getvIndex());
                remenBean.setTitle(downvideos.get(0).getTitle());
                remenBean.setCoverImg(downvideos.get(0).getCoverImg());
            } else {
                TrStatic.Dtoast("下载文件不存在");
            }
        }
        // An empty from counts as "优酷"; only "戏缘", "mp4", "cctv" or the 离线 status get
        // activity_video, every other case gets activity_video_youku.
        if (StringUtils.isEmpty(from)) {
            from = "优酷";
        }
        if ("戏缘".equals(from) || "mp4".equals(from) || "cctv".equals(from) || "离线".equals(status)) {
            setContentView(R.layout.activity_video);
        } else if ("优酷".equals(from)) {
            setContentView(R.layout.activity_video_youku);
        } else {
            setContentView(R.layout.activity_video_youku);
        }
        barInit = false;
        Minit(VideoYouKuActivity.this);
        thisActivity = this;
        // -1 asks for the last watched episode, which onDestroy caches under the parentMId key.
        // Example: a cached "3" gives vIndex 3, no cache gives 0; a non-numeric cache value makes
        // parseInt throw.
        if (vIndex == -1) {
            String vIndexStr = TrStatic.getCacheStr(parentMId);
            if (!StringUtils.isEmpty(vIndexStr)) {
                vIndex = Integer.parseInt(vIndexStr);
            } else {
                vIndex = 0;
            }
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // initViews has to run before getWebData1, because the response handler and PLAY use mVV,
        // collect, uncollect and fun_wrap.
        initViews();
        getWebData1();
        // Listens for call states through phoneStateListener; onDestroy removes it with
        // LISTEN_NONE.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        try {
            // With pre-roll ads on, refreshAd decides when playback may start; otherwise
            // videoCanPlay is set at once so that historyStart can start the player. Any exception
            // here is only logged.
            if (BaseApplication.config.getTxShiPinAD() == 1) {
                refreshAd();
            } else {
                changeLoading();
                if (mVV != null) {
                    videoCanPlay = true;
                }
                fun_wrap.setVisibility(View.VISIBLE);
                showSummary();
            }
        } catch (Exception e) {
            Log.i(TAG, "onADLoaded: 错我了");
        }


    }

    private static final String TAG = "mama";


    /**
     * Opens a new socket.io connection (forceNew) to TrStatic.SOCKET_HOST, logs in as role app
     * with mId and socketUuid, and listens for results: an m3u8 event carries the resolved
     * address, and the text of a msg event goes to sendMsg. Exceptions during setup are swallowed.
     */
    public void initSocket() {
        try {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            mSocket = IO.socket(TrStatic.SOCKET_HOST, options);
            if (!mSocket.connected()) {
                mSocket.connect();
                Map<String, String> sendMap = new HashMap<>();
                sendMap.put("role", "app");
                sendMap.put("mId", mId);
                sendMap.put("uuid", socketUuid);
                mSocket.emit("login", TrStatic.map2jsonstr(sendMap));
            }
            mSocket.on("m3u8", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    // Socket listeners run off the UI thread, so videoPath and PLAY are set on the
                    // UI thread; the address is also passed to insertYouKuM3D5ForChrome with mId
                    // and videoUrl.
                    m3u8Count++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoPath = args[0].toString();
                            sendMsg(PLAY);
                            TrStatic.insertYouKuM3D5ForChrome(mId, videoUrl, videoPath);
                        }
                    });
                }
            });
            mSocket.on("msg", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    sendMsg(args[0].toString());
                }
            });
        } catch (Exception e) {

        }
    }

    //    初始化评论
    public void initComment() {
        // Runs from doHandler on INITCOMMENT, after getWebData1 has set remenBean and mId, which
        // it reads. The comment presenter gets a no-op callback and a header holding the title,
        // the summary link and the episode strip.
        commentPresent = new CommentPresent(thisActivity, mId, fun, "1", detailType) {
            @Override
            protected void callback(CommenCallBackBean result) {
            }
        };
        commentPresent.initCommitView();
        headerView = LayoutInflater.from(thisActivity).inflate(R.layout.video_summary_title, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        // The summary link opens bottom_dialog and close_summary hides it; the summary text itself
        // is looked up on the activity, not on the header.
        headerView.findViewById(R.id.a_summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                $(R.id.bottom_dialog).setVisibility(View.VISIBLE);
            }
        });
        $(R.id.close_summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                $(R.id.bottom_dialog).setVisibility(View.GONE);
            }
        });
        // The strip adapter keeps a reference to jishus, so the list is filled before initJishu
        // builds the adapter.
        jishus.addAll(remenBean.getList());
        jishu = headerView.findViewById(R.id.jishu);
        initJishu();
        commentPresent.addHeaderView(headerView);
        TextView title = headerView.findViewById(R.id.title);
        title.setText(remenBean.getName());
        // Without content the summary link is hidden; otherwise the text goes into the activity's
        // summary view.
        if (StringUtils.isEmpty(remenBean.getContent())) {
            headerView.findViewById(R.id.a_summary).setVisibility(View.GONE);
        } else {
            if (summaryCanShow) {
                showSummary();
            }
            TextView summary = findViewById(R.id.summary);
            summary.setText(remenBean.getContent());
        }
        if (headerView != null) {
            // choose_index is shown only when the episode list has entries.
            if (remenBean.getList().size() == 0) {
                headerView.findViewById(R.id.choose_index).setVisibility(View.GONE);
            } else {
                headerView.findViewById(R.id.choose_index).setVisibility(View.VISIBLE);
            }
        }
        // Scrolls the strip so that episode vIndex sits at the start; this needs the
        // StaggeredGridLayoutManager set in initJishu.
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) jishu.getLayoutManager();
        mStaggeredGridLayoutManager.scrollToPositionWithOffset(vIndex, 0);
    }

    /**
     * Shows the episodes as one horizontal row numbered from 1, with the one whose getSelected()
     * is 1 in green. Tapping an item closes this screen and opens a new RemenBean copied from the
     * item through VideoLauncher, keeping the current from.
     */
    public void initJishu() {

        jishu.setItemAnimator(new DefaultItemAnimator());
        jishu.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        mAdapter = new BaseRecyclerAdapter<RemenBean.Item>(jishus) {
            @Override
            protected int getMyItemViewType(RemenBean.Item model) {
                return R.layout.video_remen_item;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final RemenBean.Item model, int position, int viewType) {
                holder.text(R.id.remen_title, (position + 1) + "");
                if (model.getSelected() == 1) {
                    holder.text(R.id.remen_title, (position + 1) + "").setTextColor(getResources().getColor(R.color.green));
                } else {
                    holder.text(R.id.remen_title, (position + 1) + "").setTextColor(getResources().getColor(R.color.black));
                }
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // finish comes first, so this screen's onDestroy saves the history of the
                        // episode being left.
                        finish();
                        RemenBean b_remenBean = new RemenBean();
                        b_remenBean.setmId(model.getmId());
                        b_remenBean.setParentMId(model.getParentMId());
                        b_remenBean.setvIndex(model.getvIndex());
                        b_remenBean.setTitle(model.getTitle());
                        b_remenBean.setStatus(model.getStatus());
                        b_remenBean.setDetailType(model.getDetailType());
                        b_remenBean.setFun(model.getFun());
                        b_remenBean.setCoverImg(model.getCoverImg());
                        b_remenBean.setFrom(from);
                        VideoLauncher.openRemenItem(b_remenBean);
                    }
                });

            }
        };
        jishu.setAdapter(mAdapter);


    }

    /**
     * Dispatches the what codes above. PLAY loads the saved History for mId, sets the start
     * position, gives videoPath to mVV and calls historyStart; the other codes load the page,
     * upload the web result, destroy the WebView, build comments, load the parser page or repeat
     * PLAY.
     */
    @Override
    public void doHandler(Message msg) {
        if (isRunning) {
            System.out.print("dafasdf");
        }
        if (msg.what == PLAY) {
            try {
                // findById gives null when no row exists; an empty History then leaves historyTime
                // null, so no start position is set.
                history = dbHistory.findById(History.class, mId);
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (history == null) {
                history = new History();
            }
            historyPosition = history.historyTime;
            // The saved position is parsed as a long, and a parse failure leaves 0. If the stored
            // duration minus that position is under 10, the start goes back to 0: duration "5000"
            // with position 4995 gives 5, so play starts at 0.
            if (historyPosition != null) {
                Long seekPosition = 0l;
                try {
                    seekPosition = Long.parseLong(historyPosition);
                } catch (Exception e) {
                }
                if (mVV != null) {
                    if (history.getDuration() != null && (long) Double.parseDouble(history.getDuration()) - seekPosition < 10) {
                        seekPosition = 0l;
                    }
                    mVV.setInitPlayPosition(seekPosition);
                } else {
                    TrStatic.Dtoast("错误");
                }
            }
            // An empty videoPath is reported through buglyError and the player keeps its previous
            // source; info changes only when a path is set.
            if (StringUtils.isEmpty(videoPath)) {
                TrStatic.buglyError("视频地址错误" + videoPath, "videoYoukuACtivity", null);
            } else {
                if (mVV != null) {
                    mVV.setVideoPath(videoPath);
                    info = new VideoInfo(title, videoPath);
                }
            }
            // Starts playback only when videoCanPlay is already true; otherwise the ad flow calls
            // historyStart later.
            historyStart(false);
        }
        // Runs for every handled message, not only PLAY; see recordVideoTime.
        recordVideoTime();
        if (msg.what == LOADWEB) {
            loadYouKuWeb();
        }
        if (msg.what == INSERTM3U8) {
            TrStatic.insertYouKuMp3(mId, videoUrl, youkuresult);
        }
        // Clears and destroys the WebView once an address was found; these messages come from the
        // JavaScript interface and the HTML upload callback.
        if (msg.what == DESTROYWEB) {
            webView.loadUrl("");
            webView.destroy();
        }

        if (msg.what == INITCOMMENT) {
            initComment();
        }
        if (msg.what == LOADJIEXI) {
            loadJiexiUrl();
        }
        // QIEHUAN just sends PLAY again, reloading videoPath at the saved position.
        if (msg.what == QIEHUAN) {
           sendMsg(PLAY);
        }
        super.doHandler(msg);
    }

    /**
     * Returns the system navigation_bar_height dimension in pixels, or 0 when
     * checkDeviceHasNavigationBar reports no bar or the resource is missing.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (checkDeviceHasNavigationBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * Starts from the framework flag config_showNavigationBar, then lets the qemu.hw.mainkeys
     * system property, read by reflection on android.os.SystemProperties, override it: "1" means
     * no bar and "0" means a bar. Any reflection failure keeps the resource value.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    /**
     * Binds views and click handlers, creates the player and adds it centered in view_holder, and
     * connects the controller. Must run before any PLAY message, since doHandler and the ad
     * callbacks use the views and mVV set here.
     */
    public void initViews() {
        loading_wrap = findViewById(R.id.loading_wrap);
        play_not_true = findViewById(R.id.play_not_true);
        play_loading = findViewById(R.id.play_loading);
        collect = findViewById(R.id.collect);
        uncollect = findViewById(R.id.uncollect);
        fun_wrap = findViewById(R.id.fun_wrap);
        fun_down = findViewById(R.id.fun_down);
        fun_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canDownLoad();
            }
        });
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping collect also stops the local HttpServer on an xUtils background task,
                // before the login check.
                if (httpServer != null) {
                    x.task().run(new Runnable() {
                        @Override
                        public void run() {
                            httpServer.stop();
                        }
                    });
                }
                // Both buttons need login (iflogin(true)); collect sends status 2 and swaps to
                // uncollect, uncollect sends status 1 and swaps back.
                if (TrStatic.iflogin(true)) {
                    collect.setVisibility(View.GONE);
                    uncollect.setVisibility(View.VISIBLE);
                    collect(2);
                }
            }
        });
        uncollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TrStatic.iflogin(true)) {
                    collect.setVisibility(View.VISIBLE);
                    uncollect.setVisibility(View.GONE);
                    collect(1);
                }
            }
        });
        container = findViewById(R.id.container);
        container.setVisibility(View.GONE);
        h_container = findViewById(R.id.h_container);
        h_container_wrap = findViewById(R.id.h_container_wrap);
        h_container_wrap.setVisibility(View.GONE);
        clode_img_wrap = findViewById(R.id.clode_img_wrap);
        h_container_wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrStatic.DLog("点击了浮窗");
            }
        });
        // The pause ad's close button resumes the player directly, without the videoCanPlay check,
        // and destroys the ad view.
        clode_img_wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVV != null) {
                    mVV.start();
                }
                h_container_wrap.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
            }
        });
        ad_time = findViewById(R.id.ad_time);
        // Tapping the countdown label skips the pre-roll ad; MyCountDownTimer makes it clickable
        // only in the last 5 seconds. Skipping marks the video playable and starts it through
        // historyStart.
        ad_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                container.setVisibility(View.GONE);
                ad_time.setVisibility(View.GONE);
                fun_wrap.setVisibility(View.VISIBLE);
                showSummary();
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                if (mVV != null) {
                    videoCanPlay = true;
                    historyStart(true);
                }
            }
        });
        mViewHolder = findViewById(R.id.view_holder);
        video_wrap = findViewById(R.id.video_wrap);
        mediaController = findViewById(R.id.media_controller_bar);
        fullHeaderRl = findViewById(R.id.rl_fullscreen_header);
        fullControllerRl = findViewById(R.id.rl_fullscreen_controller);
        normalHeaderRl = findViewById(R.id.rl_normalscreen_header);
        normalControllerRl = findViewById(R.id.rl_normalscreen_controller);
        headerBar = findViewById(R.id.rl_header_bar);
        //点播视频
        BDCloudVideoView.setAK(TrStatic.BaiDuVideoAK);
        mVV = new BDCloudVideoView(this);

        // Every listener points back to this activity.
        mVV.setOnPreparedListener(this);
        mVV.setOnCompletionListener(this);
        mVV.setOnErrorListener(this);
        mVV.setOnInfoListener(this);
        mVV.setOnBufferingUpdateListener(this);
        mVV.setOnPlayerStateListener(this);

        // Request headers are TrStatic.getVideoMap plus a k header, the MD5 of a string built from
        // parentMId, mId and a fixed suffix. It is computed once here, and mId is only set this
        // early for the 离线 status.
        Map map = TrStatic.getVideoMap();
        map.put("k", MD5Util.md5("parentId:" + parentMId + ",mId" + mId + "YOUR_SIGN_SALT"));
        mVV.setHeaders(map);
        // Scaling mode 2 when the stored fit mode is cropping, 1 otherwise.
        if (SharedPrefsStore.isPlayerFitModeCrapping(this.getApplicationContext())) {
            mVV.setVideoScalingMode(2);
        } else {
            mVV.setVideoScalingMode(1);
        }

        RelativeLayout.LayoutParams lpVV = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpVV.addRule(RelativeLayout.CENTER_IN_PARENT);
        mViewHolder.addView(mVV, lpVV);

        mediaController.setMediaPlayerControl(mVV);

        if (BaseApplication.debug) {
            mVV.setLogEnabled(true);
        } else {
            mVV.setLogEnabled(false);
        }
        // 设置播放前最大探测时间
        mVV.setMaxProbeTime(4000); //ms

        // Timeout 15 seconds; cache limit 5 × 1024 × 1024 = 5,242,880 bytes.
        mVV.setTimeoutInUs(15 * 1000 * 1000);// in unit of us
        mVV.setMaxCacheSizeInBytes(5 * 1024 * 1024);    // in unit of bytes
        // initOtherUI may switch straight to full screen; the controller bar is then hidden five
        // seconds after setup.
        initOtherUI();
        hideOuterAfterFiveSeconds();
    }

    /**
     * Override of the DActivity hook reached from canDownLoad: with login it refuses for the 离线
     * status and otherwise passes a DownFile with mId, detailType and fun to TrStatic.getDownInfo,
     * after logging a downVideo event.
     */
    @Override
    public void canDownLoadCallBack() {
        if (TrStatic.iflogin(true)) {
            if ("离线".equals(status)) {
                TrStatic.Dtoast(thisActivity, "现在已经是离线视频了");
                return;
            }
            DownFile downFile = new DownFile();
            downFile.setmId(mId);
            downFile.setDetailType(detailType);
            downFile.setFun(fun);
            TrStatic.addUmengEventSimple("downVideo", "downVideo");
            TrStatic.getDownInfo(downFile, dActivity);
        }
    }

    /**
     * Builds the favorite request: "优酷" episodes are keyed by parentMId with type 1001, "戏缘",
     * "mp4" and "cctv" by mId with type 1; any other from leaves type and id unset. status is 2
     * from the collect button and 1 from uncollect.
     */
    public void collect(int status) {
        CollectBean collectBean = new CollectBean();
        if ("优酷".equals(from)) {
            collectBean.setCollectType(1001);
            collectBean.setCollectId(parentMId);
        }
        if ("戏缘".equals(from) || "mp4".equals(from) || "cctv".equals(from)) {
            collectBean.setCollectType(1);
            collectBean.setCollectId(mId);
        }
        collectBean.setCoverImg(share_imgurl);
        collectBean.setSummary(share_text);
        collectBean.setStatus(status);
        collectBean.setDetailType(detailType);
        collectBean.setTitle(title);
        collectBean.setParentMId(parentMId);
        collectBean.setvIndex(vIndex);
        TrStatic.collect(collectBean);

    }

    /**
     * Replaces the still not-playable image with the animated loading GIF; called when the ad is
     * exposed, fails to render or is missing, or when ads are off.
     */
    public void changeLoading() {
        play_not_true.setVisibility(View.GONE);
        play_loading.setVisibility(View.VISIBLE);
        TrStatic.imageGif(play_loading, R.drawable.loading);
    }

    /**
     * Loads one full-width pre-roll ad into container. With no ad, the video starts at once; on
     * exposure an 11-second countdown starts and later calls clodeAD. listener is a field and is
     * replaced on every call.
     */
    private void refreshAd() {
        listener = new NativeExpressAD.NativeExpressADListener() {

            public void onNoAD(AdError adError) {
                changeLoading();
                fun_wrap.setVisibility(View.VISIBLE);
                if (mVV != null) {
                    videoCanPlay = true;
                    historyStart(true);
                }
                Log.i(
                        TAG,
                        String.format("onADError, error code: %d, error msg: %s", adError.getErrorCode(),
                                adError.getErrorMsg()));
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> ads) {
                Log.i(TAG, "onADLoaded: " + ads.size());
                // A new ad replaces the old one: the old view is destroyed, container is cleared,
                // and only the first ad in the list is used.
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                nativeExpressADView = ads.get(0);
                nativeExpressADView = ads.get(0);
                // Only video ads get mediaListener, which tracks the ad's own page.
                if (nativeExpressADView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                    nativeExpressADView.setMediaListener(mediaListener);
                }
                nativeExpressADView.render();
                container.addView(nativeExpressADView);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                Log.i(TAG, "onRenderFail");
                changeLoading();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                Logger.d("onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                changeLoading();
                ad_time.setVisibility(View.VISIBLE);
                // 11 s countdown with a tick every second; onFinish makes the video playable and
                // closes the ad.
                MyCountDownTimer mc = new MyCountDownTimer(11000, 1000);
                mc.start();
                Log.i(TAG, "onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                Log.i(TAG, "onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                Log.i(TAG, "onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                Log.i(TAG, "onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                Log.i(TAG, "onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                Log.i(TAG, "onADCloseOverlay");
            }
        };


        nativeExpressAD = new NativeExpressAD(this,
                new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                BaseApplication.txAdKey.getTengxunAdAPPID(),
                BaseApplication.txAdKey.getTengxunVideoPosID(),
                listener);
        nativeExpressAD.setVideoOption(
                new VideoOption.Builder().
                        setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).
                        setAutoPlayMuted(true).
                        build()); // 传入视频参数选项，可以控制广告视频的播放逻辑
        nativeExpressAD.loadAD(AD_COUNT); // 加载广告
        TrStatic.DLog("进行加载了啊");
    }

    NativeExpressAD.NativeExpressADListener listener;
    NativeExpressAD.NativeExpressADListener listener_h;

    /**
     * Loads the ad shown when playback pauses in full screen, with the _H position id and the
     * listener_h field. The ad goes into h_container_wrap with the close button brought to the
     * front; playing again hides it and destroys the view.
     */
    private void refreshH_Ad() {
        TrStatic.DLog("来加载全屏广告了啊");
        listener_h = new NativeExpressAD.NativeExpressADListener() {

            public void onNoAD(AdError adError) {
                Log.i(
                        TAG,
                        String.format("onADError, error code: %d, error msg: %s", adError.getErrorCode(),
                                adError.getErrorMsg()));
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> ads) {
                Log.i(TAG, "onADLoaded: " + ads.size());
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                if (h_container.getChildCount() > 0) {
                    h_container.removeAllViews();
                }
                nativeExpressADView = ads.get(0);
                h_container.addView(nativeExpressADView);
                nativeExpressADView.render();
                h_container_wrap.setVisibility(View.VISIBLE);
                clode_img_wrap.bringToFront();
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                Log.i(TAG, "onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                Log.i(TAG, "onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                Log.i(TAG, "onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                Log.i(TAG, "onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                Log.i(TAG, "onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                Log.i(TAG, "onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                Log.i(TAG, "onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                Log.i(TAG, "onADCloseOverlay");
            }
        };


        nativeExpressAD = new NativeExpressAD(this,
                new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                BaseApplication.txAdKey.getTengxunAdAPPID(),
                BaseApplication.txAdKey.getTengxunVideoPosID_H(),
                listener_h);
        nativeExpressAD.setVideoOption(
                new VideoOption.Builder().
                        setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).
                        setAutoPlayMuted(true).
                        build()); // 传入视频参数选项，可以控制广告视频的播放逻辑
        nativeExpressAD.loadAD(AD_COUNT); // 加载广告
        TrStatic.DLog("进行加载了啊");
    }

    /**
     * Sets up the WebView if it is still null, then loads a parser page with the mobile video page
     * of videoUrl appended; results come back through the same webViewClient and APP interface.
     */
    public void loadJiexiUrl() {
        if (webView == null) {
            initWebView();
        }
        String pageUrl = "http://jx.618g.com/?url=https://v.youku.com/v_show/id_";
        pageUrl += videoUrl + ".html";
        webView.loadUrl(pageUrl);
    }

    //    优酷加载
    public void loadYouKuWeb() {//videoUrl为优酷的视频ID
        // Configures the layout's WebView like initWebView and opens the mobile page for the id in
        // videoUrl; the page's requests and title then drive the client callbacks. Images are
        // blocked, JavaScript and DOM storage are on, caching is off, and media may play without a
        // tap.
        webView = findViewById(R.id.webview);
        String pageUrl = "https://m.youku.com/video/id_";
        pageUrl += videoUrl + ".html";
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setBlockNetworkImage(true);
        webSettings.setJavaScriptEnabled(true);// 可用JS
        webSettings.setDomStorageEnabled(true);
        // 设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //不需要用户点击就能自动播放视频
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // Exposes APP to page scripts as window.APP, the target of the HTML hand-off in
        // onPageFinished.
        webView.addJavascriptInterface(new APP(), "APP");
        webView.loadUrl(pageUrl);
    }

    /**
     * Same settings and bindings as loadYouKuWeb but loads no page; loadJiexiUrl uses it when
     * webView is still null.
     */
    public void initWebView() {
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setBlockNetworkImage(true);
        webSettings.setJavaScriptEnabled(true);// 可用JS
        webSettings.setDomStorageEnabled(true);
        // 设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //不需要用户点击就能自动播放视频
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webView.addJavascriptInterface(new APP(), "APP");
    }

    //JS调用Android方法，通过addJavascriptInterface()将一个java对象绑定到一个JS对象中
//参数1：Java对象名  参数2：JS对象名
    class APP {
        /**
         * appName and login both answer with the fixed string demo_user; only appName, webGoback
         * and webToast show a toast.
         */
        @android.webkit.JavascriptInterface
        public String appName() {
            Toast.makeText(thisActivity, "来自网页端的访问", Toast.LENGTH_LONG).show();
            return "demo_user";
        }

        @android.webkit.JavascriptInterface
        public void webGoback() {
            Toast.makeText(thisActivity, "来自网页端的访问", Toast.LENGTH_LONG).show();
            finish();
        }


        @android.webkit.JavascriptInterface
        public String login() {
            return "demo_user";
        }

        @android.webkit.JavascriptInterface
        public String webToast() {
            Toast.makeText(thisActivity, "来自网页端的访问", Toast.LENGTH_LONG).show();
            return "a";
        }

        @android.webkit.JavascriptInterface
        public String getPaiZhaoImg() {
            return "";
        }


        @android.webkit.JavascriptInterface
        public void resize(float height) {
        }

        /**
         * Receives the whole page HTML from onPageFinished and queues DESTROYWEB first. With
         * useJsoup the address is taken from the page: the video element's src, replaced by the
         * url attribute of the last .hkplayer-definition entry when that list exists. The HTML is
         * then posted to the server, 200 ms later in that case and at once otherwise.
         */
        @android.webkit.JavascriptInterface
        public String sendHtml(final String html) {
            sendMsg(DESTROYWEB);
            if (remenBean.useJsoup) {
                Document doc = Jsoup.parse(html);                 //解析HTML字符串返回一个Document实现
                String src = doc.select("video").attr("src");
                Elements elements = doc.select(".hkplayer-definition ul li");
                if (elements.size() > 0) {
                    src = elements.get(elements.size() - 1).attr("url");
                }
                videoPath = src;
                isFromWeb = true;
                // Skipped when a stored m3u8 was already queued or the player is prepared, so a
                // late page result does not restart playback.
                if (!justInsertMus8 && !mVVHasPrepared) {
                    sendMsg(PLAY);
                }
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendHtmlPost(html);
                    }
                }, 200);
            } else {
                sendHtmlPost(html);
            }
            if (BaseApplication.debug) {
                TrStatic.Dtoast(html);
            }
            return "";
        }

        /**
         * Called by page script with a JSON result and an m3u8 address: the address is played
         * unless justInsertMus8 is set, the JSON is uploaded through INSERTM3U8, and the WebView
         * is destroyed.
         */
        @android.webkit.JavascriptInterface
        public void ceShi(final String result, String m3u8) {
            //可以直接解析返回的数据了，格式为json
            YouKuInfo youKuInfo = new Gson().fromJson(result, YouKuInfo.class);
            videoPath = m3u8;
            // youkuresult has to be set before INSERTM3U8 is sent, because doHandler uploads this
            // field.
            youkuresult = result;
            isFromWeb = true;
            Log.d("tbtbtb", "测试成功" + result);

            if (!justInsertMus8) {
                sendMsg(PLAY);
            }
            sendMsg(INSERTM3U8);
            sendMsg(DESTROYWEB);
        }

        @android.webkit.JavascriptInterface
        public void Log(String msg) {
            Logger.d("youku---->%s", msg);
        }
    }

    /**
     * POSTs the HTML as a JSON body with an html key to /insertHtml, with mId and detailType in
     * the query. When the callback's what is 2, the returned bean's getYoukuId becomes videoPath,
     * PLAY is sent under the same guard as in sendHtml, and the WebView is destroyed; other
     * outcomes are ignored.
     */
    public void sendHtmlPost(final String html) {
        RequestParams params = TrStatic.getParams(TrStatic.API + "/insertHtml");
        params.addQueryStringParameter("mId", mId);
        params.addQueryStringParameter("detailType", detailType + "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("html", html);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());
        TrStatic.getWebDataPost(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String json, int what) {
                if (what == 2) {
                    ResultBean<RemenBean> resultBean = ResultUtil.getData(json, RemenBean.class);
                    RemenBean remenBean = resultBean.getData();
                    videoPath = remenBean.getYoukuId();
                    isFromWeb = true;
                    if (!justInsertMus8 && !mVVHasPrepared) {
                        sendMsg(PLAY);
                    }
                    sendMsg(DESTROYWEB);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });
    }

    /**
     * Switches the player to url at the current position: the position is read before stopPlayback
     * and then given to setInitPlayPosition for the new source.
     */
    public void qiehuanVideoUrl(String url) {
        long current = mVV.getCurrentPosition();
        mVV.stopPlayback();
        mVV.reSetRender();
        mVV.setInitPlayPosition(current);
        mVV.setVideoPath(url);
        mVV.start();
    }

    /**
     * Fetches the episode detail for parentMId, vIndex, from and detailType; on success it sets
     * remenBean, mId and videoUrl, builds comments, starts the chosen resolution path and sets the
     * share, favorite and download controls.
     */
    public void getWebData1() {
        RequestParams params = TrStatic.getParams("/xiquIndexDetail");
        params.addQueryStringParameter("parentMId", parentMId);
        params.addQueryStringParameter("vIndex", vIndex + "");
        params.addQueryStringParameter("from", from);
        params.addQueryStringParameter("detailType", detailType);
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                // Returning false keeps the cached text from being taken as the result, so the
                // network response is used.
                return false;
            }

            @Override
            public void onSuccess(String json) {
                apiResult = json;
                ResultBean<RemenBean> resultBean = ResultUtil.getData(json, RemenBean.class);
                remenBean = resultBean.getData();
                videoUrl = remenBean.getYoukuId();
                if (!StringUtils.isEmpty(remenBean.getM3u8Content())) {
                    m3u8Content = remenBean.getM3u8Content();
                    // For m3u8 type 3001 the getM3u8Tihuan text in the playlist is replaced by
                    // getM3u8Http, the result is cached under mId + "m3u8", and videoUrl points at
                    // /videoMid/ plus mId on the local HttpServer port from onCreate.
                    if (remenBean.getM3u8Type() == 3001) {
                        m3u8Content = m3u8Content.replace(remenBean.getM3u8Tihuan(), remenBean.getM3u8Http());
                        TrStatic.putCacheStr(remenBean.getmId() + "m3u8", m3u8Content);
                        videoUrl = "http://127.0.0.1:" + port + "/videoMid/" + remenBean.getmId();
                    }
                }
                // For 离线 the downloaded file path takes the place of all of the above.
                if ("离线".equals(status)) {
                    videoUrl = downPath;
                }
                // mId is known only from here on, so INITCOMMENT and the resolution calls below
                // depend on this assignment.
                mId = remenBean.getmId();
                jiexiType = remenBean.getJiexiType();
                sendMsg(INITCOMMENT);
                // chrome mode plays a stored getChromeYoukuM3U8 directly, or else asks the socket
                // service through chromeJiexi.
                if ("chrome".equals(jiexiType)) {//chrome浏览器解析
                    if (StringUtils.isEmpty(remenBean.getChromeYoukuM3U8())) {
                        chromeJiexi();
                    } else {
                        videoPath = remenBean.getChromeYoukuM3U8();
                        sendMsg(PLAY);
                    }
                }
                // webview mode starts the page-based lookup in webviewJiexi, with a delayed check
                // that falls back to the socket.
                if ("webview".equals(jiexiType)) {
                    webviewJiexi();
//                    15秒后仍未解析出地址时再用chrome方式解析
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // All must hold for the fallback: the screen is still running,
                            // videoPath is still empty, and the player is not playing or is at
                            // position 0 or less.
                            if (isRunning && StringUtils.isEmpty(videoPath) && (!mVV.isPlaying() || mVV.getCurrentPosition() <= 0)) {
                                chromeJiexi();
                            }
                        }
                    }, 15 * 1000);
                }
                // Direct sources ("戏缘", "mp4", "cctv") play videoUrl as it is, except for 离线. The
                // "优酷" check right after is not an else branch: it plays a stored getYoukuM3U8 and
                // sets justInsertMus8 so that web results do not send PLAY again.
                if (("戏缘".equals(from) || "mp4".equals(from) || "cctv".equals(from)) && !"离线".equals(status)) {
                    videoPath = videoUrl;
                    sendMsg(PLAY);
                }  if ("优酷".equals(from) && !"离线".equals(status) && !StringUtils.isEmpty(remenBean.getYoukuM3U8())) {
                     videoPath =  remenBean.getYoukuM3U8();
                    sendMsg(PLAY);
                    justInsertMus8 = true;
                }
                // Share fields take the cover and name, the summary only when it is not empty, and
                // share_url takes the intent url.
                share_imgurl = remenBean.getCoverImg();
                share_title = remenBean.getName();
                if (!StringUtils.isEmpty(remenBean.getSummary())) {
                    share_text = remenBean.getSummary();
                }
                share_url = url;
                // getHaveCollect 0 hides both favorite buttons; otherwise collectStatus 1 shows
                // collect and any other value shows uncollect. getHaveDown 0 hides the download
                // button.
                if (remenBean.getHaveCollect() == 0) {
                    $(R.id.uncollect).setVisibility(View.GONE);
                    $(R.id.collect).setVisibility(View.GONE);
                } else {
                    collectStatus = remenBean.getCollectStatus();
                    if (collectStatus == 1) {
                        collect.setVisibility(View.VISIBLE);
                        uncollect.setVisibility(View.GONE);

                    } else {
                        collect.setVisibility(View.GONE);
                        uncollect.setVisibility(View.VISIBLE);
                    }
                }
                if (remenBean.getHaveDown() == 0) {
                    $(R.id.fun_down).setVisibility(View.GONE);
                } else {
                    $(R.id.fun_down).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            // onFinished runs when the request ends, also after a failure, so a 离线 episode plays
            // downPath even without a server response.
            @Override
            public void onFinished() {
                if ("离线".equals(status)) {
                    videoPath = downPath;
                    sendMsg(PLAY);

                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }


        });
    }

    /**
     * Unless TrStatic.isAndroid4() is true, opens a fresh socket through initSocket and asks the
     * service to resolve videoUrl for this mId; the answer arrives as the m3u8 event set up in
     * initSocket.
     */
    public void chromeJiexi() {
        if (!TrStatic.isAndroid4()) {
            initSocket();
            Map<String, String> sendMap = new HashMap<>();
            sendMap.put("uuid", socketUuid);
            sendMap.put("mId", mId);
            sendMap.put("youkuId", videoUrl);
            mSocket.emit("youkuId", TrStatic.map2jsonstr(sendMap));
        }
    }

    /**
     * Acts only for from "优酷". A stored getYoukuM3U8 is played at once and sets justInsertMus8,
     * and the page is still loaded directly; without one, LOADWEB makes doHandler load the page.
     */
    public void webviewJiexi() {
        if ("优酷".equals(from)) {
            if (!StringUtils.isEmpty(remenBean.getYoukuM3U8())) {
                videoPath = remenBean.getYoukuM3U8();
                sendMsg(PLAY);
                justInsertMus8 = true;
                loadYouKuWeb();
            } else {
                sendMsg(LOADWEB);
            }

        }
    }


    public void showSummary() {
    }

    /**
     * Rebuilds the logo overlays: logo_wrap is emptied and makeZhezhao adds one box per entry in
     * remenBean.logoList. Called when the player is prepared and on configuration changes, so the
     * positions follow the new video and wrapper sizes.
     */
    public void addZhezhao() {
        RelativeLayout logo_wrap = findViewById(R.id.logo_wrap);
        logo_wrap.removeAllViews();
        if (remenBean != null && remenBean.logoList != null) {
            for (RemenBean.Logo logo : remenBean.logoList) {
                makeZhezhao(logo);
            }
        }
    }

    /**
     * Adds one logo box at the top right of logo_wrap and sizes it as a share of the shown video
     * picture. The picture size comes from the video and wrapper aspect ratios; the logo's w, h, t
     * and r values, as percentages, are applied to it, and half the spare space is added to the
     * top or right margin.
     */
    public void makeZhezhao(RemenBean.Logo logo) {
        RelativeLayout logo_wrap = findViewById(R.id.logo_wrap);
        RelativeLayout logoBox = new RelativeLayout(thisActivity);
        RelativeLayout.LayoutParams logoBoxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//设置组件的大小
        logoBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);//设置组件在父元素中的位置
        logoBoxParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);//设置组件在父元素中的位置
        logoBoxParams.addRule(RelativeLayout.LEFT_OF, 8);//设置组件在父元素中的位置
        logoBox.setLayoutParams(logoBoxParams);
        logoBox.setVisibility(View.VISIBLE);
        logo_wrap.addView(logoBox);

        ImageView logoImage = new ImageView(thisActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        logoImage.setLayoutParams(lp);
        logoBox.addView(logoImage);
        // Without a known video size the box keeps wrap-content size and no margins; the image has
        // already been added.
        if (mVV.getVideoHeight() == 0 || mVV.getVideoWidth() == 0) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoBox.getLayoutParams();
        int fixHeight = video_wrap.getHeight();
        int shuiping = 0;
        Double videoRatio = Arith.div(mVV.getVideoHeight(), mVV.getVideoWidth());
        Double wrapRatio = Arith.div(video_wrap.getHeight(), video_wrap.getWidth());
        // A video whose height-to-width ratio is larger than video_wrap's gives "shuxiang",
        // otherwise "hengxiang". Example: a 1920x1080 video (0.5625) in a 1280x960 wrapper (0.75)
        // is "hengxiang".
        if (videoRatio > wrapRatio) {
            puman = "shuxiang";
        } else {
            puman = "hengxiang";
        }
        int cheng = 0;
        // For "hengxiang", shuiping is the wrapper width and cheng the scaled height, 1080 × 1280
        // / 1920 = 720 in the example; for "shuxiang", cheng is the wrapper height and shuiping
        // the scaled width.
        if (puman.equals("hengxiang")) {
            shuiping = video_wrap.getWidth();
            Double chengDouble = Arith.div(mVV.getVideoHeight() * shuiping, mVV.getVideoWidth(), 2);
            DecimalFormat df = new DecimalFormat("0");
            cheng = Integer.parseInt(df.format(chengDouble));
        } else {
            cheng = fixHeight;
            Double shuipingDouble = Arith.div(mVV.getVideoWidth() * cheng, mVV.getVideoHeight(), 2);
            DecimalFormat df = new DecimalFormat("0");
            shuiping = Integer.parseInt(df.format(shuipingDouble));
        }
        // Logo values are divided by 100, so 10 means 10%; width, height and top are shares of
        // cheng, right is a share of shuiping.
        Double wBili = Arith.div(logo.getW(), 100, 2);
        Double hBili = Arith.div(logo.getH(), 100, 2);
        Double tBili = Arith.div(logo.getT(), 100, 2);
        Double rBili = Arith.div(logo.getR(), 100, 2);
        DecimalFormat df = new DecimalFormat("0");
        if (!StringUtils.isEmpty(logo.getLogoUrl())) {
            TrStatic.setImageViewByUrl(logoImage, logo.getLogoUrl());
        } else {
            TrStatic.setImageViewById(logoImage, R.drawable.video_logo);
        }
        // Continuing the example with w 10, h 5, t 2 and r 3: width 72, height 36, top 14.4
        // formatted as 14, right 38.4 formatted as 38.
        Double widthDouble = Arith.mul(cheng, wBili);
        Double heightDouble = Arith.mul(cheng, hBili);
        Double topDouble = Arith.mul(cheng, tBili);
        Double rightDouble = Arith.mul(shuiping, rBili);
        int top = Integer.parseInt(df.format(topDouble));
        int right = Integer.parseInt(df.format(rightDouble));
        layoutParams.height = Integer.parseInt(df.format(heightDouble));
        layoutParams.width = Integer.parseInt(df.format(widthDouble));
        // "hengxiang" adds half the vertical spare space to the top, 14 + (960 − 720) / 2 = 134 in
        // the example; "shuxiang" adds half the spare width, measured against
        // TrStatic.getScreenWidth(), to the right.
        if (puman.equals("hengxiang")) {
            top = top + (fixHeight - cheng) / 2;
        } else {
            right = right + (TrStatic.getScreenWidth() - shuiping) / 2;
        }
        layoutParams.setMargins(0, top, right, 0);
        logoBox.setLayoutParams(layoutParams);
    }

    /**
     * Runs when the activity handles the configuration change itself; the logo overlays are
     * rebuilt for the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d("切换了屏幕");
        addZhezhao();
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int orientation = this.getResources().getConfiguration().orientation;
        }

    }

    /**
     * Wires the back button, the full-screen toggles, and the next, previous and download
     * controls. Switching moves headerBar and mediaController between the normal and full-screen
     * holders; removeAllViews on the old holder comes first because a view that still has a parent
     * cannot be added elsewhere.
     */
    private void initOtherUI() {
        ImageButton backImgBtn = findViewById(com.baidu.cloud.videoplayer.demo.R.id.ibtn_back);
        backImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoYouKuActivity.this.finish();
            }
        });

        final ImageButton ibScreen = findViewById(com.baidu.cloud.videoplayer.demo.R.id.ibtn_screen_control);
        fullscreen = findViewById(R.id.fullscreen);
        // The fullscreen view only enters full screen: video_wrap fills its parent, the
        // orientation turns landscape, the system bars toggle, the pre-roll container is hidden
        // and the controller hides after 5 seconds.
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup.LayoutParams params = video_wrap.getLayoutParams();
                //注意：这可能会使视频比率变形。
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                video_wrap.setLayoutParams(params);
                VideoYouKuActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                FullScreenUtils.toggleHideyBar(VideoYouKuActivity.this);
                normalHeaderRl.removeAllViews();
                normalControllerRl.removeAllViews();
                fullHeaderRl.addView(headerBar);
                fullControllerRl.addView(mediaController);
                container.setVisibility(View.GONE);

                isFullScreen = true;
                ibScreen.setBackgroundResource(com.baidu.cloud.videoplayer.demo.R.drawable.btn_to_mini);
                hideOuterAfterFiveSeconds();
            }
        });
        RelativeLayout backWrap = findViewById(com.baidu.cloud.videoplayer.demo.R.id.rl_back);
        // In full screen, back returns to portrait with a 200 dp video_wrap; otherwise it closes
        // the screen.
        backWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFullScreen) {
                    ViewGroup.LayoutParams params = video_wrap.getLayoutParams();
                    //注意：这可能会使视频比率变形。
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
                    video_wrap.setLayoutParams(params);
                    VideoYouKuActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    FullScreenUtils.toggleHideyBar(VideoYouKuActivity.this);

                    fullHeaderRl.removeAllViews();
                    fullControllerRl.removeAllViews();
                    normalHeaderRl.addView(headerBar);
                    normalControllerRl.addView(mediaController);

                    isFullScreen = false;
                    ibScreen.setBackgroundResource(com.baidu.cloud.videoplayer.demo.R.drawable.btn_to_fullscreen);
                } else {
                    VideoYouKuActivity.this.finish();
                }
            }
        });
        TextView tvTitle = findViewById(com.baidu.cloud.videoplayer.demo.R.id.tv_top_title);

        tvTitle.setText("");
        // ibScreen toggles both ways; leaving full screen also hides the pause ad wrapper.
        ibScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFullScreen) {
                    //注意：这可能会使视频比率变形。
                    ViewGroup.LayoutParams params = video_wrap.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
                    video_wrap.setLayoutParams(params);
                    VideoYouKuActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    FullScreenUtils.toggleHideyBar(VideoYouKuActivity.this);

                    fullHeaderRl.removeAllViews();
                    fullControllerRl.removeAllViews();
                    normalHeaderRl.addView(headerBar);
                    normalControllerRl.addView(mediaController);
                    h_container_wrap.setVisibility(View.GONE);
                    isFullScreen = false;
                    ibScreen.setBackgroundResource(com.baidu.cloud.videoplayer.demo.R.drawable.btn_to_fullscreen);
                } else {
                    //注意：这可能会使视频比率变形。
                    ViewGroup.LayoutParams params = video_wrap.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    video_wrap.setLayoutParams(params);
                    VideoYouKuActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    FullScreenUtils.toggleHideyBar(VideoYouKuActivity.this);
                    normalHeaderRl.removeAllViews();
                    normalControllerRl.removeAllViews();
                    fullHeaderRl.addView(headerBar);
                    fullControllerRl.addView(mediaController);
                    container.setVisibility(View.GONE);
                    isFullScreen = true;
                    ibScreen.setBackgroundResource(com.baidu.cloud.videoplayer.demo.R.drawable.btn_to_mini);
                    hideOuterAfterFiveSeconds();
                }

            }
        });

        // Next finds the current info in playList by URL and name (a null entry or null URL also
        // stops the scan), then plays the following item. Example with 3 items and a match at
        // index 2: size becomes 2, so it is the last. No match leaves index at the old size, above
        // size, so nothing happens.
        mediaController.setNextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == playList) {
                    playList = SharedPrefsStore.getAllMainVideoFromSP(getApplicationContext());
                }
                // 假定从头开始算
                int index = 0, size = playList.size();
                for (; index < size; index++) {
                    VideoInfo temp = playList.get(index);
                    // 已默认为SharedPrefsSotre中获取的数据不为空
                    if ((null == temp) || (null == temp.getUrl()) || ((temp.getUrl().equals(info.getUrl())) && (temp.getName().equals(info.getName())))) {
                        break;
                    }
                }

                size--;
                if (index == size) {
                    Toast.makeText(getApplicationContext(), "已经是最后一个", Toast.LENGTH_SHORT).show();
                } else if (index < size) {
                    info = playList.get(index + 1);
                    tryToPlayOther();
                    mediaController.clearViewContent();
                }

            }
        });

        // Previous uses the same scan; index 0 is the first item, and no match leaves index equal
        // to size, so nothing plays.
        mediaController.setPreListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == playList) {
                    playList = SharedPrefsStore.getAllMainVideoFromSP(getApplicationContext());
                }
                // 假定从头开始算
                int index = 0, size = playList.size();
                for (; index < size; index++) {
                    VideoInfo temp = playList.get(index);
                    // 已默认为SharedPrefsSotre中获取的数据不为空
                    if ((null == temp) || (null == temp.getUrl()) || ((temp.getUrl().equals(info.getUrl())) && (temp.getName().equals(info.getName())))) {
                        break;
                    }
                }

                if (index == 0) {
                    Toast.makeText(getApplicationContext(), "已经是第一个", Toast.LENGTH_SHORT).show();
                } else if (index < size) {
                    info = playList.get(index - 1);
                    tryToPlayOther();
                    mediaController.clearViewContent();
                }

            }
        });

        mediaController.setDownloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("离线".equals(status)) {
                    TrStatic.Dtoast(VideoYouKuActivity.this, "现在已经是离线视频了");
                }
            }
        });
        // Unless portrait is the stored default, full screen is entered at startup by clicking
        // ibScreen.
        if (!SharedPrefsStore.isDefaultPortrait(this)) {
            ibScreen.performClick();
        }
    }

    /**
     * Restarts the player on info's URL; when info or its URL is null, start is called on the old
     * source.
     */
    private void tryToPlayOther() {
        mVV.stopPlayback();
        mVV.reSetRender();
        if (null != info && info.getUrl() != null) {
            mVV.setVideoPath(info.getUrl());
        }
        mVV.start();
    }

    /**
     * Set only when onPause paused a playing video, so onResume restarts just that case and not a
     * video the user paused.
     */
    boolean isPausedByOnPause = false;

    @Override
    protected void onPause() {
        if (mVV.isPlaying()) {
            isPausedByOnPause = true;
            mVV.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (isPausedByOnPause) {
            isPausedByOnPause = false;
            mVV.start();
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        if (null != mVV) {
            mVV.enterForeground();
        }
        super.onRestart();
    }

    @Override
    protected void onStop() {
        if (null != mVV) {
            mVV.enterBackground();
        }
        super.onStop();
    }

    /**
     * Tears down in order: WebView, local server (stopped on an xUtils background task), history
     * save, player release, socket, phone listener, controller and ad. The position is read and
     * saved before stopPlayback and release.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        if (httpServer != null) {
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    httpServer.stop();
                }
            });
        }
        if (mVV != null) {
            long currentPosition = mVV.getCurrentPosition();
            // Caches vIndex under parentMId; onCreate reads it back when started with vIndex -1.
            TrStatic.putCacheStr(parentMId, vIndex + "");
            if (history != null && remenBean != null) {
                // Near the end the saved position becomes 0, so the next visit starts over.
                // Example: duration 600000 and position 596000 leave 4000, under 6000, so 0 is
                // saved.
                if (mVV.getDuration() != 0 && mVV.getDuration() - mVV.getCurrentPosition() < 6000) {
                    history.setHistoryTime(0 + "");
                } else {
                    history.setHistoryTime(currentPosition + "");
                }
                history.setUuid(TrStatic.getUuid());
                history.setCateGory(remenBean.getCateGory());
                history.setmId(remenBean.getmId());
                history.setTitle(remenBean.getTitle());
                history.setSummary(remenBean.getSummary());
                history.setvIndex(vIndex);
                history.setParentMId(parentMId);
                history.setCoverImg(remenBean.getCoverImg());
                history.setDuration(mVV.getDuration() + "");
                history.setUrl(remenBean.getYoukuId());
                history.setFromWhere(remenBean.getFrom());
                history.setParentName(remenBean.getParentName());
                history.sethType(fun);
                history.setYuliu1(detailType);
                history.setUpdated_at(TrStatic.getNowTimestamp());
                history.setStatus(1);
                // Only a positive position is saved; the old row for mId is deleted first so that
                // save inserts a fresh one.
                if (currentPosition > 0) {
                    try {
                        dbHistory.deleteById(History.class, history.getmId());
                        dbHistory.save(history);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            mVV.stopPlayback();
            mVV.release();
        }
        // mVV is nulled so that later callbacks and the recordVideoTime thread skip the player.
        mVV = null;
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.close();
        }
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (null != mediaController) {
            mediaController.release();
        }
        if (null != nativeExpressADView) {
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Timer for the 5-second auto-hide; cancelled and replaced on every restart.
     */
    private Timer barTimer;


    /**
     * Toggles the controller; the header bar follows only in full screen. Showing restarts the
     * 5-second auto-hide, hiding cancels it.
     */
    public void onClickEmptyArea(View view) {
        if (null != barTimer) {
            barTimer.cancel();
            barTimer = null;
        }
        if (null != mediaController) {
            if (mediaController.getVisibility() == View.VISIBLE) {
                mediaController.hide();
                if (!isFullScreen) {
                    return;
                }
                headerBar.setVisibility(View.GONE);
            } else {
                mediaController.show();

                if (!isFullScreen) {
                    hideOuterAfterFiveSeconds();
                    return;
                }
                headerBar.setVisibility(View.VISIBLE);
                headerBar.setVisibility(View.VISIBLE);
                hideOuterAfterFiveSeconds();
            }
        }
    }

    /**
     * 五秒钟后自动隐藏遮盖的布局
     */
    private void hideOuterAfterFiveSeconds() {
        // Any pending hide is cancelled first, so only the latest call's 5-second timer fires.
        if (null != barTimer) {
            barTimer.cancel();
            barTimer = null;
        }
        barTimer = new Timer();
        barTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread must not touch views, so the hide is posted to the controller's
                // main-thread handler; if either is gone, nothing happens.
                if (null == mediaController || null == mediaController.getMainThreadHandler()) {
                    return;
                }

                mediaController.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mediaController.hide();
                        if (!isFullScreen) {
                            return;
                        }
                        headerBar.setVisibility(View.GONE);
                    }
                });
            }
        }, 5000);
    }

    /**
     * Reports the failure, then reloads the same URL at nowTime, the last positive position stored
     * by recordVideoTime; with nowTime 0 the player stays stopped. A URL containing the app
     * package name counts as a downloaded file and shows a re-download hint. Returns false.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        String playUrl = mVV.getCurrentPlayingUrl();
        if (playUrl.indexOf(TrStatic.PACKAGENAME) > -1) {
            TrStatic.Dtoast("下载视频有问题，可删除后重新下载");
        }
        TrStatic.buglyError("戏曲视频播放错误" + videoUrl, "mId为" + mId + "videoUrl:" + playUrl, null);
        try {
            mVV.stopPlayback();
            if (nowTime > 0) {
                mVV.setInitPlayPosition(nowTime);
                mVV.setVideoPath(playUrl);
                mVV.start();
            }
        } catch (Exception e) {
            TrStatic.buglyError("戏曲视频重新连接错误" + videoUrl, "mId为" + mId + "videoUrl:" + videoUrl, e);
        }
        return false;
    }

    /**
     * Marks the player prepared, which stops web results from sending PLAY, lays out the logos now
     * that the video size is known, and hides the loading overlay.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        mVVHasPrepared = true;
        Log.d("preTme:", (System.currentTimeMillis() - startTime) + "");
        addZhezhao();
        loading_wrap.setVisibility(View.GONE);

    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }


    /**
     * Turns the buffered percent into a position for the controller: duration 200000 at 25 percent
     * gives 50000.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (null != mediaController) {
            if (null != mVV) {
                mediaController.onTotalCacheUpdate(mVV.getDuration() * percent / 100);
            }

        }
    }

    /**
     * Acts only when mediaController exists. ERROR keeps the current position as the restart
     * point; PREPARED starts playback through historyStart when BaseApplication.permissonState is
     * false; PAUSED in full screen with ads on loads the pause ad; PLAYING hides and destroys any
     * ad. The controller refreshes its state each time.
     */
    @Override
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState playerState) {
        if (null != mediaController) {
            Log.i(TAG, "onADLoaded: 错我了" + playerState);
            if (playerState == BDCloudVideoView.PlayerState.STATE_ERROR) {
                Log.i(TAG, "onADLoaded: 错我了" + playerState);
                int currentPosition = mVV.getCurrentPosition();
                mVV.setInitPlayPosition(currentPosition);
            }
            if (playerState == BDCloudVideoView.PlayerState.STATE_PREPARED) {
                if (BaseApplication.permissonState) {
                    Log.i(TAG, "onADLoaded: 有权限");
                } else {
                    Log.i(TAG, "onADLoaded: 到这了");
                    if (mVV != null) {
                        historyStart(true);
                    }
                    fun_wrap.setVisibility(View.VISIBLE);
                    showSummary();
                }
            }
            if (playerState == BDCloudVideoView.PlayerState.STATE_PAUSED) {
                if (isFullScreen && BaseApplication.config.getTxShiPinAD() == 1) {

                    refreshH_Ad();
                }
                TrStatic.DLog("暂停了");
            }
            if (playerState == BDCloudVideoView.PlayerState.STATE_PLAYING) {
                container.setVisibility(View.GONE);
                h_container_wrap.setVisibility(View.GONE);
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                TrStatic.DLog("播放了");
            }
            mediaController.changeState();
        }
    }

    /**
     * Starts the player only when it exists and videoCanPlay is true, then shows a toast if a
     * saved position was found. Called from PLAY, the prepared state, ad skip, no ad and ad close;
     * the first call where both hold starts playback.
     */
    public void historyStart(boolean flag) {
        if (mVV != null && videoCanPlay) {
            String string = mVV.getCurrentPlayingUrl();
            mVV.start();
            if (history.historyTime != null) {
                TrStatic.Dtoast("已跳转至上次播放位置");
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    int nowTime;


    /**
     * Starts a thread that, while isRunning, reads the player position every 200 ms into nowTime.
     * Readings of 0 or less are ignored, so nowTime keeps the last real position for onError. Each
     * call starts another such thread.
     */
    public void recordVideoTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunning) {
                    if (mVV != null) {
                        try {
                            if (mVV.getCurrentPosition() > 0) {
                                nowTime = mVV.getCurrentPosition();
                            }
                        } catch (Exception e) {
                            TrStatic.buglyError("每秒获得当前时间失败" + videoUrl, "mId为" + mId + "videoUrl:" + videoUrl, e);
                        }

                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Hides the ad and its countdown and destroys the ad view, then starts the video through
     * historyStart when shouldStart is true. An exception, such as a null ad view, is logged and
     * also skips the start.
     */
    public void clodeAD(boolean shouldStart) {
        try {
            container.setVisibility(View.GONE);
            ad_time.setVisibility(View.GONE);
            nativeExpressADView.destroy();
            if (shouldStart) {
                if (mVV != null) {
                    historyStart(true);
                }
            }
        } catch (Exception e) {
            Logger.d(e);
            Logger.d("广告异常");
        }
    }

    /**
     * Drives the ad_time label. With 11000 ms and 1000 ms ticks the first tick sees about 10999
     * ms, so time is 10: label "10s  |  5s后可跳过" and not clickable. From time 5 down the label
     * reads "5s跳过" and a tap skips the ad.
     */
    private class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    表示以「 毫秒 」为单位 倒计时的总数
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick()
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long time = millisUntilFinished / 1000;
            if (time > 5) {
                ad_time.setClickable(false);
                ad_time.setText(time + "s  |  " + (time - 5) + "s后可跳过");

            } else {
                ad_time.setText(time + "s跳过");
                ad_time.setClickable(true);
            }
        }

        /**
         * Makes the video playable and sets the label to "跳过了"; it closes the ad and starts
         * playback unless the ad's page is open, in which case onVideoPageClose does it.
         */
        @Override
        public void onFinish() {
            Logger.d("来这里了");
            videoCanPlay = true;
            ad_time.setText("跳过了");
            try {
                if (!AdVideoOpen) {
                    clodeAD(true);
                }
                ad_time.setClickable(true);
                fun_wrap.setVisibility(View.VISIBLE);
                showSummary();
            } catch (Exception e) {
                Logger.d(e);
                Logger.d("异常了");
            }


        }
    }

    @Override
    public void dobusiness(Context context, int handlerid) {

    }

    /**
     * Ringing pauses a playing video and sets jiedianhuale; answering (off-hook) pauses without
     * setting it; idle resumes only a video that ringing paused.
     */
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                Logger.d("当电话打进来时");
                if (mVV != null && mVV.isPlaying()) {
                    jiedianhuale = true;
                    mVV.pause();
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {//通话状态
                if (mVV != null) {
                    mVV.pause();
                }
                Logger.d("接电话");
            } else if (state == TelephonyManager.CALL_STATE_IDLE) { //空闲状态
                if (mVV != null && jiedianhuale && !mVV.isPlaying()) {
                    mVV.start();
                    jiedianhuale = false;
                }
                Logger.d("闲置状态");
            }

        }
    };

}
