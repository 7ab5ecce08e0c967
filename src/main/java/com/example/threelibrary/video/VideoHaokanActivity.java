/*
 * Plays one video in a Baidu cloud player view, picks its stream address by one of several routes,
 * and surrounds it with ads, comments, an episode strip and recommendations. onCreate reads the
 * launch extras, starts a local HttpServer and builds the views and player in initViews, then
 * getWebData1 fetches the detail response and formartUI chooses a route by from, status and
 * jiexiType. The routes are a direct URL, a downloaded file, a stored m3u8, a page parsed through
 * the X5 WebView and its APP bridge, or an address pushed over socket.io. A route that finds an
 * address writes videoPath and sends the PLAY code, which doHandler turns into setVideoPath with a
 * resume position taken from the History database. Logo masks are redrawn over the picture by
 * addZhezhao whenever size or orientation changes, and onDestroy writes the position back to
 * History and releases the player, server, socket and ads.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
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
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.HttpServer;
import com.example.threelibrary.R;
import com.example.threelibrary.ad.toutiao.TTAdManagerHolder;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.CollectBean;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.CommentBean;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.YouKuInfo;
import com.example.threelibrary.present.CommentPresent;
import com.example.threelibrary.util.Arith;
import com.example.threelibrary.util.MD5Util;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.VideoLauncher;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.util.UIUtils;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * initViews registers this activity as the player's prepared, completion, error, info, buffering
 * and state listener, so the player callbacks further down all read and write this one activity's
 * fields.
 */
