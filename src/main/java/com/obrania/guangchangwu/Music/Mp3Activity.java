/*
 * Drives the full-screen music player. It reads the current track from the shared playlist held by
 * TrStatic, shows the track's name and cover, and mirrors playback state that arrives as handler
 * messages. Messages with what 1 are progress ticks that update the seek bar, the time labels, the
 * lyric position and the play/pause icon, while what 2 reloads the track. A two-page pager holds
 * the cover page and the lyric page, and lyrics are fetched only when the lyric page is showing.
 * The previous, next, play/pause and seek controls act on musicService, and initActivity then
 * makes the screen follow the new track, while downloads go through a server lookup, a database
 * record and then the download services.
 */
package com.obrania.guangchangwu.Music;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obrania.guangchangwu.MActivity;
import com.obrania.guangchangwu.R;
import com.obrania.guangchangwu.util.Static;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.model.Music;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SPUtils;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.MultiTouchViewPager;
import com.example.threelibrary.view.PlayPauseView;
import com.example.threelibrary.view.lyric.LyricView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class Mp3Activity extends MActivity {

    @ViewInject(R.id.next_btn)
    MaterialIconView next_btn;
    @ViewInject(R.id.downloadIv)
    MaterialIconView downloadIv;
    @ViewInject(R.id.duration_time)
    TextView duration_time;
    @ViewInject(R.id.progressSb)
    SeekBar seekbar;
    @ViewInject(R.id.xiqu_name)
    TextView xiqu_name;
    @ViewInject(R.id.position_time)
    TextView position_time;
    private ObjectAnimator coverAnimator;
    private View coverView;
    private View lyricView;
    private CircleImageView civ_cover;
    private LyricView mLyricView;
    private TextView mQualityTv;
    @ViewInject(R.id.pr_btn)
    MaterialIconView pr_btn;
    /**
     * Index of the pager page in view, 0 for the cover and 1 for the lyrics; initActivity fetches
     * lyrics right away only when this is 1.
     */
    private int nowViewPosition;
    @ViewInject(R.id.playPauseIv)
    PlayPauseView playPauseIv;
    private Music playingMusic;
    @ViewInject(R.id.viewPager)
    MultiTouchViewPager viewPager;
    /**
     * Pages handed to the pager adapter in display order: the cover view first, then the lyric
     * view.
     */
    private List<View> viewPagerContent = new ArrayList<>();
    public List<XimaMp3> playCollection = new ArrayList<XimaMp3>();
    /**
     * Lyric text of the current track as cached from the server; null or empty means getLyric must
     * fetch it, and initActivity resets it on every track change.
     */
    private String lyric = null;
    /**
     * Read from the launching bundle; the value no hides the lyric button, and any other value, or
     * a missing key, leaves it shown.
     */
    public String hasGeci = "yes";

    @Override
    public void doHandler(Message msg){
        // what 2 only reloads the current track from the shared playlist.
        if (msg.what == 2) {
            initActivity();
        }
        // what 1 is a playback tick: an empty service playlist closes the screen, and if no track
        // is loaded yet, one is loaded before the controls are updated.
        if(msg.what==1){
            if(musicService.getPlayCollection().size()==0){
                finish();
                return;
            }
            if(ximaMp3==null){
                initActivity();
            }
            // Progress is drawn only while seekbarState is true, which the seek listener clears
            // after a drag, and only when the duration is known, so the divisions below never
            // divide by zero.
            if(seekbar!=null&&duration!=0&&seekbarState){

                if(mLyricView!=null){

                    mLyricView.setCurrentTimeMillis(position);
                }
                if(seekbar!=null){

                    // Progress is a percentage, so position 30000 ms of a duration of 120000 ms
                    // gives 3000000 / 120000 = 25.
                    seekbar.setProgress((int) ((position * 100) / duration));
                }
                // Within the last second before the end, the label shows the full duration so both
                // labels agree: duration 185400 and position 184700 differ by 700, so both labels
                // get 185 seconds.
                if(duration-position<1000&&duration>position){

                    position_time.setText(TimeUtils.getSecontTime((int) (duration / 1000)));
                }else{

                    position_time.setText(TimeUtils.getSecontTime((int) (position / 1000)));
                }
                duration_time.setText(TimeUtils.getSecontTime((int) (duration / 1000)));
            }
            // The icon is switched only when it disagrees with playStatus, so repeated ticks leave
            // an icon that already matches alone.
            if (playStatus) {
                if (playPauseIv.isPlaying() == false)
                    playPauseIv.play();
            } else {
                if (playPauseIv.isPlaying()==true)
                    playPauseIv.pause();
            }
        }
        super.doHandler(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_yinyue);
        Minit(this, true);
        if (paramBundle != null) {
            hasGeci = paramBundle.getString("hasGeci", "yes");
        }
        // setupViewPager must run before initPlayer, because initActivity draws the cover into
        // civ_cover, which only setupViewPager looks up.
        setupViewPager();
        initPlayer();
        seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener());
    }

    public void showNowPlaying(Music music) {
        if (music == null) {
            finish();
        }
        playingMusic = music;
    }

    /**
     * Handles the back, lyric and play/pause buttons; the lyric button only moves the pager to
     * page 1, and the page-change listener then loads the lyrics.
     */
    @Event({ R.id.backIv,  R.id.geci,R.id.playPauseIv})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.geci:
                if(viewPager!=null){
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.playPauseIv:
                if (musicService != null) {
                    // The button's own state decides the service call: a playing icon pauses the
                    // service, and any other state resumes it.
                    if (playPauseIv.isPlaying()) {
                        musicService.pause();
                    } else {
                        musicService.play();
                    }
                }
                playPauseIv.play();
                break;
            case R.id.backIv:
                finish();
                break;
        }
    }

    /**
     * Loads the current track, starts the service and wires the previous and next buttons; each
     * button asks the service to change track and then re-reads the shared playlist position
     * through initActivity.
     */
    public void initPlayer() {
        initActivity();

        startService();
        if (hasGeci.equals("no")) {
            $(R.id.geci).setVisibility(View.GONE);
        }

        pr_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the start of the playlist, so here only a toast is shown instead of
                // stepping back.
                if (musicService != null && musicService.getIndex() == 0) {
                    TrStatic.Dtoast(thisActivity, "前面没有更多视频了");
                }else if (musicService != null) {
                    musicService.playPre();
                    initActivity();
                }
            }
        });
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicService == null) return;
                musicService.playNext();
                initActivity();
            }
        });
        initActivity();
        super.onStart();
    }

    @Event({ R.id.downloadIv})
    private void downFunction(View v) {

        canDownLoad();
    }

    @Override
    public void canDownLoadCallBack() {
        getDownInfo();
    }


    /**
     * Asks the server for the download record of the current track, by its mId with fun 4, and
     * hands the record to newDown; errors and cancellations are ignored, so nothing is queued in
     * those cases.
     */
    public void getDownInfo() {

        RequestParams requestParams = Static.getParams(Static.API + "/downFile");
        requestParams.addQueryStringParameter("mId", ximaMp3.getmId());
        requestParams.addQueryStringParameter("fun", "4");
        Static.getWebData(requestParams, new TrStatic.XCallBack() {

            @Override
            public void onSuccess(String result, int status) {
                ResultBean<DownFile> resultBean = ResultUtil.getData(result, DownFile.class);
                //进行数据更新
                newDown(resultBean.getData());
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Queues a download: it makes sure the download folder exists, builds the target path from the
     * folder and the track's mId, records a new DownFile in the download database, and only then
     * starts the download services.
     */
    public void newDown(DownFile dFile) {
        // 下载目录
        String path = TrStatic.PATH_DOWN_MP3;
        File folder = new File(path);
        // mkdir creates only the last folder level, so the parent of PATH_DOWN_MP3 must already
        // exist.
        if (!folder.exists() && !folder.isDirectory()) {
            folder.mkdir();
        }
        String filePath = path + dFile.getmId();
        Intent intent = getDownAriaServiceIntent();
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        if (dFile.getmId() == null) {
            TrStatic.Dtoast("获取连接失败");
            return;
        }

        // A fresh record is filled field by field from the server's reply, with category 4 and a
        // newly generated uuid.
        DownFile downFile = new DownFile();
        downFile.setUrl(dFile.getUrl());
        downFile.setPath(filePath);
        downFile.setTitle(dFile.getTitle());
        downFile.setFromWhere(dFile.getFromWhere());
        downFile.setmId(dFile.getmId());
        downFile.setFileType(dFile.getFileType());
        downFile.setParentMId(dFile.getParentMId());
        downFile.setCoverImg(dFile.getCoverImg());
        downFile.setCateGory("4");
        downFile.setUuid(TrStatic.getUuid());

        // Saving comes first: a DbException skips both service starts and shows the failure toast
        // instead.
        try {
            BaseApplication.dbDown.save(downFile);
            startService(intent);
            startDownService(downFile);
            TrStatic.Dtoast(thisActivity, "添加为下载任务");
        } catch (DbException e) {
            TrStatic.Dtoast(thisActivity, "下载失败");
            e.printStackTrace();
        }
    }



    /**
     * Re-reads the playlist and the current index from TrStatic, so track changes made through the
     * service show up here; get throws for an index outside the list.
     */
    public void initActivity(){
        // Clearing the cache forces getLyric to fetch the new track's lyrics.
        lyric = null;
        playCollection = TrStatic.getMusicList();
        int position = TrStatic.getMusicPosition();
        ximaMp3 = playCollection.get(position);

        mId = ximaMp3.getmId();


        xiqu_name.setText(ximaMp3.getName());
        Static.setImageViewByUrl(civ_cover, ximaMp3.getCoverMiddle());
        // Lyrics are fetched here only when the lyric page is showing; otherwise onPageSelected
        // fetches them when the user swipes to that page.
        if (nowViewPosition == 1) {
            getLyric(true);
        }
    }

    /**
     * Builds the cover and lyric pages, grabs their inner views into fields and attaches both
     * pages to the pager with the depth transformer.
     */
    public void setupViewPager() {
        coverView = LayoutInflater.from(this).inflate(R.layout.frag_player_coverview, viewPager, false);
        viewPagerContent.add(coverView);
        lyricView = LayoutInflater.from(this).inflate(R.layout.frag_player_lrcview, viewPager, false);
        viewPagerContent.add(lyricView);
        civ_cover = coverView.findViewById(R.id.civ_cover);
        mLyricView = lyricView.findViewById(R.id.lyricShow);
        mQualityTv = coverView.findViewById(R.id.tv_quality);
        coverView.findViewById(R.id.tv_sound_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        MyPagerAdapter adapter = new MyPagerAdapter(viewPagerContent);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(false, new DepthPageTransformer());
        // A limit of 2 covers both pages, so the pager keeps both alive instead of asking the
        // adapter to drop one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                nowViewPosition = position;
                // Any page other than the cover, which here can only be the lyric page, triggers a
                // lyric load.
                if (position != 0) {
                    getLyric(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Fetches the lyrics for the current mId only when none are cached, keeping the reply's
     * message text as the lyric; cached lyrics are shown directly. Request errors are ignored,
     * which leaves the lyric empty, so the next call asks the server again.
     */
    public void getLyric(final boolean init) {
        if (StringUtils.isEmpty(lyric)) {
            RequestParams requestParams = Static.getParams("/changshiLrc");
            requestParams.addQueryStringParameter("mId", ximaMp3.getmId());
            Static.getWebData(requestParams, new TrStatic.XCallBack() {

                @Override
                public void onSuccess(String result, int status) {
                    ResultBean<XimaMp3> resultBean = ResultUtil.getData(result, XimaMp3.class);
                    //进行数据更新
                    lyric = resultBean.getMsg();
                    showLyric(init);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                }

                @Override
                public void onFinished() {
                }
            });
        } else {
            showLyric(true);
        }
    }
    public void showLyric(boolean init) {
        // init applies the saved font size and highlight colour and enables touch on the lyric
        // view before the text is set.
        if (init) {
            mLyricView.setTextSize(SPUtils.getFontSize());
            mLyricView.setHighLightTextColor(SPUtils.getFontColor());
            mLyricView.setTouchable(true);
        }
        mLyricView.setLyricContent(lyric);
    }


    /**
     * Only the end of a drag seeks; progress changes during the drag don't move playback.
     */
    private class OnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (musicService != null) {
                // Clearing seekbarState stops doHandler from drawing ticks, which would otherwise
                // snap the thumb back to the position from before the seek.
                seekbarState = false;
                // The progress is a percentage, the same scale doHandler uses, so a value of 25
                // seeks a quarter of the way into the track.
                musicService.seekToPercent(seekBar.getProgress());
                // Resume progress updates after the seek has settled
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            seekbarState = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }

    }

}