public class VideoHaokanActivity extends DActivity implements
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnBufferingUpdateListener,
        BDCloudVideoView.OnPlayerStateListener
{
    /**
     * Number of ads requested by each Bytedance banner slot and by the video-end feed slot; the
     * recommendation feed in initAdListen asks for 3 instead.
     */
    public static final int AD_COUNT = 1;
    private static final String TAG = "mama";
    public Bundle bundle;
    /**
     * Launch extra that formartUI copies into share_url; it plays no part in choosing the stream.
     */
    private String url;
    private String from;
    private String videoUrl;
    /**
     * Local file of a downloaded video, taken from the extras or, in offline mode, from the
     * DownFile row; offline playback uses it as both videoUrl and videoPath.
     */
    private String downPath;
    /**
     * The value 离线 marks offline playback from a downloaded file: it switches the data lookup in
     * onCreate, forces downPath in formartUI and onFinished, and blocks the collect and download
     * actions.
     */
    private String status;
    /**
     * Item id. The extras supply it only in offline mode; otherwise formartUI takes it from the
     * response. PLAY uses it as the History lookup key, and error reports and socket messages
     * carry it.
     */
    private String mId;
    private String name;

    /**
     * Message codes given to sendMsg and compared in doHandler; the full set (WEIXIN 1, PLAY 2,
     * LOADWEB 3, INSERTM3U8 4, DESTROYWEB 5, INITCOMMENT 6, LOADJIEXI 7, QIEHUAN 8) must stay
     * distinct, or one handler branch would also fire for another code.
     */
    public final int PLAY = 2;
    public final int LOADWEB = 3;
    public final int INITCOMMENT = 6;

    /**
     * Static copy of the application's history database handle, taken once when the class is
     * initialized; PLAY reads resume positions from it and onDestroy deletes and re-saves the row
     * for the item.
     */
    public static DbManager dbHistory = BaseApplication.dbHistory;

    /**
     * Shown when the response's collectStatus is 1. Its click swaps it for uncollect and sends
     * status 2 to collect(); uncollect does the reverse and sends status 1.
     */
    public ViewGroup collect;//收藏的时候把未收藏的隐藏
    public ViewGroup uncollect;
    /**
     * Made visible when the start ad fails, is skipped or counts down, when the start ad is
     * disabled, or in the prepared state without permissonState.
     */
    public ViewGroup fun_wrap;//功能组合，点击剧集下载按钮都在这里
    public ViewGroup fun_down;
    public LinearLayout play_again;//重播
    public ViewGroup next_skip;//下一个视频
    public ViewGroup fullscreen;
    /**
     * The address actually handed to the player on PLAY. Each resolution route writes it, and an
     * empty value makes PLAY report an error instead of loading anything.
     */
    String videoPath;
    /**
     * Parent item id. It keys the cached episode index written in onDestroy and read back when
     * vIndex arrives as -1, and it goes into the request, the signing header and history.
     */
    private String parentMId;

    ImageButton ibScreen;
    private ViewGroup h_container;
    private ViewGroup h_container_wrap;
    private ViewGroup clode_img_wrap;
    RelativeLayout loading_wrap;
    ImageView play_loading;
    ImageView play_not_true;
    /**
     * Taken from the response: chrome starts with the socket route and webview with the page
     * route, each falling back to the other after 15 s when no address has appeared.
     */
    private String jiexiType;
    /**
     * 1 shows the collect button and any other value the uncollect button; it is only read from
     * the response when getHaveCollect is non-zero.
     */
    private Integer collectStatus=2;//是否收藏
    public AdapterView.OnItemClickListener commentListener;//评论列表点击重写

    public RemenBean remenBean;
    WrapRecyclerView jishu;
    List<RemenBean.Item> jishus = new ArrayList<>();
    List<RemenBean> list;
    View headerView;
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    /**
     * For m3u8 type 3001 this holds the playlist after text substitution; formartUI caches it
     * under mId plus "m3u8" and points videoUrl at the local HttpServer path for that id.
     */
    public String m3u8Content;//m3u8文本存哪里
    HttpServer httpServer;
    /**
     * Port of the local HttpServer: 9120 when that port starts, otherwise whatever
     * getListeningPort reports for the port-0 server; it stays null if both start attempts throw.
     */
    public Integer port;
    CommentPresent commentPresent;
    RefreshLayout refreshLayout;
    private ViewGroup container;
    private ViewGroup container_video_end_wrap;
    private FrameLayout mAdContainer;
    public NativeExpressAD AdHaoKanNativeExpressAD;
    public NativeExpressADView AdHaonEndnativeExpressADView;
    private Activity thisActivity;
    WrapRecyclerView recommendRecycleview = null;
    List<RemenBean> recommentList = new ArrayList();
    private BaseRecyclerAdapter<RemenBean.Item> mAdapter;
    private BaseRecyclerAdapter<RemenBean.Item> recommendAdapter;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private TTAdNative mLittleTTAdNative;
    private RelativeLayout zhezhao_shu_wrap;//在视频播放区域创建大的透明盒子
    EditText msg_edit_text;
    Button submit;
    /**
     * Download row for offline play. When the detail request fails, the API result stored in this
     * row is parsed instead, so the screen can still be filled without a network.
     */
    DownFile downFile = null;
    /**
     * The first recommendation when it is not an ad (remenType 1001); next_skip opens it, and it
     * stays null when the first item is an ad or no list came back.
     */
    public RemenBean nextRemen = null;
    public boolean summaryCanShow = false;
    private ArrayList<VideoInfo> playList;
    private FrameLayout adWrapView;
    private TextView ad_time;
    /**
     * Set only when a ringing call paused a playing video, so going idle resumes playback that the
     * call interrupted and nothing the user paused.
     */
    private boolean jiedianhuale = false;
    /**
     * Replaced on PLAY by the stored row for mId, or by a fresh History when none exists;
     * onDestroy fills in its fields and saves it.
     */
    public History history = new History();
    /**
     * Gate for historyStart: the player is only started once the start-ad route (failure, skip,
     * countdown end or ad disabled) has set this to true.
     */
    private boolean videoCanPlay = false;
    String gcwType = "";
    /**
     * 播放相关
     */
    private BDCloudVideoView mVV = null;
    int headPosition = 0;
    private String title;
    /**
     * True while the start ad's video page is open; the countdown's onFinish then leaves the ad in
     * place, and onVideoPageClose closes it later if the label reads 跳过了.
     */
    private boolean AdVideoOpen = false;
    /**
     * Title and URL of the current item; the previous and next buttons match it against the stored
     * play list by both URL and name.
     */
    private VideoInfo info = new VideoInfo(null, null);
    /**
     * Timer that hides the controller bar after 5 s; hideOuterAfterFiveSeconds and
     * onClickEmptyArea cancel the old one first, so only the latest schedule fires.
     */
    private Timer barTimer;
    /**
     * 播放控制器
     */
    private AdvancedMediaController mediaController = null;
    private RelativeLayout headerBar = null;
    private RelativeLayout fullHeaderRl = null;
    private RelativeLayout fullControllerRl = null;
    private RelativeLayout normalHeaderRl = null;
    private RelativeLayout normalControllerRl = null;
    private RelativeLayout video_wrap = null;

    /**
     * Logo mask boxes given in percent of the picture; formartUI fills it only while it is still
     * empty, so a later response does not replace masks already in use.
     */
    public List<RemenBean.Logo> logoList = new ArrayList<>();
    /**
     * Counts m3u8 addresses pushed over the socket; it is only incremented.
     */
    int m3u8Count = 0;
    /**
     * Start ad length in ms, 11000 until the ad video reports its duration in onVideoReady; the
     * countdown is built from it in onVideoStart.
     */
    long adDuration = 11000;

    /**
     * 播放信息栏
     */
    private RelativeLayout mViewHolder = null;
    /**
     * Written on the UI thread by the fullscreen, back and screen buttons and read inside the
     * bar-hiding timer task, so volatile makes the latest value visible to that thread.
     */
    private volatile boolean isFullScreen = false;

    /**
     * A value of -1 from the extras means resume: onCreate replaces it with the episode index
     * cached under parentMId, or 0 when nothing is cached.
     */
    private Integer vIndex = 0; //要播放的剧集位置
    private int mLastPos = 0;
    private  WebView webView;
    //分享的URL可以对应网页或者下载的地址
    private String share_imgurl = "https://timg01.bdimg.com/timg?appsite&imgtype=4&quality=100&size=b136_136&sec=1509631354&nocache&di=5aa7b2e4ea1f850560043c4fe7cf3267&src=http%3A%2F%2Ff.hiphotos.bdimg.com%2Fwisegame%2Fwh%253D512%252C512%2Fsign%3D467d8a40444a20a4314b34c2a160b417%2Faa64034f78f0f736aaa89e530155b319ebc41309.jpg";
    private String share_title = "妈妈的戏曲";
    private String share_text = "妈妈的戏曲专门为戏曲爱好者制作的app。";
    private String share_url = "/downapp";
    /**
     * Set in onPrepared; once true, late results from the page or sendHtmlPost no longer send
     * PLAY, and onResume redraws the masks.
     */
    boolean mVVHasPrepared = false;
    List<CommentBean> collection = new ArrayList<>();
    private int page = 1;
    private boolean noMore = false;
    int parent_id = -1;
    int toId = -1;
    String toUuid = "";
    /**
     * Category code from the extras, defaulting to 1 and with 0 coerced to 1; it is sent with
     * error reports, the offline lookup, downloads, comments and history.
     */
    int fun = 1;
    String msg = "一起聊聊呗";
    public final int WEIXIN = 1;
    public final int QIEHUAN = 8;
    public final int INSERTM3U8= 4;
    public final int DESTROYWEB= 5;
    public final int LOADJIEXI= 7;
    private Boolean isFromWeb = false;
    /**
     * Set once a stored m3u8 address was played; results from the page bridge and sendHtmlPost
     * then skip sending PLAY so they do not restart that stream.
     */
    public  boolean justInsertMus8 = false;
    public Socket mSocket;
    String youkuresult ;
    /**
     * A random UUID joined to the app's uuid; it identifies this screen in the socket login and
     * youkuId messages.
     */
    public String socketUuid= UUID.randomUUID()+"_"+TrStatic.getUuid();
    List<TTNativeExpressAd> recommentAdsList = new ArrayList<>();
    /**
     * Stored resume position as text from History; PLAY parses it into the player's start
     * position.
     */
    String historyPosition = null;
    private int nowPosition = -1;
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // A title containing 404, 500 or Error reports this video to insertErrorVideo with its
            // mId, fun and parent id; the page itself keeps loading either way.
            if(title.contains("404")||title.contains("500")||title.contains("Error")){
                RequestParams params = TrStatic.getParams(TrStatic.API+"/insertErrorVideo");
                params.addQueryStringParameter("videoMId",mId);
                params.addQueryStringParameter("fun",""+fun);
                params.addQueryStringParameter("parentMid",parentMId);
                params.addQueryStringParameter("summary","优酷404");
                TrStatic.getWebData(params,null);
            }
            super.onReceivedTitle(webView, title);
        }
    };
    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // 把整页html交给APP接口
            String js2 = "javascript:window.APP.sendHtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');";
            // The script hands the whole html element's markup to the APP bridge's sendHtml, so
            // the bridge must already be registered under the name APP, as loadYouKuWeb and
            // initWebView do, for the result to arrive.
            webView.loadUrl(js2);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.i("ansen","拦截url:" + url);
            // Returning true tells the WebView this one address is handled, so it is never loaded;
            // every other URL goes to the default handling.
            if(url.equals("http://www.google.com/")) {
                return true;//表示我已经处理过了
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Log.e("url","url="+url);
            // The page's h5phoneplayer.min.js request is answered with a copy streamed from a
            // fixed host and typed as JavaScript; if opening that stream throws IOException, the
            // original request goes ahead unchanged.
            if (url.contains("h5phoneplayer.min.js")){
                try{
                    URL url1 = new URL("https://api.player-host.example/h5phoneplayer.min.js");

                    return   new WebResourceResponse("application/x-javascript","utf-8",url1.openStream());
                }catch (IOException e){
                    e.printStackTrace();

                }
            }
            // get.json and .mp4 requests are only logged; the request itself is passed on without
            // change.
            if(url.indexOf("get.json")>-1){
                Logger.d(url);
            }

            if(url.indexOf(".mp4")>-1){
                Logger.d(url);
            }

            url.indexOf(".m3u8");

            return super.shouldInterceptRequest(view, url);
        }
    };

    /**
     * Either hengxiang or shuxiang, chosen by makeZhezhao from the two aspect ratios; it decides
     * which side the picture fills and where the empty bars sit.
     */
    String puman = "hengxiang";
    /**
     * Mask containers kept by index across redraws, so makeZhezhao can reuse the container and its
     * layout params for entry i instead of making a new one each time.
     */
    List<RelativeLayout> zhezhaoWrapList = new ArrayList<RelativeLayout>();

    /**
     * Cancels any pending exit-fullscreen resize so the two cannot interleave, makes video_wrap
     * fill its parent, and redraws the masks at once and after 200, 500 and 1000 ms so later
     * layout passes after rotation are picked up.
     */
    Runnable fullScreenRunable = new Runnable() {
        @Override
        public void run() {
            x.task().removeCallbacks(nofullScreenRunable);
            ViewGroup.LayoutParams layoutParams = video_wrap.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            video_wrap.setLayoutParams(layoutParams);
            addZhezhao();
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addZhezhao();
                }
            },200);
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addZhezhao();
                }
            },500);
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addZhezhao();
                }
            },1000);
        }
    };

    /**
     * Restores video_wrap to 200 dp tall (600 px at density 3) after cancelling pending fullscreen
     * resizes, then redraws the masks at once and again after 200 ms.
     */
    Runnable nofullScreenRunable = new Runnable() {
        @Override
        public void run() {
            x.task().removeCallbacks(fullScreenRunable);
            ViewGroup.LayoutParams layoutParams = video_wrap.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
            video_wrap.setLayoutParams(layoutParams);
            addZhezhao();
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addZhezhao();
                }
            },200);
        }
    };

    //来电时暂停播放，挂断后恢复
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Ringing pauses only a playing video and remembers it; offhook pauses the player
            // whether or not it was playing; idle resumes only when the ringing branch paused it
            // and the player is not already playing.
            if(state == TelephonyManager.CALL_STATE_RINGING){
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING);
                Logger.d("当电话打进来时");
                if(mVV!=null&&mVV.isPlaying()){
                    jiedianhuale = true;
                    mVV.pause();
                }
            }else if(state == TelephonyManager.CALL_STATE_OFFHOOK){
                if(mVV!=null){
                    mVV.pause();
                }
                Logger.d("接电话");
            }else if(state == TelephonyManager.CALL_STATE_IDLE){
                if(mVV!=null&&jiedianhuale&&!mVV.isPlaying()){
                    mVV.start();
                    jiedianhuale = false;
                }
                Logger.d("闲置状态");
            }
        }
    };


    /**
     * Order matters here: the server port must be known before formartUI builds a local address,
     * initViews must create mVV before anything sends PLAY, and the window flags and orientation
     * are set before the views are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are optional; without them the string fields stay null, vIndex and fun keep
        // their defaults, and from becomes 优酷 further down.
        bundle = getIntent().getExtras();
        if (bundle!=null){
            url = bundle.getString("url");
            parentMId = bundle.getString("parentMId");
            vIndex = bundle.getInt("vIndex");
            from = bundle.getString("from");
            detailType = bundle.getString("detailType");
            title =bundle.getString("title");
            status = bundle.getString("status");
            downPath = bundle.getString("downPath");
            videoUrl = bundle.getString("videoUrl");
            // fun defaults to 1 when the extra is missing, and the check below also maps an
            // explicit 0 to 1.
            fun = bundle.getInt("fun",1);

        }
        if(fun==0){
            fun =1;
        }

        // Fixed port 9120 is tried first; when start throws, a new server on port 0 lets the
        // system pick a free port, and that port is read back so local addresses still work.
        httpServer = new HttpServer(9120);

        try {
            // 启动服务器
            httpServer.start();

            port = 9120;

        } catch (IOException ioe) {
            httpServer = new HttpServer(0);
            try {
                // 启动服务器
                httpServer.start();
                port = httpServer.getListeningPort();
            }catch (IOException e){
                e.printStackTrace();
            }
            ioe.printStackTrace();
        }
        // Offline mode finds the download row by mId and category fun and builds a minimal
        // remenBean from it, so later code has an id, parent id, index, title and cover even
        // without a response.
        if("离线".equals(status)){

            if (bundle!=null){
                mId = bundle.getString("mId");
            }
            List<DownFile> downFileList = new ArrayList<>();
            try {
                downFileList = BaseApplication.dbDown.selector(DownFile.class).where("mId", "=", mId).and("cateGory","=",""+fun).findAll();
            } catch (DbException e) {
                e.printStackTrace();
            }
            if(downFileList.size()>0){

                downFile = downFileList.get(0);
                downPath = downFileList.get(0).getPath();
                remenBean = new RemenBean();
                remenBean.setmId(downFileList.get(0).getmId());
                // A download with no parent id is treated as its own parent, so remenBean's parent
                // id is not left empty.
                if(StringUtils.isEmpty(downFileList.get(0).getParentMId())){
                    remenBean.setParentMId(downFileList.get(0).getmId());
                }else{
                    remenBean.setParentMId(downFileList.get(0).getParentMId());
                }

                remenBean.setvIndex(downFileList.get(0).getvIndex());
                remenBean.setTitle(downFileList.get(0).getTitle());
                remenBean.setCoverImg(downFileList.get(0).getCoverImg());
            }else{
                // Only a toast; playback then depends on downPath from the extras and on the
                // onFinished step of the detail request.
                TrStatic.Dtoast("下载文件不存在");
            }
        }
        // A missing source defaults to 优酷, which enables the stored m3u8 and page routes in
        // formartUI.
        if(org.apache.commons.lang3.StringUtils.isEmpty(from)){
            from = "优酷";
        }

        // Each branch loads the same activity_video_haokan layout, so the source does not change
        // the screen layout.
        if("戏缘".equals(from) || "mp4".equals(from)||"cctv".equals(from)||"离线".equals(status)){
            setContentView(R.layout.activity_video_haokan);
        }else{
            if("优酷".equals(from)){
                setContentView(R.layout.activity_video_haokan);

            }else{
                setContentView(R.layout.activity_video_haokan);
            }
        }
        barInit = false;
        Minit(this);
        thisActivity =this;
        // An index of -1 resumes the episode cached under parentMId; for example a cached "3"
        // gives vIndex 3, and no cached value gives 0.
        if(vIndex==-1){
            String vIndexStr = TrStatic.getCacheStr(parentMId);
            if(!org.apache.commons.lang3.StringUtils.isEmpty(vIndexStr)){
                vIndex =  Integer.parseInt(vIndexStr);
            }else{
                vIndex = 0;
            }
        }
        // Keeps the screen on while this activity is shown, starts in portrait and uses a
        // translucent pixel format for the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);


        initViews();

        // Fifteen seconds after creation, the small Bytedance banner is loaded, but only when the
        // start-ad config flag is 1.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                if( BaseApplication.config.getTxShiHaokanPinAD()==1){
                    loadLittleExpressAd(BaseApplication.ttAdKey.getToutiaoLittleBanner());

                }
            }
        },15000);

        // A caller that already passed videoUrl gets immediate playback, with the detail request
        // 200 ms later; otherwise the detail response has to supply the address.
        if( !org.apache.commons.lang3.StringUtils.isEmpty(this.videoUrl)){

            videoPath = videoUrl;
            sendMsg(PLAY);

            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getWebData1();
                }
            },200);

        }else{
            getWebData1();
        }

        // The call listener registered here is removed in onDestroy with LISTEN_NONE.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        //设置监听
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // With the start-ad flag at 1, refreshAd decides when the player may start; otherwise the
        // loading gif shows, videoCanPlay is set and the function bar appears at once. Any
        // exception here is only logged.
        try {
            if( BaseApplication.config.getTxShiHaokanPinAD()==1){
                refreshAd();
            }else{
                changeLoading();
                if(mVV!=null){
                    videoCanPlay = true;
                }
                fun_wrap.setVisibility(View.VISIBLE);
                showSummary();
            }
        }catch (Exception e){
           Log.i("mama", "onADLoaded: 错我了");

        }

    }


    /**
     * Opens a socket.io connection, logs in as app with mId and socketUuid, and listens for m3u8
     * and msg events; each pushed m3u8 address becomes videoPath, is played and is reported
     * through insertYouKuM3D5ForChrome. Exceptions are swallowed.
     */
    public void initSocket(){
        try {
            IO.Options opts = new IO.Options();
            // forceNew makes socket.io build a new manager, so this screen gets its own connection
            // rather than sharing one with other sockets to the same host.
            opts.forceNew = true;
            mSocket = IO.socket(TrStatic.SOCKET_HOST,opts);
            // The login message is emitted right after connect() is called, before the connection
            // is known to be open.
            if (!mSocket.connected()){
                mSocket.connect();
                Map<String,String> map = new HashMap<>();
                map.put("role","app");
                map.put("mId",mId);
                map.put("uuid",socketUuid);
                mSocket.emit("login",TrStatic.map2jsonstr(map));
            }
            mSocket.on("m3u8", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    // Socket callbacks do not run on the UI thread, so setting videoPath, sending
                    // PLAY and reporting the address are wrapped in runOnUiThread.
                    m3u8Count++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoPath = args[0].toString();
                            sendMsg(PLAY);
                            TrStatic.insertYouKuM3D5ForChrome(mId,videoUrl,videoPath);
                        }
                    });
                }
            });
            mSocket.on("msg", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // msg event payloads are passed to sendMsg as their string form.
                    sendMsg(args[0].toString());
                }
            });
        }catch (Exception e){
        }

    }
    /**
     * Runs on the INITCOMMENT code that formartUI sends after setting remenBean, which this method
     * reads throughout. It builds the comment view and a header with title, summary button,
     * episode strip, recommendation list and ad slot.
     */
    public void initComment(){
        commentPresent = new CommentPresent(thisActivity,mId,fun,"1",detailType) {
            @Override
            protected void callback(CommenCallBackBean data) {

            }

        };

        commentPresent.initCommitView();
        // The header is inflated here; showBanner and initRecomment look up their slots inside it
        // and do nothing while it is still null.
        headerView = LayoutInflater.from(thisActivity).inflate(R.layout.video_summary_title,null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);
        headerView.findViewById(R.id.a_summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                $(R.id.bottom_dialog).setVisibility(View.VISIBLE);
            }
        });
        // Retries the banner in case the Bytedance ad finished rendering before this header
        // existed; bannerShowCount in showBanner keeps it to one insertion.
        showBanner();

        $(R.id.close_summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                $(R.id.bottom_dialog).setVisibility(View.GONE);
            }
        });
        // The episode strip is built only when the response carries a list, and it scrolls so the
        // episode at vIndex sits at the start of the row.
        if(remenBean.getList()!=null&&remenBean.getList().size()>0){
            jishus.addAll(remenBean.getList());
            jishu = headerView.findViewById(R.id.jishu);
            initJishu();
            ((StaggeredGridLayoutManager) jishu.getLayoutManager()).scrollToPositionWithOffset(vIndex,0);
        }

        commentPresent.addHeaderView(headerView);
        ((TextView)headerView.findViewById(R.id.title)).setText(remenBean.getName());
        // No content hides the summary button; otherwise the text goes into the bottom dialog's
        // summary view that the button opens.
        if(org.apache.commons.lang3.StringUtils.isEmpty(remenBean.getContent())){
            headerView.findViewById(R.id.a_summary).setVisibility(View.GONE);
        }else{
            if(summaryCanShow){
                showSummary();
            }
            ((TextView)findViewById(R.id.summary)).setText(remenBean.getContent());
        }
        if(headerView!=null){
            if(remenBean.getList()==null||remenBean.getList().size()==0){
                headerView.findViewById(R.id.choose_index).setVisibility(View.GONE);
            }else{
                headerView.findViewById(R.id.choose_index).setVisibility(View.VISIBLE);
            }
        }




    }

    /**
     * Shows episodes in a single horizontal row numbered from 1, with the selected episode's
     * number in green and the rest in black.
     */
    public void initJishu(){
        jishu.setItemAnimator(new DefaultItemAnimator());
        jishu.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        mAdapter = new BaseRecyclerAdapter<RemenBean.Item>(jishus) {
            @Override
            protected int getMyItemViewType(RemenBean.Item model) {
                return R.layout.video_remen_item;
            }
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final RemenBean.Item model, final int position, int viewType) {
                // The label is position+1, so the episode at index 0 shows 1 and the one at index
                // 4 shows 5.
                holder.text(R.id.remen_title,""+(position+1));
                if(model.getSelected()==1){
                    holder.text(R.id.remen_title,""+(position+1)).setTextColor(getResources().getColor(R.color.green));
                }else{
                    holder.text(R.id.remen_title,""+(position+1)).setTextColor(getResources().getColor(R.color.black));
                }

                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping an episode closes this screen and opens a new one for that item,
                        // carrying over this screen's from value but not its playback state.
                        finish();
                        RemenBean remenBean = new RemenBean();
                        remenBean.setmId(model.getmId());
                        remenBean.setParentMId(model.getParentMId());
                        remenBean.setvIndex(model.getvIndex());
                        remenBean.setTitle(model.getTitle());
                        remenBean.setStatus(model.getStatus());
                        remenBean.setDetailType(model.getDetailType());
                        remenBean.setFun(model.getFun());
                        remenBean.setCoverImg(model.getCoverImg());
                        remenBean.setFrom(from);
                        VideoLauncher.openRemenVideo(remenBean);
                    }
                });

            }
        };
        jishu.setAdapter(mAdapter);

    }

    /**
     * Binds the recommendation list inside the header. Items with remenType 1001 are ad slots
     * filled from recommentAdsList at getAdPosition; the rest are video cards. Returns early for
     * an empty list or before the header exists.
     */
    public void initRecomment( List<RemenBean.Item> list){
        if(list==null||list.size()<=0){
            return;
        }
        if(headerView==null){
            return;
        }

        recommendRecycleview = headerView.findViewById(R.id.recomment_video);
        recommendRecycleview.setItemAnimator(new DefaultItemAnimator());
        recommendRecycleview.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        recommendAdapter = new BaseRecyclerAdapter<RemenBean.Item>(list) {
            @Override
            protected int getMyItemViewType(RemenBean.Item model) {
                int viewType =  R.layout.item_video_left_right_ad;
                if(model.getRemenType()==1001){
                    viewType = R.layout.listitem_ad_native_express;
                }else{
                    viewType = R.layout.item_video_left_right_ad;
                }
                return viewType;
            }
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final RemenBean.Item model, final int position, int viewType) {
                if(model.getRemenType()==1001){
                    // The ad for this slot may not have rendered yet; then the slot is emptied,
                    // and the delayed refreshes in initAdListen bind it later. For example,
                    // adPosition 2 with two rendered ads shows nothing yet.
                    if(recommentAdsList!=null&&recommentAdsList.size()>model.getAdPosition()){
                        Integer adPosition = model.getAdPosition();
                        View express_ad_view = recommentAdsList.get(adPosition).getExpressAdView();
                        if(express_ad_view!=null){
                            // A view can have only one parent, so the ad view is first detached
                            // from whichever holder held it before being added to this one.
                            if(express_ad_view.getParent()!=null){
                                ((ViewGroup)express_ad_view.getParent()).removeView(express_ad_view);
                            }
                            ((FrameLayout)holder.viewGroup(R.id.iv_listitem_express)).removeAllViews();
                            ((FrameLayout)holder.viewGroup(R.id.iv_listitem_express)).addView(recommentAdsList.get(adPosition).getExpressAdView());
                        }
                    }else{
                        ((FrameLayout)holder.viewGroup(R.id.iv_listitem_express)).removeAllViews();
                    }


                }else{
                    holder.text(R.id.remen_title,model.getTitle());
                    if(model.getVideoAuthor()!=null){
                        holder.text(R.id.author,model.getVideoAuthor());
                    }
                    if(model.getCoverImg()!=null){
                        holder.setNormalImg(R.id.remen_img,model.getCoverImg(),thisActivity);
                    }
                    holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // As with episodes, this screen finishes and the tapped recommendation
                            // opens from a RemenBean copy of the item.
                            finish();
                            RemenBean remenBean = TrStatic.beanToBean(model,RemenBean.class);
                            VideoLauncher.openRemenVideo(remenBean);
                        }
                    });
                }

            }
        };
        recommendRecycleview.setAdapter(recommendAdapter);
    }
    /**
     * Handles the message codes only while the inherited isRunning flag is true; when it is false,
     * everything here, including the super call, is skipped.
     */
    @Override
    public void doHandler(Message msg) {
        if(isRunning){
            System.out.print("dafasdf");
            // PLAY looks up the History row for mId to set the resume position, hands videoPath to
            // the player, and asks historyStart to begin playback.
            if(msg.what == PLAY){
                try {
                    history =  dbHistory.findById(History.class,mId);

                } catch (DbException e) {
                    e.printStackTrace();
                }
                if(history==null){
                    history = new History();
                }
                // Stored positions are milliseconds as text; text that fails to parse leaves the
                // position at 0, so playback starts from the beginning.
                historyPosition = history.historyTime;
                if(historyPosition!=null){
                    Long position =0l;
                    try{

                         position =  Long.parseLong(historyPosition);
                    }catch (Exception e){
                    }
                    if(mVV!=null){
                        if(history.getDuration()!=null){
                            // A stored position less than 10 from the stored duration starts
                            // playback over; for example duration 120000 and position 119995
                            // differ by 5, so the start position becomes 0.
                            if((long) Double.parseDouble(history.getDuration())   - position <10){
                                position = 0l;
                            }
                        }
                        mVV.setInitPlayPosition(position);
                    }else{
                        TrStatic.Dtoast("错误");
                    }
                }
                if(org.apache.commons.lang3.StringUtils.isEmpty(videoPath)){
                    TrStatic.buglyError("视频地址错误"+videoPath,"videoYoukuACtivity",null);
                }else{
                    if(mVV!=null){
                        mVV.setVideoPath(videoPath);
                        info = new VideoInfo(title, videoPath);
                    }

                }
                // historyStart only starts the player once videoCanPlay is set, so while a start
                // ad is running the path is loaded but playback waits.
                historyStart(false);
            }
            // Starts the background poller that copies the current position into nowTime while
            // isRunning stays true.
            recordVideoTime();
            if(msg.what == LOADWEB){
                loadYouKuWeb();
            }
            if(msg.what == INSERTM3U8){
                TrStatic.insertYouKuMp3(mId,videoUrl,youkuresult);
            }
            // Route results send this once the page html or an address is in hand; the WebView is
            // cleared and destroyed.
            if(msg.what ==  DESTROYWEB){
                webView.loadUrl("");
                webView.destroy();
            }
            if(msg.what ==  INITCOMMENT){
                initComment();
            }
            if(msg.what==LOADJIEXI){
                loadJiexiUrl();
            }
            // QIEHUAN repeats the PLAY step with whatever videoPath holds now.
            if(msg.what == this.QIEHUAN){
                sendMsg(PLAY);
            }
            super.doHandler(msg);
        }
    }

    /**
     * Reads the system navigation_bar_height dimension only when checkDeviceHasNavigationBar
     * reports a bar; it returns 0 otherwise or when the resource id is missing.
     */
    public static int getNavigationBarHeight(Context context)  {
        int result = 0;
        if (VideoHaokanActivity.checkDeviceHasNavigationBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height","dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize (resourceId);
            }
        }
        return result;
    }

    /**
     * Starts from the framework's config_showNavigationBar boolean, then lets the qemu.hw.mainkeys
     * system property override it: 1 means no bar and 0 forces one. If the reflective lookup
     * fails, the config value stands.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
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
     * Looks up the views, wires the function buttons, then creates the player, adds it to
     * view_holder and links the controller bar; it must run before anything touches mVV, the ad
     * containers or fun_wrap.
     */
    public void initViews(){
        loading_wrap=findViewById(R.id.loading_wrap);
        play_not_true=findViewById(R.id.play_not_true);
        play_loading=findViewById(R.id.play_loading);
        collect = findViewById(R.id.collect);
        uncollect = findViewById(R.id.uncollect);
        fun_wrap = findViewById(R.id.fun_wrap);
        fun_down = findViewById(R.id.fun_down);
        play_again = findViewById(R.id.play_again);
        next_skip = findViewById(R.id.next_skip);
        fun_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canDownLoad();
            }
        });
        // Collecting needs a logged-in user; the click flips the two buttons at once, before
        // collect() sends the new status.
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TrStatic.iflogin(true)){
                    collect.setVisibility(View.GONE);
                    uncollect.setVisibility(View.VISIBLE);
                    collect(2);
                }
            }
        });
        uncollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TrStatic.iflogin(true)){
                    collect.setVisibility(View.VISIBLE);
                    uncollect.setVisibility(View.GONE);
                    collect(1);
                }
            }
        });
        // Replay hides the end screen, destroys the end ad, drops its listener and loader, and
        // restarts the player from position 0.
        play_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(container_video_end_wrap!=null){
                    container_video_end_wrap.setVisibility(View.GONE);
                }
                if(AdHaonEndnativeExpressADView!=null){
                    AdHaonEndnativeExpressADView.destroy();
                    AdHaonEndnativeExpressADView=null;
                }
                AdHaokanEndlistener  = null;
                AdHaoKanNativeExpressAD =null;
                mVV.setInitPlayPosition(0);
                mVV.start();
            }
        });
        // Opens the next recommended item in a new screen after closing this one; without one, a
        // toast says none is available.
        next_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(nextRemen!=null){
                    finish();
                    VideoLauncher.openRemenVideo(nextRemen);
                }else{
                    TrStatic.toasty("暂时没有提供下一个视频");
                }
            }
        });
        container =  findViewById(R.id.container);
        container.setVisibility(View.GONE);

        container_video_end_wrap =  findViewById(R.id.container_video_end_wrap);
        container_video_end_wrap.setVisibility(View.GONE);

        h_container =  findViewById(R.id.h_container);
        h_container_wrap =  findViewById(R.id.h_container_wrap);
        h_container_wrap.setVisibility(View.GONE);
        clode_img_wrap = findViewById(R.id.clode_img_wrap);
        h_container_wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrStatic.DLog("点击了浮窗");
            }
        });
        // Closing the pause ad resumes playback, hides the pause-ad wrapper and the start-ad
        // container, and destroys the current ad view.
        clode_img_wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mVV!=null){
                    mVV.start();
                }
                h_container_wrap.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                if(nativeExpressADView!=null){
                    nativeExpressADView.destroy();
                }
            }
        });
        ad_time = findViewById(R.id.ad_time);
        // The skip label on the start ad hides the ad, shows the function bar, destroys the ad
        // view and starts playback through historyStart; the countdown controls whether the label
        // can be clicked.
        ad_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                container.setVisibility(View.GONE);
                ad_time.setVisibility(View.GONE);
                fun_wrap.setVisibility(View.VISIBLE);
                showSummary();

                if(nativeExpressADView!=null){
                    nativeExpressADView.destroy();
                }
                if(mVV!=null){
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

        // 配置BaiduVod播放器，正式发布时建议把AK、SK保存在自己的应用服务器上
        BDCloudVideoView.setAK(TrStatic.BaiDuVideoAK);
        // 创建视频播放实例
        mVV = new BDCloudVideoView(this);
        // 设置视频准备好监听
        mVV.setOnPreparedListener(this);
        // 设置播放完成监听
        mVV.setOnCompletionListener(this);
        // 设置发生错误监听
        mVV.setOnErrorListener(this);
        // 设置视频缓冲信息监听
        mVV.setOnInfoListener(this);
        // 设置音视频缓冲更新监听
        mVV.setOnBufferingUpdateListener(this);
        // 设置播放器状态监听
        mVV.setOnPlayerStateListener(this);

        // 设置自定义header
        Map headers = TrStatic.getVideoMap();
        // The signing header is an MD5 of parentMId and mId joined with a fixed suffix, using the
        // ids known when initViews runs; a later change of mId in formartUI does not alter it.
        headers.put("k", MD5Util.md5("parentId:"+parentMId+",mId"+mId+"VIDEO_SIGN_SALT_PLACEHOLDER"));
        mVV.setHeaders(headers);
        if (SharedPrefsStore.isPlayerFitModeCrapping(getApplicationContext())) {
            // 等比缩放并裁剪
            mVV.setVideoScalingMode(2);
        } else {
            // 等比缩放
            mVV.setVideoScalingMode(1);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mViewHolder.addView(mVV, lp);
        // 配置CyberPlayerController
        mediaController.setMediaPlayerControl(mVV);
        // 打开调试log
        mVV.setLogEnabled(true);
        // 配置播放器
        mVV.setMaxProbeTime(4000);// 配置播放器服务接入探测时长
        mVV.setTimeoutInUs(15000000);// 配置播放器头、尾部分数据探测超时退出时长
        // The player cache is capped at 5*1024*1024 = 5242880 bytes.
        mVV.setMaxCacheSizeInBytes(5*1024*1024);
        mVV.setBufferSizeInBytes(0);
        initOtherUI();
        // Starts the 5 s countdown that hides the controller bar.
        hideOuterAfterFiveSeconds();
    }

    /**
     * Requires a logged-in user; offline items are refused with a toast, and others request
     * download info for mId, detailType and fun.
     */
    @Override
    public void canDownLoadCallBack() {

        if(TrStatic.iflogin(true)){
            if("离线".equals(status)){
                TrStatic.Dtoast(this,"现在已经是离线视频了");
                return;
            }
            DownFile  downFile = new DownFile();
            downFile.setmId(mId);
            downFile.setDetailType(detailType);
            downFile.setFun(fun);
            TrStatic.getDownInfo(downFile,dActivity);
        }
    }

    /**
     * The collect type and id depend on the source: 优酷 collects the parent (type 1001, parentMId)
     * and 戏缘, mp4 or cctv collect the item (type 1, mId); other sources leave both unset.
     */
    public void collect(int i){
        CollectBean  bean = new CollectBean();
        if("优酷".equals(from)){
            bean.setCollectType(1001);
            bean.setCollectId(parentMId);
        }
        if("戏缘".equals(from)||"mp4".equals(from)||"cctv".equals(from)){
            bean.setCollectType(1);
            bean.setCollectId(mId);
        }
        bean.setCoverImg(share_imgurl);
        bean.setSummary(share_text);
        bean.setStatus(i);
        bean.setDetailType(detailType);
        bean.setTitle(title);
        bean.setParentMId(parentMId);
        bean.setvIndex(vIndex);
        TrStatic.collect(bean);
    }
    /**
     * Hides the not-ready image and shows the animated loading gif in its place.
     */
    public void changeLoading(){
        play_not_true.setVisibility(View.GONE);
        play_loading.setVisibility(View.VISIBLE);
        TrStatic.imageGif(play_loading,R.drawable.loading);
    }
    /**
     * Loads one Tencent start ad into container. A loaded video ad gets mediaListener, whose
     * countdown later releases playback; when no ad is available, playback is released at once.
     */
    private void refreshAd() {
        listener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // With no ad to show, this unblocks playback: videoCanPlay is set and the player
                // starts from the stored position.
                changeLoading();
                fun_wrap.setVisibility(View.VISIBLE);
                if(mVV!=null){
                    videoCanPlay = true;
                    historyStart(true);
                }
                Log.i(TAG, String.format("onADError, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i(TAG, "onADLoaded: " + list.size());
                // 释放前一个展示的NativeExpressADView的资源
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }

                if(container.getVisibility()!=View.VISIBLE){
                    container.setVisibility(View.VISIBLE);
                }

                if(container.getChildCount()>0){
                    container.removeAllViews();
                }
                nativeExpressADView = list.get(0);

                nativeExpressADView = list.get(0);
                // 视频类广告
                if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                    // Only ads with pattern type 2 get mediaListener, and with it the countdown
                    // that enables skipping and playback.
                    nativeExpressADView.setMediaListener(mediaListener);
                }
                nativeExpressADView.render();

                container.addView(nativeExpressADView);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                Log.i(TAG, "onRenderFail");
                // A render failure only shows the loading gif; videoCanPlay is not set here.
                changeLoading();

            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {

                Logger.d("onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                // Showing the ad swaps in the loading gif behind it.
                changeLoading();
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
        // A missing slot id only produces a toast; the request below still goes out with that id.
        if(org.apache.commons.lang3.StringUtils.isEmpty(BaseApplication.txAdKey.getTengxunVideoStart_Hokan())){
            TrStatic.toasty("缺少getTengxunVideoStart_Hokan");
        }
        // FULL_WIDTH with AUTO_HEIGHT lets the ad take the screen width and size its own height.
        nativeExpressAD = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), BaseApplication.txAdKey.getTengxunVideoStart_Hokan(), listener); // 这里的Activity_Context应该传入Activity的实例，否则视频广告的视频无法正常播放
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(false) // 自动播放时不静音
                .build()); // 传入 VideoOption 设置视频广告的自动播放逻辑
        nativeExpressAD.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);
        // Requests a single ad, and onADLoaded uses the first one in the list.
        nativeExpressAD.loadAD(1);
        TrStatic.DLog("进行加载了啊");
    }


    /**
     * Loads a muted Tencent ad into h_container over the video. STATE_PAUSED in fullscreen
     * triggers it, and the close button, resuming playback or leaving fullscreen hides it.
     */
    private void refreshH_Ad() {
        TrStatic.DLog("来加载全屏广告了啊");

        listener_h = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.i(TAG, String.format("onADError, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i(TAG, "onADLoaded: " + list.size());
                // 释放前一个展示的NativeExpressADView的资源
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }

                if(container.getVisibility()!=View.VISIBLE){
                    container.setVisibility(View.VISIBLE);
                }

                if(h_container.getChildCount()>0){
                    h_container.removeAllViews();
                }
                nativeExpressADView = list.get(0);
                h_container.addView(nativeExpressADView);
                nativeExpressADView.render();
                h_container_wrap.setVisibility(View.VISIBLE);
                // Keeps the close button drawn above the ad view that was just added.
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
        if(org.apache.commons.lang3.StringUtils.isEmpty(BaseApplication.txAdKey.getTengxunVideoPosID_H())){
            TrStatic.toasty("缺少getTengxunVideoPosID_H");
        }
        nativeExpressAD = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), BaseApplication.txAdKey.getTengxunVideoPosID_H(), listener_h); // 这里的Activity_Context应该传入Activity的实例，否则视频广告的视频无法正常播放
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build()); // 传入 VideoOption 设置视频广告的自动播放逻辑

        nativeExpressAD.loadAD(1);
        TrStatic.DLog("进行加载了啊");
    }

    /**
     * Builds a parse-page address from videoUrl and loads it, creating the WebView first if
     * needed; this runs on the LOADJIEXI code.
     */
    public void loadJiexiUrl(){
        if(webView==null){
            initWebView();
        }
        String url = "http://jx.618g.com/?url=https://v.youku.com/v_show/id_"+videoUrl+".html";
        webView.loadUrl(url);
    }
    /**
     * Opens remenBean's webviewUrl with a desktop browser user agent, JavaScript, DOM storage, no
     * cache and images blocked, so onPageFinished can pass the html to the APP bridge; it does
     * nothing when there is no such URL.
     */
    public void loadYouKuWeb(){
        webView = findViewById(R.id.webview);
        if(this.remenBean!=null&&this.remenBean.getWebviewUrl()!=null){
            String url = this.remenBean.getWebviewUrl();
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(webChromeClient);
            WebSettings webSettings = webView.getSettings();
            webView.getSettings().setBlockNetworkImage(true);
            webSettings.setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.130 Safari/537.36");
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // The bean's flag lifts the user-gesture requirement so video on the page can start
            // without a tap.
            if(this.remenBean.MediaPlaybackRequiresUserGesture==true){
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            }
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webView.addJavascriptInterface(new APP(), "APP");
            webView.loadUrl(url);
        }


    }

    /**
     * Configures the WebView the same way as loadYouKuWeb, but keeps its default user agent and
     * always lifts the gesture requirement; it loads nothing itself.
     */
    public void initWebView(){
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setBlockNetworkImage(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 设置 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webView.addJavascriptInterface(new APP(), "APP");
    }


    /**
     * Posts the page html with mId to insertHtml. A callback with fun 2 carries a RemenBean that
     * supplies the recommendations, the next item and a youkuId that becomes videoPath.
     */
    public void sendHtmlPost(String html){
        RequestParams params = TrStatic.getParams(TrStatic.API+"/insertHtml");
        params.addQueryStringParameter("mId",mId);
        JSONObject contentJson = new JSONObject();
        try {
            contentJson.put("html",html);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(contentJson.toString());
        TrStatic.getWebDataPost(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result,int fun) {
                if(fun==2){
                    RemenBean recommendBean = (RemenBean) ResultUtil.getData(result, RemenBean.class).getData();
                    List<RemenBean.Item> items = recommendBean.getList();
                   initRecomment(items);
                    if(items.size()>0){

                        RemenBean.Item item = items.get(0);
                        //如果是广告就不算做下一条
                        if(item.getRemenType()!=1001){
                            nextRemen = TrStatic.beanToBean(item,RemenBean.class);
                        }
                    }
                    videoPath= recommendBean.getYoukuId();
                    isFromWeb = true;

                    // The returned address is played only if no stored m3u8 is already playing and
                    // the player has not prepared, so a working stream is not restarted.
                    if(!justInsertMus8){
                        if(mVVHasPrepared){

                        }else{
                            sendMsg(PLAY);
                        }
                    }



                    sendMsg(DESTROYWEB);


                }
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
     * Switches the source while keeping the position: it reads the position, stops, resets the
     * render, sets that position as the start, loads the new URL and starts.
     */
    public void qiehuanVideoUrl(String url){


            long nowposition = mVV.getCurrentPosition();
            mVV.stopPlayback();
            mVV.reSetRender();
            mVV.setInitPlayPosition(nowposition);
            mVV.setVideoPath(url);
            mVV.start();
    }

    /**
     * Starts loading the recommendation ads, then GETs haokandetail with parent id, id, index,
     * source and detail type; both the response and the offline fallback go through formartUI.
     */
    public void getWebData1(){

        initAdListen();
        RequestParams params = TrStatic.getParams(TrStatic.API+"/haokandetail");
        params.addQueryStringParameter("parentMId",parentMId);
        params.addQueryStringParameter("mId",mId);
        params.addQueryStringParameter("vIndex",""+vIndex);
        params.addQueryStringParameter("from",from);
        params.addQueryStringParameter("detailType",detailType);
        Callback.CacheCallback<String> jsonCallback = new Callback.CacheCallback<String>(){

            @Override
            public void onSuccess(String result) {
                formartUI(result);



            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Offline fallback: the API result saved with the download is parsed instead;
                // without one, nothing is filled in.
                if(downFile!=null){
                    String apiResult = downFile.getApiResult();
                    if(apiResult!=null){
                        formartUI(apiResult);
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                    // onFinished runs after success and after error, so an offline item plays
                    // downPath even when formartUI chose another path just before.
                    if("离线".equals(status)){
                        videoPath = downPath;
                        sendMsg(PLAY);
                    }
            }

            @Override
            public boolean onCache(String result) {
                // Returning false means a cached response is not used in place of the network
                // reply.
                return false;
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }
        };
        x.http().get(params,jsonCallback);

    }

    /**
     * Parses the detail response, sets remenBean, videoUrl and mId, sends INITCOMMENT, and runs
     * the route for jiexiType and from; it then fills the share fields and the collect and
     * download buttons.
     */
    public void formartUI(String result){
        this.apiResult = result;
        remenBean = (RemenBean) ResultUtil.getData(result, RemenBean.class).getData();
        videoUrl = remenBean.getYoukuId();
        // logoList is taken from the response only while empty; a null from getLogoList leaves it
        // null, and addZhezhao then draws no masks.
        if(this.logoList!=null&&this.logoList.size()==0){
            this.logoList = remenBean.getLogoList();
        }

        if(!org.apache.commons.lang3.StringUtils.isEmpty(remenBean.getM3u8Content())){
            m3u8Content = remenBean.getM3u8Content();
            // Type 3001 replaces getM3u8Tihuan with getM3u8Http in the playlist, caches the
            // result, and points videoUrl at the loopback server on port with the path /videoMid/
            // followed by mId.
            if(remenBean.getM3u8Type()==3001){
                m3u8Content = m3u8Content.replace(remenBean.getM3u8Tihuan(),remenBean.getM3u8Http());
                //存储到缓存中
                TrStatic.putCacheStr(remenBean.getmId()+"m3u8",m3u8Content);
                //改由本地服务提供播放地址
                videoUrl = "http://127.0.0.1:"+port+"/videoMid/"+remenBean.getmId();

            }
        }

        // Offline playback overrides any address from the response with the local file.
        if("离线".equals(status)){
            videoUrl = downPath;
        }

        mId = remenBean.getmId();
        jiexiType = remenBean.getJiexiType();


        //可以发送评论了
        sendMsg(INITCOMMENT);

        // chrome uses the stored chrome m3u8 when present and otherwise asks the socket route;
        // after 15 s, if videoPath is still empty, the page route is tried.
        if("chrome".equals(jiexiType)){
            if(org.apache.commons.lang3.StringUtils.isEmpty(remenBean.getChromeYoukuM3U8())){

                chromeJiexi();
            }else{
                videoPath = remenBean.getChromeYoukuM3U8();
                sendMsg(PLAY);
            }

            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(org.apache.commons.lang3.StringUtils.isEmpty(videoPath)){
                        webviewJiexi();
                    }
                }
            },15000);

        }
        // webview starts the page route now; after 15 s, if the screen is still running, videoPath
        // is empty and the player has not made progress, the socket route is tried.
        if("webview".equals(jiexiType)){
            webviewJiexi();
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //如果没有正在播放并且是刚刚打开这时是没有进度的
                    if(isRunning&&org.apache.commons.lang3.StringUtils.isEmpty(videoPath)&&(!mVV.isPlaying()||mVV.getCurrentPosition()<=0)){
                        chromeJiexi();
                    }
                }
            },15000);

        }
        // Direct sources play videoUrl as it is, unless in offline mode.
        if(("戏缘".equals(from)||"mp4".equals(from)||"cctv".equals(from))&&!"离线".equals(status)){
            videoPath = videoUrl;
            sendMsg(PLAY);
        }
        // 优酷 with a stored m3u8 plays it at once and sets justInsertMus8, so later web results
        // will not restart it.
        if("优酷".equals(from)&&!"离线".equals(status)){
            if(!org.apache.commons.lang3.StringUtils.isEmpty(remenBean.getYoukuM3U8())){
                videoPath = remenBean.getYoukuM3U8();
                sendMsg(PLAY);
                justInsertMus8 = true;
            }
        }
        share_imgurl = remenBean.getCoverImg();
        share_title = remenBean.getName();
        if(!org.apache.commons.lang3.StringUtils.isEmpty(remenBean.getSummary())){
            share_text = remenBean.getSummary();
        }
        share_url = url;
        // getHaveCollect 0 hides both collect buttons; otherwise collectStatus chooses which of
        // the two shows.
        if(remenBean.getHaveCollect()==0){

            $(R.id.uncollect).setVisibility(View.GONE);
            $(R.id.collect).setVisibility(View.GONE);
        }else{
            collectStatus = remenBean.getCollectStatus();
            if(collectStatus==1){
                collect.setVisibility(View.VISIBLE);
                uncollect.setVisibility(View.GONE);
            }else{
                collect.setVisibility(View.GONE);
                uncollect.setVisibility(View.VISIBLE);
            }

        }
        // getHaveDown 0 hides the download button, and any other value shows it.
        if(remenBean.getHaveDown()==0){
            $(R.id.fun_down).setVisibility(View.GONE);
        }else{
            $(R.id.fun_down).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skipped when TrStatic.isAndroid4() is true; otherwise it opens the socket and sends uuid,
     * mId and videoUrl, and the reply arrives as an m3u8 event handled in initSocket.
     */
    public void chromeJiexi(){

        if (!TrStatic.isAndroid4()){
            initSocket();
            Map<String,String> map = new HashMap<>();
            map.put("uuid",socketUuid);
            map.put("mId",mId);
            map.put("youkuId",videoUrl);
            mSocket.emit("youkuId",TrStatic.map2jsonstr(map));
        }
    }

    /**
     * Only acts for 优酷. A stored m3u8 plays at once while the page still loads, and its html later
     * reaches sendHtml and sendHtmlPost for recommendations; without one, LOADWEB loads the page.
     */
    public  void webviewJiexi(){
        if("优酷".equals(from)){
            if(!org.apache.commons.lang3.StringUtils.isEmpty(remenBean.getYoukuM3U8())){
                videoPath = remenBean.getYoukuM3U8();
                sendMsg(PLAY);
                justInsertMus8 = true;
                loadYouKuWeb();
            }else{
                sendMsg(LOADWEB);
            }
        }
    }

    /**
     * Clears logo_wrap and rebuilds one mask per logoList entry; the resize runnables call it
     * repeatedly, and each call starts again from an empty container.
     */
    public void addZhezhao(){
        ((RelativeLayout)findViewById(R.id.logo_wrap)).removeAllViews();
        if(remenBean!=null&&this.logoList!=null&&this.logoList.size()>0){
            for(int i = 0; i< this.logoList.size(); i++){
                makeZhezhao(this.logoList.get(i),i);
            }
        }
    }

    /**
     * Places one logo image over the visible picture. It derives the picture's on-screen size from
     * the video and video_wrap aspect ratios, scales the logo's percent box by that size, and
     * offsets it by the empty bars.
     */
    public void makeZhezhao(RemenBean.Logo data,int i){

        if(mVV==null){
            TrStatic.buglyError("添加遮罩失败","VideoHaokanActivity==>mVV==null",null);
            return;
        }
        RelativeLayout container = findViewById(R.id.logo_wrap);


        RelativeLayout zhezhao;
        // Reuses the container kept for index i, or makes a new one and stores it so the next
        // redraw finds it.
        if(zhezhaoWrapList.size()>i && zhezhaoWrapList.get(i)!=null){

            zhezhao = zhezhaoWrapList.get(i);
        }else{
            zhezhao = new RelativeLayout(thisActivity);
            RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The container is anchored top-right; the margins set at the end push it down and to
            // the left.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            params.addRule(RelativeLayout.LEFT_OF, 8);

            zhezhao.setLayoutParams(params);
            zhezhao.setVisibility(View.VISIBLE);

            zhezhaoWrapList.add(zhezhao);
        }
        container.addView(zhezhao);
        RelativeLayout video_wrap = findViewById(R.id.video_wrap);
        ImageView image = new ImageView(thisActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setLayoutParams(params);
        zhezhao.removeAllViews();
        zhezhao.addView(image);
        RelativeLayout.LayoutParams zhezhao_params = (RelativeLayout.LayoutParams) zhezhao.getLayoutParams();
        int curVideoWidth ;
        int curVideoHeight ;
        int video_wrap_height = video_wrap.getHeight();
        // Before prepare the video size is 0, so the empty container stays and the method returns
        // without placing the logo.
        if(mVV.getVideoHeight()==0||mVV.getVideoWidth()==0){

            return;
        }
        // A video that is taller for its width than the wrap fills the height and leaves side bars
        // (shuxiang). For example, 1920x1080 in a 1080x600 wrap gives 0.5625 > 0.556, so shuxiang.
        if(Arith.div(mVV.getVideoHeight(),mVV.getVideoWidth())>Arith.div(video_wrap.getHeight(),video_wrap.getWidth())){
            puman = "shuxiang";
        }else{
            puman = "hengxiang";
        }

        // hengxiang keeps the wrap width and scales the height; for example a 1280x540 video in a
        // 1080-wide wrap gives 540*1080/1280 = 455.6, formatted to 456.
        if(puman.equals("hengxiang")){//横向
            curVideoWidth = video_wrap.getWidth();//视频全屏时宽度不变
            Double curvideoHeight = Arith.div(mVV.getVideoHeight()*curVideoWidth,mVV.getVideoWidth(),2);
            DecimalFormat decimalFormat = new DecimalFormat("0");//格式化设置
            String p = decimalFormat.format(curvideoHeight);
            curVideoHeight = Integer.parseInt(p);
        }else{
            // shuxiang keeps the wrap height and scales the width; for example 1920x1080 in a
            // 600-high wrap gives 1920*600/1080 = 1066.7, formatted to 1067.
            curVideoHeight = video_wrap_height;
            Double curvideoWidth = Arith.div(mVV.getVideoWidth()*curVideoHeight,mVV.getVideoHeight(),2);

            DecimalFormat decimalFormat = new DecimalFormat("0");//格式化设置
            String p = decimalFormat.format(curvideoWidth);
            curVideoWidth = Integer.parseInt(p);
        }
        // The logo box values are percentages, so w 10 becomes 0.10 and t 5 becomes 0.05.
        Double this_w = Arith.div(data.getW(),100d,2);
        Double this_h = Arith.div(data.getH(),100d,2);
        Double this_t = Arith.div(data.getT(),100d,2);
        Double this_r = Arith.div(data.getR(),100d,2);

        if(!org.apache.commons.lang3.StringUtils.isEmpty(data.getLogoUrl())){
            TrStatic.setImageViewByUrl(image,data.getLogoUrl());
        }else{
            TrStatic.setImageViewById(image, R.drawable.video_logo);
        }


        // The mask width scales with the picture height, not its width, so the logo size tracks
        // the picture height in both orientations.
        Double zhezhao_width = Arith.mul(curVideoHeight,this_w);//遮罩的宽度，按比放缩


        Double zhezhao_height = Arith.mul(curVideoHeight,this_h);
        //画布向上移动的位置，按比率放缩
        Double zhezhao_top = Arith.mul(curVideoHeight,this_t);
        //画布横向移动，按比率放缩
        Double zhezhao_left = Arith.mul(curVideoWidth,this_r);


        int top =  Integer.parseInt(new  DecimalFormat("0").format(zhezhao_top));
        int left =  Integer.parseInt(new  DecimalFormat("0").format(zhezhao_left));

        int width = Integer.parseInt(new  DecimalFormat("0").format(zhezhao_width));
        // The height is recomputed from the rounded width to keep the box's w:h ratio; for example
        // w 10, h 5 and picture height 456 give width 45.6 → 46 and height 0.05*46/0.10 = 23.
        zhezhao_height = Arith.div(this_h*width,this_w,2);
        int height = Integer.parseInt(new  DecimalFormat("0").format(zhezhao_height));
        zhezhao_params.width = width;
        zhezhao_params.height = height;

        // hengxiang centres the picture vertically, so half the spare height is added to the top
        // margin; for example wrap 600 and picture 456 add 72.
        if(puman.equals("hengxiang")){//横向
            int shang_height = video_wrap_height-curVideoHeight;
            zhezhao_params.setMargins(0,top+(shang_height/2),left,0);
        }else{
            // shuxiang centres the picture horizontally, so half of the screen width left beside
            // it is added to the right margin.
            int shang_width = TrStatic.getScreenWidth()-curVideoWidth;
            zhezhao_params.setMargins(0,top,left+(shang_width/2),0);
        }


        zhezhao.setLayoutParams(zhezhao_params);
    }



    /**
     * Redraws the masks on any configuration change; the orientation branches below are empty.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d("切换了屏幕");
        this.addZhezhao();
        // 检测屏幕是否为横屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {


        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){


        }
    }
    /**
     * Wires the back, fullscreen and screen-toggle buttons and the controller's next, previous and
     * download buttons; when the saved preference is not portrait, it clicks the toggle so the
     * screen opens in fullscreen.
     */
    private void initOtherUI() {
        ImageButton ibBack = findViewById(com.baidu.cloud.videoplayer.demo.R.id.ibtn_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back button callback
                VideoHaokanActivity.this.finish();
            }
        });

        ibScreen = findViewById(com.baidu.cloud.videoplayer.demo.R.id.ibtn_screen_control);
        fullscreen = findViewById(R.id.fullscreen);
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotates to landscape and moves headerBar and mediaController into the fullscreen
                // containers, detaching each from its old parent first because a view can have
                // only one parent; the start-ad container is hidden.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                normalHeaderRl.removeAllViews();
                normalControllerRl.removeAllViews();
                // 先把要加载的view从父布局中移除，然后加载到对应的新的布局中
                if (headerBar.getParent() != null) {
                    ((ViewGroup)headerBar.getParent()).removeView(headerBar);
                }
                fullHeaderRl.addView(headerBar);
                if (mediaController.getParent() != null) {
                    ((ViewGroup)mediaController.getParent()).removeView(mediaController);
                }
                fullControllerRl.addView(mediaController);
                container.setVisibility(View.GONE);

                isFullScreen = true;
                ibScreen.setBackgroundResource(com.baidu.cloud.videoplayer.demo.R.drawable.btn_to_mini);
                hideOuterAfterFiveSeconds();

                // The resize is repeated at 0, 50, 100, 150 and 1000 ms so that at least one run
                // sees the rotated layout.
                x.task().postDelayed(fullScreenRunable,0);
                x.task().postDelayed(fullScreenRunable,50);
                x.task().postDelayed(fullScreenRunable,100);
                x.task().postDelayed(fullScreenRunable,150);
                x.task().postDelayed(fullScreenRunable,1000);
            }
        });

        RelativeLayout rl_back = findViewById(com.baidu.cloud.videoplayer.demo.R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In fullscreen, back returns to portrait with a 200 dp video area and moves the
                // bars back; otherwise it closes the screen.
                if (VideoHaokanActivity.this.isFullScreen) {
                    ViewGroup.LayoutParams video_wrap_params = video_wrap.getLayoutParams();
                    video_wrap_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
                    video_wrap_params.height = h;
                    video_wrap.setLayoutParams(video_wrap_params);
                    VideoHaokanActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    VideoHaokanActivity.this.fullHeaderRl.removeAllViews();
                    VideoHaokanActivity.this.fullControllerRl.removeAllViews();
                    // 先把要加载的view从父布局中移除，然后加载到对应的新的布局中
                    if (VideoHaokanActivity.this.headerBar.getParent() != null) {
                        ((ViewGroup)VideoHaokanActivity.this.headerBar.getParent()).removeView(VideoHaokanActivity.this.headerBar);
                    }
                    VideoHaokanActivity.this.normalHeaderRl.addView(VideoHaokanActivity.this.headerBar);
                    if (VideoHaokanActivity.this.mediaController.getParent() != null) {
                        ((ViewGroup)VideoHaokanActivity.this.mediaController.getParent()).removeView(VideoHaokanActivity.this.mediaController);
                    }
                    VideoHaokanActivity.this.normalControllerRl.addView(VideoHaokanActivity.this.mediaController);
                    VideoHaokanActivity.this.isFullScreen = false;
                    VideoHaokanActivity.this.ibScreen.setBackgroundResource(com.baidu.cloud.videoplayer.demo.R.drawable.btn_to_fullscreen);
                } else {
                    VideoHaokanActivity.this.finish();
                }
            }
        });
        TextView topTitle = findViewById(com.baidu.cloud.videoplayer.demo.R.id.tv_top_title);
        topTitle.setText("");
        ibScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toggle mirrors the fullscreen and back buttons; leaving fullscreen also
                // hides the pause ad and repeats the exit resize at the same five delays.
                if (VideoHaokanActivity.this.isFullScreen) {
                    VideoHaokanActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    VideoHaokanActivity.this.fullHeaderRl.removeAllViews();
                    VideoHaokanActivity.this.fullControllerRl.removeAllViews();
                    // 先把要加载的view从父布局中移除，然后加载到对应的新的布局中
                    if (VideoHaokanActivity.this.headerBar.getParent() != null) {
                        ((ViewGroup)VideoHaokanActivity.this.headerBar.getParent()).removeView(VideoHaokanActivity.this.headerBar);
                    }
                    VideoHaokanActivity.this.normalHeaderRl.addView(VideoHaokanActivity.this.headerBar);
                    if (VideoHaokanActivity.this.mediaController.getParent() != null) {
                        ((ViewGroup)VideoHaokanActivity.this.mediaController.getParent()).removeView(VideoHaokanActivity.this.mediaController);
                    }
                    VideoHaokanActivity.this.normalControllerRl.addView(VideoHaokanActivity.this.mediaController);
                    h_container_wrap.setVisibility(View.GONE);
                    VideoHaokanActivity.this.isFullScreen = false;
                    VideoHaokanActivity.this.ibScreen.setBackgroundResource(com.baidu.cloud.videoplayer.demo.R.drawable.btn_to_fullscreen);
                    // 退出全屏时，恢复原始视频尺寸
                    x.task().postDelayed(nofullScreenRunable,0);
                    // Repeated exit resizes, like the fullscreen ones, so a later layout pass
                    // after rotation is also corrected.
                    x.task().postDelayed(nofullScreenRunable,50);
                    x.task().postDelayed(nofullScreenRunable,100);
                    x.task().postDelayed(nofullScreenRunable,150);
                    x.task().postDelayed(nofullScreenRunable,1000);

                } else {
                    VideoHaokanActivity.this.normalHeaderRl.removeAllViews();
                    VideoHaokanActivity.this.normalControllerRl.removeAllViews();
                    // 先把要加载的view从父布局中移除，然后加载到对应的新的布局中
                    if (VideoHaokanActivity.this.headerBar.getParent() != null)
                    {
                        ((ViewGroup)VideoHaokanActivity.this.headerBar.getParent()).removeView(VideoHaokanActivity.this.headerBar);
                    }
                    VideoHaokanActivity.this.fullHeaderRl.addView(VideoHaokanActivity.this.headerBar);
                    if (VideoHaokanActivity.this.mediaController.getParent() != null)
                    {
                        ((ViewGroup)VideoHaokanActivity.this.mediaController.getParent()).removeView(VideoHaokanActivity.this.mediaController);
                    }
                    VideoHaokanActivity.this.fullControllerRl.addView(VideoHaokanActivity.this.mediaController);
                    VideoHaokanActivity.this.container.setVisibility(View.GONE);
                    VideoHaokanActivity.this.isFullScreen = true;
                    VideoHaokanActivity.this.ibScreen.setBackgroundResource(com.baidu.cloud.videoplayer.demo.R.drawable.btn_to_mini);
                    VideoHaokanActivity.this.hideOuterAfterFiveSeconds();
                    VideoHaokanActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    x.task().postDelayed(fullScreenRunable,0);
                    x.task().postDelayed(fullScreenRunable,50);
                    x.task().postDelayed(fullScreenRunable,100);
                    x.task().postDelayed(fullScreenRunable,150);
                    x.task().postDelayed(fullScreenRunable,1000);
                }
            }
        });


        // 下一个
        mediaController.setNextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the stored play list once and looks for info by URL and name; the search
                // also stops at the first entry with a null URL.
                if (VideoHaokanActivity.this.playList == null) {
                    VideoHaokanActivity.this.playList = SharedPrefsStore.getAllMainVideoFromSP(getApplicationContext());
                }
                int len = VideoHaokanActivity.this.playList.size();
                int index;
                for (index = 0; index < len; index++) {
                    VideoInfo tmp = VideoHaokanActivity.this.playList.get(index);
                    if (tmp == null || tmp.getUrl() == null) {
                        break;
                    } else if (tmp.getUrl().equals(VideoHaokanActivity.this.info.getUrl()) && tmp.getName()
                            .equals(VideoHaokanActivity.this.info.getName())) {
                        break;
                    }
                }
                // A match on the last entry toasts; a match elsewhere plays the next entry. For
                // example len 5 with a match at 2 plays index 3, while no match leaves index at 5
                // and nothing happens.
                if (index == (len - 1)) {
                    Toast.makeText(getApplicationContext(), "已经是最后一个", Toast.LENGTH_SHORT).show();
                } else if (index < len) {
                    VideoHaokanActivity.this.info = VideoHaokanActivity.this.playList.get(index + 1);
                    VideoHaokanActivity.this.tryToPlayOther();
                    VideoHaokanActivity.this.mediaController.clearViewContent();
                }
            }
        });

        // 上一个
        mediaController.setPreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoHaokanActivity.this.playList == null) {
                    VideoHaokanActivity.this.playList = SharedPrefsStore.getAllMainVideoFromSP(getApplicationContext());
                }
                int len = VideoHaokanActivity.this.playList.size();
                int index;
                for (index = 0; index < len; index++) {
                    VideoInfo tmp = VideoHaokanActivity.this.playList.get(index);
                    if (tmp == null || tmp.getUrl() == null) {
                        break;
                    } else if (tmp.getUrl().equals(VideoHaokanActivity.this.info.getUrl()) && tmp.getName()
                            .equals(VideoHaokanActivity.this.info.getName())) {
                        break;
                    }
                }
                // A match or a null URL at index 0 toasts that this is the first; other matches
                // play the entry before, and no match does nothing.
                if (index == 0) {
                    Toast.makeText(getApplicationContext(), "已经是第一个", Toast.LENGTH_SHORT).show();
                } else if (index < len) {
                    VideoHaokanActivity.this.info = VideoHaokanActivity.this.playList.get(index - 1);
                    VideoHaokanActivity.this.tryToPlayOther();
                    VideoHaokanActivity.this.mediaController.clearViewContent();
                }
            }
        });


        // 下载按钮
        mediaController.setDownloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // In offline mode the download button only shows a toast; otherwise the click does
                // nothing.
                if("离线".equals(status)){
                    TrStatic.Dtoast(VideoHaokanActivity.this,"现在已经是离线视频了");
                    return;
                }
            }
        });
        // Clicking the toggle here goes through its fullscreen branch, because isFullScreen is
        // still false at this point.
        if (!SharedPrefsStore.isDefaultPortrait(this)) {
            ibScreen.performClick();
        }
    }

    /**
     * Stops the player, resets the render and starts info's URL; when info has no URL, the player
     * is started without a new source.
     */
    private void tryToPlayOther() {
        mVV.stopPlayback();
        mVV.reSetRender();
        // 设置视频源
        if (VideoHaokanActivity.this.info != null && VideoHaokanActivity.this.info.getUrl() != null) {
            mVV.setVideoPath(VideoHaokanActivity.this.info.getUrl());
        }
        mVV.start();
    }

    /**
     * Marks a pause caused by onPause so onResume restarts only playback it paused itself.
     */
    boolean isPausedByOnPause = false;

    @Override
    protected void onPause()
    {
        super.onPause();
        // Only a playing video is paused and flagged; a video the user had paused stays paused
        // after resume.
        if (mVV.isPlaying())
        {
            isPausedByOnPause = true;
            mVV.pause();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Once prepared, the masks are redrawn 1 s after resume so they match the layout after
        // returning.
        if(mVVHasPrepared){
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoHaokanActivity.this.addZhezhao();
                }
            },1000);
        }

        if (isPausedByOnPause)
        {
            isPausedByOnPause = false;
            mVV.start();
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (this.mVV != null)
        {
            this.mVV.enterForeground();
        }
    }

    /**
     * Pairs with onRestart's enterForeground; the player is told before the activity's own stop
     * runs.
     */
    @Override
    protected void onStop()
    {
        if (this.mVV != null)
        {
            this.mVV.enterBackground();
        }
        super.onStop();
    }

    /**
     * Saves the episode index and play position, then releases the WebView, server, player,
     * socket, call listener, controller and ads; position and duration are read before
     * stopPlayback and release.
     */
    @Override
    protected void onDestroy()
    {
        if(webView!=null){
            webView.destroy();
        }
        if(httpServer!=null){
            httpServer.stop();
        }
        if (this.mVV != null)
        {
            long currentposition  =  this.mVV.getCurrentPosition();
            // Caches vIndex under parentMId; onCreate reads it back when a screen is opened with
            // vIndex -1.
            TrStatic.putCacheStr(parentMId,""+vIndex);
            if(history!=null&&remenBean!=null){
                // Less than 6 s left stores position 0 so the next open starts over; for example
                // duration 300000 and position 296000 leave 4000 < 6000, so "0" is saved.
                if(this.mVV.getDuration()!=0&&this.mVV.getDuration()-this.mVV.getCurrentPosition()<6000){
                    history.setHistoryTime("0");
                }else{
                    history.setHistoryTime(currentposition+"");
                }

                history.setUuid(TrStatic.getUuid());
                history.setCateGory(remenBean.getCateGory());
                history.setmId(remenBean.getmId());
                history.setTitle(remenBean.getTitle());
                history.setSummary(remenBean.getSummary());
                history.setvIndex(vIndex);
                history.setParentMId(parentMId);
                history.setCoverImg(remenBean.getCoverImg());
                history.setDuration(this.mVV.getDuration()+"");
                history.setUrl(remenBean.getYoukuId());
                history.setFromWhere(remenBean.getFrom());
                history.setParentName(remenBean.getParentName());
                history.sethType(fun);
                history.setYuliu1(detailType);
                history.setUpdated_at(TrStatic.getNowTimestamp());
                history.setStatus(1);
                try {
                    // History is saved only when the position is above 0, and deleting first
                    // replaces any existing row for this mId.
                    if(currentposition>0){
                        dbHistory.deleteById(History.class,history.getmId());
                        dbHistory.save(history);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            this.mVV.stopPlayback();
            this.mVV.release();
        }
        // With mVV null, the polling thread and the null checks elsewhere stop using the released
        // player.
        mVV = null;
        if(mSocket!=null){
            mSocket.disconnect();
            mSocket.close();
        }
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        if (this.mediaController != null) {
            this.mediaController.release();
        }

        if (this.nativeExpressADView != null) {

            nativeExpressADView.destroy();
        }

        if (this.AdHaonEndnativeExpressADView != null) {
            this.AdHaonEndnativeExpressADView =null;
        }

        if(mTTAd!=null){
            mTTAd.destroy();
        }

        if(mLittleTTAd!=null){
            mLittleTTAd.destroy();
        }

        super.onDestroy();
    }

    /**
     * 点击播放屏幕的任意位置，如果mediaController没显示则显示，如果已经显示则隐藏（全屏情况下，该顶栏一起隐藏）
     */
    public void onClickEmptyArea(View view)
    {
        // Called from the layout when the play area is tapped; a tap first cancels any pending
        // hide, then toggles the controller, and showing it starts the 5 s hide again.
        if (barTimer != null)
        {
            barTimer.cancel();
            barTimer = null;
        }
        if (mediaController != null)
        {
            if (mediaController.getVisibility() == View.VISIBLE)
            {
                mediaController.hide();
                if (isFullScreen)
                {
                    headerBar.setVisibility(View.GONE);
                }
            }
            else
            {
                mediaController.show();
                if (!isFullScreen)
                {
                    hideOuterAfterFiveSeconds();
                }
                else
                {
                    headerBar.setVisibility(View.VISIBLE);
                    headerBar.setVisibility(View.VISIBLE);
                    hideOuterAfterFiveSeconds();
                }
            }
        }
    }

    /**
     * The timer task runs off the UI thread, so the hide is posted to the controller's main-thread
     * handler, and nothing happens if that handler is null.
     */
    private void hideOuterAfterFiveSeconds()
    {
        // 清除之前的定时器
        if (barTimer != null)
        {
            barTimer.cancel();
            barTimer = null;
        }
        // A new Timer is created on each call after the old one is cancelled, so only one hide is
        // pending at a time.
        barTimer = new Timer();
        barTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (mediaController != null)
                {
                    if (mediaController.getMainThreadHandler() != null)
                    {
                        mediaController.getMainThreadHandler().post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mediaController.hide();
                                if (isFullScreen)
                                {
                                    headerBar.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }
        }, 5000);
    }

    // MediaPlayerControl Listener
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // A failing URL that contains the app's package name is treated as a downloaded file and
        // the user is told to download it again; every error is reported with mId and the URL.
        String mPlayingUrl = mVV.getCurrentPlayingUrl();
        if(mPlayingUrl.indexOf(TrStatic.PACKAGENAME)>-1){
            TrStatic.Dtoast("下载视频有问题，可删除后重新下载");
        }
        TrStatic.buglyError("戏曲视频播放错误"+videoUrl,"mId为"+mId+"videoUrl:"+mPlayingUrl,null);
        try {
            mVV.stopPlayback();
            // When the poller has a positive position, the same URL is reopened from there; any
            // exception during this is reported rather than thrown.
            if(nowTime>0){
                mVV.setInitPlayPosition(nowTime);
                mVV.setVideoPath(mPlayingUrl);
                mVV.start();
            }
        }catch (Exception e){
            TrStatic.buglyError("戏曲视频重新连接错误"+videoUrl,"mId为"+mId+"videoUrl:"+videoUrl,e);
        }

        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    /*
    * 播放完毕之后触发
    * */
    @Override
    public void onCompletion(IMediaPlayer mp)
    {
        // When the start-ad flag is 1, finishing playback loads the Tencent end ad into the end
        // screen.
        TrStatic.Dtoast("播放完了");
        if(BaseApplication.config.getTxShiHaokanPinAD()==1){
            AdVideoEndFromTX();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp)
    {
        // Marks the player prepared, draws the masks now that the video size is known, and hides
        // the loading overlay.
        mVVHasPrepared = true;
        Log.d("preTme:",""+(System.currentTimeMillis()-startTime));
        addZhezhao();

        loading_wrap.setVisibility(View.GONE);

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent)
    {
        if (mediaController != null && mVV != null)
        {
            // Converts the buffered percent to milliseconds; for example 40 percent of 200000 ms
            // gives 80000.
            mediaController.onTotalCacheUpdate(percent * mVV.getDuration() / 100);
        }
    }
    @Override
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState playerState) {
        if (mediaController != null)
        {
            Log.i("mama", "onADLoaded: 错我了"+playerState);
            // On an error state, the current position is set as the start position for the next
            // open.
            if(playerState == BDCloudVideoView.PlayerState.STATE_ERROR){
                Log.i(TAG, "onADLoaded: 错我了"+playerState);
                int currentPosition =  mVV.getCurrentPosition();
                mVV.setInitPlayPosition(currentPosition);
            }

            // Prepared without BaseApplication.permissonState starts playback and shows the
            // function bar; with it, the state is only logged.
            if(playerState == BDCloudVideoView.PlayerState.STATE_PREPARED){
                if(BaseApplication.permissonState){
                    Log.i(TAG, "onADLoaded: 有权限");
                }else{
                    Log.i(TAG, "onADLoaded: 到这了");
                    if (mVV != null) {
                        historyStart(true);
                    }
                    fun_wrap.setVisibility(View.VISIBLE);
                    showSummary();
                }
            }
            // Pausing in fullscreen loads the pause ad, but only when getTxShiPinAD is 1.
            if(playerState == BDCloudVideoView.PlayerState.STATE_PAUSED){

                if(isFullScreen){
                    if(BaseApplication.config.getTxShiPinAD()==1){
                        refreshH_Ad();
                    }

                }

                TrStatic.DLog("暂停了");
            }
            if(playerState == BDCloudVideoView.PlayerState.STATE_PLAYING){
                //如果正在播放，如果广告没有关闭就是直接关闭
                container.setVisibility(View.GONE);
                // Starting or resuming playback also hides the pause-ad wrapper and destroys the
                // current ad view.
                h_container_wrap.setVisibility(View.GONE);
                if(nativeExpressADView!=null){
                    nativeExpressADView.destroy();
                }

                TrStatic.DLog("播放了");
            }
            mediaController.changeState();
        }
    }

    /**
     * Redraws the masks and starts the player only when videoCanPlay is set, with a toast when a
     * stored position exists; the boolean argument is not read.
     */
    public void historyStart(boolean b){
        if(mVV!=null){
            addZhezhao();
            if(videoCanPlay){
                mVV.getCurrentPlayingUrl();
                mVV.start();
                if(history.historyTime!=null){
                    TrStatic.Dtoast("已跳转至上次播放位置");
                }

            }
        }
    }
    /**
     * The last positive position in ms written by the recordVideoTime thread; onError reopens the
     * stream from it.
     */
    int nowTime = 0;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    /**
     * Starts a thread that reads the position every 200 ms while isRunning holds and keeps the
     * last positive value in nowTime; player exceptions are reported and the loop goes on.
     */
    public void recordVideoTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This local copy keeps the last value inside the thread; the field is updated
                // alongside it so other code can read it.
                int nowTime = 0;
                while (isRunning) {
                    if(mVV != null){
                        try {
                                if(mVV.getCurrentPosition() > 0 ){
                                    // 当前位置
                                    nowTime = mVV.getCurrentPosition();
                                    VideoHaokanActivity.this.nowTime = nowTime;
                                }
                        }catch (Exception e){
                            TrStatic.buglyError("每秒获得当前时间失败"+videoUrl,"mId为"+mId+"videoUrl:"+videoUrl,e);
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
     * Hides the start ad and its label, destroys the ad view and optionally starts playback; any
     * exception, for example a null ad view, is only logged.
     */
    public void clodeAD(boolean shouldStart){
        try {
            container.setVisibility(View.GONE);
            ad_time.setVisibility(View.GONE);
            // Destroying before the start check means a null ad view throws, and the playback
            // start below is then skipped.
            nativeExpressADView.destroy();
            if(shouldStart){
                if(mVV!=null){
                    historyStart(true);
                }
            }

        }
        catch (Exception e){
            Logger.d(e);
            Logger.d("广告异常");
        }
    }


    private TTNativeExpressAd mLittleTTAd;
    private Runnable bannerAdDismissrunnable;
    /**
     * Requests a Bytedance banner 20 dp narrower than the screen and 90 dp tall; a successful
     * render sets hasBannerAd and calls showBanner, which inserts it once the header exists.
     */
    private void loadExpressAd(String adCodeId) {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        float ad_w = UIUtils.getScreenWidthDp(thisActivity);
        float ad_h = 90;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCodeId)
                .setSupportDeepLink(true)
                .setAdCount(AD_COUNT)
                .setExpressViewAcceptedSize(ad_w -20, ad_h)
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if(BaseApplication.debug){
                    TrStatic.Dtoast("load error : " + code + ", " + message);
                }

            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //返回view的宽高 单位 dp
                        Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                        hasBannerAd = true;
                        showBanner();
                    }
                });
                // startTime is set just before render, so the render logs show the elapsed
                // milliseconds.
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }
    /**
     * Requests a full-width, 50 dp high Bytedance banner with a 30 s carousel and puts it in
     * little_ad_wrap when it renders.
     */
    private void loadLittleExpressAd(String adCodeId) {
        mLittleTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        float ad_w = UIUtils.getScreenWidthDp(thisActivity);
        float ad_h = 50;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCodeId)
                .setSupportDeepLink(true)
                .setAdCount(AD_COUNT)
                .setExpressViewAcceptedSize(ad_w, ad_h)
                .setImageAcceptedSize((int)ad_w, (int)ad_h)
                .build();

        mLittleTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if(BaseApplication.debug){
                    TrStatic.Dtoast("load error : " + code + ", " + message);
                }

            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mLittleTTAd = ads.get(0);
                // The interval starts at 1 and is then set to 30, so the carousel interval is
                // 30*1000 = 30000 ms.
                int slide_interval_time = 1;
                if(slide_interval_time ==1){
                    slide_interval_time = 30;
                }
                mLittleTTAd.setSlideIntervalTime(slide_interval_time*1000);
                mLittleTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        //点击后一秒把广告位高度收起
                        bannerAdDismissrunnable = new Runnable() {
                            @Override
                            public void run() {
                                if(adWrapView!=null){
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,0);
                                    adWrapView.setLayoutParams(params);
                                }
                            }
                        };
                        // One second after a click, the banner wrapper is collapsed to height 0.
                        x.task().postDelayed(bannerAdDismissrunnable,1000);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //返回view的宽高 单位 dp
                        Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                        showLittleBanner();
                    }
                });
                mLittleTTAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
                mLittleTTAd.render();
            }
        });
    }

    /**
     * Puts a 20:3 Baidu banner into little_ad_wrap after clearing it.
     */
    private void loadLittleBaiduBanner20_3(){
        FrameLayout littleAdWrap = findViewById(R.id.little_ad_wrap);
        littleAdWrap.removeAllViews();
        bindBannerView(littleAdWrap, "BAIDU_AD_PLACE_ID_PLACEHOLDER", 20, 3);
    }

    /**
     * Creates a Baidu AdView for the place id and adds it at the top of adWrap, with a height set
     * by the given aspect ratio.
     */
    private void bindBannerView(FrameLayout adWrap, String adPlaceId, int scaleWidth, int scaleHeight){
        AdView adView = new AdView(this, adPlaceId);
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdSwitch() {
                Log.w(TAG, "onAdSwitch");
            }

            @Override
            public void onAdShow(org.json.JSONObject info) {
                Log.w(TAG, "onAdShow " + info.toString());
            }

            @Override
            public void onAdReady(AdView adView) {
                Log.w(TAG, "onAdReady " + adView);
            }

            @Override
            public void onAdFailed(String reason) {
                Log.w("", "onAdFailed " + reason);
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
            }

            @Override
            public void onAdClose(org.json.JSONObject info) {
                Log.w(TAG, "onAdClose");
            }

            @Override
            public void onAdClick(org.json.JSONObject info) {
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Uses the shorter screen side so the size does not depend on orientation; for example
        // 1080x2340 at 20:3 gives width 1080 and height 3*1080/20 = 162 px.
        int winW = Math.min(dm.widthPixels, dm.heightPixels);
        // 按给定宽高比计算广告高度
        int winH = scaleHeight * winW / scaleWidth;
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(winW, winH);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adWrap.addView(adView, rllp);
    }

    private boolean hasBannerAd = false;
    /**
     * Inserts the Bytedance banner into the header's ad_wrap at most once: the header, the ad and
     * a successful render must all be present, and only the first call that gets that far adds it.
     */
    public void showBanner(){
        if(headerView==null){
            return;
        }
        if(mTTAd==null){
            return;
        }
        if(!hasBannerAd){
            return;
        }

        // The count rises only after all three checks pass, so early calls do not use up the
        // single insertion.
        bannerShowCount++;

        if(bannerShowCount!=1){
            return;
        }
        View express_ad_view = mTTAd.getExpressAdView();
        ViewGroup wrap =  headerView.findViewById(R.id.ad_wrap);
        if(express_ad_view.getParent()!=null){
            ((ViewGroup)express_ad_view.getParent()).removeView(express_ad_view);
        }
        wrap.removeAllViews();
        wrap.addView(express_ad_view);
        if(!BaseApplication.debug){
            TrStatic.Dtoast("加载了banner");
        }


    }

    /**
     * Moves the small banner's view into little_ad_wrap, detaching it from any old parent, and
     * stores that wrapper for the click-collapse step.
     */
    public void showLittleBanner(){

        adWrapView =  findViewById(R.id.little_ad_wrap);
        View express_ad_view = mLittleTTAd.getExpressAdView();
        if(express_ad_view.getParent()!=null){
            ((ViewGroup)express_ad_view.getParent()).removeView(express_ad_view);
        }
        adWrapView.removeAllViews();
        adWrapView.addView(express_ad_view);
    }


    /**
     * Loads 3 Bytedance feed ads for the recommendation list; each rendered ad is appended to
     * recommentAdsList in render order, and the adapter is refreshed after 200 and 2000 ms so 1001
     * slots can bind it.
     */
    public void initAdListen(){
        float expressViewWidth = UIUtils.getScreenWidthDp(thisActivity);
        // A height of 0 is passed as the accepted size, so only the width is fixed for these feed
        // ads.
        float expressViewHeight = 0;
        AdSlot  adSlotTypeFeed = new AdSlot.Builder()
                .setCodeId(BaseApplication.ttAdKey.ToutiaoHaokanRecomment)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(3)
                .setIsAutoPlay(false)
                .build();
        TTAdNative ad_type_feed = TTAdManagerHolder.get().createAdNative(getApplicationContext());
        ad_type_feed.loadNativeExpressAd(adSlotTypeFeed, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.d(message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                for(int i=0;i<ads.size();i++){
                    final TTNativeExpressAd ad = ads.get(i);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // Ads are appended in the order they finish rendering, which may
                            // differ from load order, and that order is what getAdPosition
                            // indexes.
                            recommentAdsList.add(ad);
                            x.task().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (recommendAdapter!=null){
                                        recommendAdapter.refresh();
                                    }
                                }
                            },200);
                            x.task().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (recommendAdapter!=null){
                                        recommendAdapter.refresh();
                                    }
                                }
                            },2000);

                        }
                    });
                    ad.render();
                }
            }
        });
    }




    /**
     * Loads a 200 dp Bytedance video-end ad and shows it in container on a white background once
     * it renders.
     */
    public void initVideoEnd(){
        float expressViewWidth = UIUtils.getScreenWidthDp(thisActivity);
        float expressViewHeight = 200;
        AdSlot  adSlotTypeFeed = new AdSlot.Builder()
                .setCodeId(BaseApplication.ttAdKey.ToutiaoVideoEndAd)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(AD_COUNT  )
                .setIsAutoPlay(false)
                .build();
        TTAdNative ad_type_feed = TTAdManagerHolder.get().createAdNative(getApplicationContext());
        ad_type_feed.loadNativeExpressAd(adSlotTypeFeed, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.d(message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                for(int i=0;i<ads.size();i++){
                    final TTNativeExpressAd ad = ads.get(i);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // Keeps the rendered ad and replaces whatever container held before
                            // with its view.
                            endEndAd  = ad;
                            container.setBackgroundColor(getResources().getColor(R.color.white));
                            if(container.getVisibility()!=View.VISIBLE){
                                container.setVisibility(View.VISIBLE);
                            }
                            if(container.getChildCount()>0){
                                container.removeAllViews();
                            }
                            container.addView(endEndAd.getExpressAdView());
                        }
                    });
                    ad.render();

                }
            }
        });

    }
    public TTNativeExpressAd endEndAd = null;
    public NativeExpressAD.NativeExpressADListener AdHaokanEndlistener = null;

    /**
     * Loads a Tencent ad into container_video_end and shows the end wrapper with it; the replay
     * button destroys it and clears the listener and loader.
     */
    public void AdVideoEndFromTX(){
        AdHaokanEndlistener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.i(TAG, String.format("onADError, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i(TAG, "onADLoaded: " + list.size());
                // 释放前一个展示的NativeExpressADView的资源
                if (AdHaonEndnativeExpressADView != null) {
                    AdHaonEndnativeExpressADView.destroy();
                }
                // The end ad has its own container, separate from the start ad's container.
                ViewGroup zhongzhuan_container = findViewById(R.id.container_video_end);
                if(zhongzhuan_container.getVisibility()!= View.VISIBLE){
                    zhongzhuan_container.setVisibility(View.VISIBLE);
                }
                if( zhongzhuan_container.getChildCount()>0){
                    zhongzhuan_container.removeAllViews();
                }
                AdHaonEndnativeExpressADView = list.get(0);
                AdHaonEndnativeExpressADView = list.get(0);
                // 视频类广告
                if (AdHaonEndnativeExpressADView.getBoundData().getAdPatternType() == 2) {
                    AdHaonEndnativeExpressADView.setMediaListener(new NativeExpressMediaListener() {
                        @Override
                        public void onVideoInit(NativeExpressADView adView) {

                        }

                        @Override
                        public void onVideoLoading(NativeExpressADView adView) {

                        }

                        @Override
                        public void onVideoReady(NativeExpressADView adView, long duration) {

                        }

                        @Override
                        public void onVideoStart(NativeExpressADView adView) {

                        }

                        @Override
                        public void onVideoPause(NativeExpressADView adView) {

                        }

                        @Override
                        public void onVideoComplete(NativeExpressADView adView) {

                        }

                        @Override
                        public void onVideoError(NativeExpressADView adView, AdError adError) {

                        }

                        @Override
                        public void onVideoPageOpen(NativeExpressADView adView) {

                        }

                        @Override
                        public void onVideoPageClose(NativeExpressADView adView) {

                        }

                        @Override
                        public void onVideoCached(NativeExpressADView adView) {

                        }
                    });
                }

                // The ad is rendered before the wrapper is shown and the view is added to the
                // container.
                AdHaonEndnativeExpressADView.render();

                container_video_end_wrap.setVisibility(View.VISIBLE);
                zhongzhuan_container.addView(AdHaonEndnativeExpressADView);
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
        if(org.apache.commons.lang3.StringUtils.isEmpty(BaseApplication.txAdKey.getTengxunVideoEnd_Hokan())){
            TrStatic.toasty("缺少TengxunVideoEnd_Hokan");
        }
        // Full width with auto height, as for the start ad, but using the end slot id.
        AdHaoKanNativeExpressAD  = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), BaseApplication.txAdKey.getTengxunVideoEnd_Hokan(), AdHaokanEndlistener); // 这里的Activity_Context应该传入Activity的实例，否则视频广告的视频无法正常播放
        AdHaoKanNativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(false) // 自动播放时不静音
                .build()); // 传入 VideoOption 设置视频广告的自动播放逻辑
        AdHaoKanNativeExpressAD.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);
        AdHaoKanNativeExpressAD.loadAD(1);
    }


    /**
     * 加载广告的回调监听器
     */
    NativeExpressAD.NativeExpressADListener listener;
    /**
     * Kept in a field by refreshH_Ad, like listener for refreshAd.
     */
    NativeExpressAD.NativeExpressADListener listener_h;

    /**
     * Empty; callers invoke it whenever the function bar is made visible.
     */
    public void showSummary(){

    }
    /**
     * Updates the start-ad label every second and allows skipping after 5 s. For example,
     * adDuration 11000 with 10 s left gives 11-10 = 1, so "10s | 4s后可跳过" and no click; with 5 s
     * left it gives 6 > 5, so "5s跳过" and clickable.
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * @param countDownInterval 表示时间间隔 单位是毫秒ms
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated; for example 9400 ms gives 9.
            long secondsLeft = millisUntilFinished/1000;
            Logger.d("aa--->"+(adDuration-secondsLeft));
            Logger.d("ll--->"+millisUntilFinished);
            //已播放超过5秒后可以跳过
            if(adDuration/1000-secondsLeft>5){
                ad_time.setText(secondsLeft+"s跳过");
                ad_time.setClickable(true);
            }else{
                ad_time.setClickable(false);
                ad_time.setText(secondsLeft+"s  |  "+(5+secondsLeft-adDuration/1000)+"s后可跳过");
            }

        }

        @Override
        public void onFinish() {
            Logger.d("来这里了");
            // Reaching the end releases playback; the label text 跳过了 is what onVideoPageClose
            // checks later.
            videoCanPlay = true;
            ad_time.setText("跳过了");
            try {
                // While the ad's video page is open, the ad is left up here, and onVideoPageClose
                // closes it instead.
                if(!AdVideoOpen){//如果视频页面没有打开
                    clodeAD(true);
                }
                ad_time.setClickable(true);
                fun_wrap.setVisibility(View.VISIBLE);
                showSummary();
            }catch (Exception e){
                Logger.d(e);
                Logger.d("异常了");
            }
        }
    }



    /**
     * Attached only to start ads with pattern type 2; it records the ad duration, starts the
     * countdown and tracks whether the ad's video page is open.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView adView) {
            Logger.d("onVideoInit");
        }

        @Override
        public void onVideoLoading(NativeExpressADView adView) {
            Logger.d("onVideoLoading");
        }

        @Override
        public void onVideoReady(NativeExpressADView adView, long duration) {
            // The real ad duration replaces the 11000 default before onVideoStart builds the
            // countdown from it.
            adDuration = duration;
            Logger.d("onVideoReady");
        }
        @Override
        public void onVideoStart(NativeExpressADView adView) {
            Logger.d("onVideoStart");
            ad_time.setVisibility(View.VISIBLE);
            // The countdown runs for adDuration with ticks every 1000 ms and drives the skip
            // label.
            MyCountDownTimer timer = new MyCountDownTimer(adDuration,1000);
            timer.start();
            Log.i(TAG, "onADExposure");
        }

        @Override
        public void onVideoPause(NativeExpressADView adView) {
            Logger.d("onVideoPause");
        }

        @Override
        public void onVideoComplete(NativeExpressADView adView) {
            Logger.d("onVideoComplete");
        }

        @Override
        public void onVideoError(NativeExpressADView adView, AdError error) {
            Logger.d("onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView adView) {
            Logger.d("onVideoPageOpen");
            // While this is true, the countdown's finish leaves the ad in place.
            AdVideoOpen = true;
        }

        @Override
        public void onVideoPageClose(NativeExpressADView adView) {
            Logger.d("onVideoPageClose");
            AdVideoOpen = false;
            // Closing the page after the countdown has already ended closes the ad and starts
            // playback.
            if(ad_time.getText().equals("跳过了")){
                clodeAD(true);
            }
        }

        @Override
        public void onVideoCached(NativeExpressADView adView) {
        }
    };



    @Override
    public void dobusiness(Context mContext, int requestCode) {

    }


    /**
     * Counts showBanner calls that passed its checks; only the first one inserts the ad.
     */
    public int bannerShowCount = 0;

    class APP {

        @JavascriptInterface
        public String  getPaiZhaoImg(){
            return  "";
        }
        @JavascriptInterface
        public void  resize(float height){

        }
        @JavascriptInterface
        public String appName() {
            Toast.makeText(thisActivity,"来自网页端的访问",Toast.LENGTH_LONG).show();
            return "demo_user";
        }

        @JavascriptInterface
        public void  webGoback(){
            Toast.makeText(thisActivity,"来自网页端的访问",Toast.LENGTH_LONG).show();
            finish();
        }
        @JavascriptInterface
        public String  login(){
            return  "demo_user";
        }

        /**
         * Always sends DESTROYWEB first. With useJsoup it takes the video element's src, or the
         * url of the last definition item when there is one (for example the third of three),
         * plays it, and posts the html 200 ms later; otherwise it posts the html at once.
         */
        @JavascriptInterface
        public String  sendHtml(String html){
            sendMsg(DESTROYWEB);
            if(remenBean.useJsoup){
                Document doc = Jsoup.parse(html);
                String src =  doc.select("video").attr("src");
                Elements  speeds = doc.select(".hkplayer-definition ul li");
                String finalUrl = src;
                // The last item in the definition list wins over the video element's src.
                if(speeds.size()>0){
                     finalUrl = speeds.get(speeds.size()-1).attr("url");
                }
                videoPath= finalUrl;
                isFromWeb = true;
                if(!justInsertMus8){
                    if(mVVHasPrepared){

                    }else{
                        sendMsg(PLAY);
                    }
                }
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendHtmlPost(html);
                    }
                },200);
            }else{
                sendHtmlPost(html);
            }
            if(BaseApplication.debug){
                TrStatic.Dtoast(html);
            }
            return "";
        }

        /**
         * Page script passes a result string and an address: the address becomes videoPath and is
         * played unless a stored m3u8 is already on, then the result is stored through INSERTM3U8
         * and the WebView is destroyed.
         */
        @JavascriptInterface
        public void  ceShi(String youkuresult,String videoPath){
            Gson gson = new Gson();
            YouKuInfo data = gson.fromJson(youkuresult, YouKuInfo.class);
            VideoHaokanActivity.this.videoPath = videoPath;
            VideoHaokanActivity.this.youkuresult = youkuresult;
            isFromWeb = true;
            Log.d("tbtbtb","测试成功"+youkuresult);
            if(!justInsertMus8){
                sendMsg(PLAY);
            }

            sendMsg(INSERTM3U8);

            sendMsg(DESTROYWEB);


        }
    }



}
