/*
 * Lets the user pick a background track. The list from the backend's /bgmList fills a ListView.
 * Tapping a row marks it, previews the track by streaming its URL through a single MediaPlayer,
 * and remembers its URL and name. Each bean's check and prepareOK flags drive the row style and a
 * progress bar shown until preparation ends. The confirm button returns the remembered URL and
 * name. The player is released whenever a new track starts and when the screen is destroyed.
 */
package com.example.threelibrary.addnews;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.manager.QiniuManager.GlobalThreadManager;
import com.example.threelibrary.model.MusicListBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.loading.LoadingView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class SelectMusicActivity extends DActivity implements View.OnClickListener {

    private LoadingView mLoadingView;
    private ListView music_listview;
    private MusicListAdapter mAdapter;
    /**
     * Adapter's backing list; its beans hold the per-row check and prepareOK flags that getView
     * reads.
     */
    private List<MusicListBean.ResultBean> mDataList = new ArrayList<>();
    /**
     * At most one player exists; stop() releases it before another is created.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Row last tapped, -1 for none; tapping that row again does nothing. Reset when the list
     * reloads.
     */
    private int lastSelPosition = -1;

    /**
     * Chosen track; both stay null until a row is tapped, and confirm returns null then.
     */
    private String music_url, music_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addnews_activity_select_music);
        initView();
        showMusicList();
    }

    private void initView() {
        mLoadingView = (LoadingView) getView(R.id.music_loading);
        music_listview = (ListView) getView(R.id.music_listview);

        mAdapter = new MusicListAdapter();
        music_listview.setAdapter(mAdapter);
        getView(R.id.music_ok).setOnClickListener(this);

    }


    /**
     * Loads the background music the backend offers (/bgmList).
     */
    private void showMusicList() {
        mLoadingView.setVisibility(View.VISIBLE);
        TrStatic.getWebData(TrStatic.getParams(TrStatic.API + "/bgmList"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                mLoadingView.setVisibility(View.GONE);
                // The list is replaced, not appended, and the previous selection is forgotten.
                mDataList.clear();
                mDataList.addAll(ResultUtil.getDataList(result, MusicListBean.ResultBean.class).getDataList());
                lastSelPosition = -1;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mLoadingView.setVisibility(View.GONE);
                showToastShort("音乐加载失败");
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
     * The confirm button: the chosen track goes back (music_url, nusic_name).
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("music_url", music_url);
        // The name goes under the key "nusic_name", so callers must read that exact key.
        intent.putExtra("nusic_name", music_name);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showToastShort(String msg) {
        TrStatic.showToast(msg);
    }

    class MusicListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MusicListAdapter() {
            mInflater = LayoutInflater.from(SelectMusicActivity.this);
        }

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDataList == null ? null : mDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // Rows are recycled, so both branches below set every style either one changes,
            // keeping a checked look from showing on a reused row.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.addnews_item_music_list, parent, false);
                mViewHolder.music_name = (TextView) convertView.findViewById(R.id.music_name);
                mViewHolder.music_check = (ImageView) convertView.findViewById(R.id.music_check);
                mViewHolder.item_lay = (LinearLayout) convertView.findViewById(R.id.item_music_lay);
                mViewHolder.music_progress = (ProgressBar) convertView.findViewById(R.id.music_progress);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }


            if (mDataList.get(position).isCheck()) {
                mViewHolder.music_name.setTextColor(getResources().getColor(R.color.action_bar_color));
                mViewHolder.item_lay.setBackground(getResources().getDrawable(R.drawable.music_item_bg));
                mViewHolder.music_check.setVisibility(View.VISIBLE);

                // progress stays visible until the player is prepared
                mViewHolder.music_progress.setVisibility(mDataList.get(position).isPrepareOK() ? View.GONE : View.VISIBLE);

            } else {
                mViewHolder.music_progress.setVisibility(View.GONE);
                mViewHolder.music_name.setTextColor(getResources().getColor(R.color.black_new));
                mViewHolder.item_lay.setBackgroundColor(getResources().getColor(R.color.white));
                mViewHolder.music_check.setVisibility(View.GONE);
            }

            mViewHolder.music_name.setText(mDataList.get(position).getBgmName());
            mViewHolder.item_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new row clears every bean's flags, checks this one and starts its preview;
                    // the redraw leaves only this row selected. Tapping the same row again neither
                    // restarts playback nor reselects it.
                    if (position != lastSelPosition) {
                        for (MusicListBean.ResultBean bean : mDataList) {
                            bean.setCheck(false);
                            bean.setPrepareOK(false);
                        }
                        mDataList.get(position).setCheck(true);
                        playUrl(mDataList.get(position).getBgmUrl(), position);
                        music_url = mDataList.get(position).getBgmUrl();
                        music_name = mDataList.get(position).getBgmName();
                        notifyDataSetChanged();
                    }
                    lastSelPosition = position;

                }
            });
            return convertView;
        }

    }

    /**
     * Stops any running preview, then prepares the URL asynchronously. The row's prepareOK turns
     * true half a second after playback starts, on an error, or at once for an empty URL, which
     * hides its progress bar.
     */
    public void playUrl(String audioUrl, final int position) {
        try {
            stop();
            // An empty URL has nothing to play, so the row is only marked ready.
            if (TextUtils.isEmpty(audioUrl)) {
                mDataList.get(position).setPrepareOK(true);
                mAdapter.notifyDataSetChanged();
                return;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();

                    // The flag is set on the UI thread 500 ms after playback starts, followed by a
                    // redraw.
                    GlobalThreadManager.runInUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDataList.get(position).setPrepareOK(true);
                            mAdapter.notifyDataSetChanged();
                        }
                    }, 500L);

                }
            });
            // A track that fails to load or stream while it prepares ends the same way.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled by this listener.
                    setPrepareOkWithError(position);
                    return true;
                }
            });

        } catch (IllegalArgumentException e) {
            // A failure while setting up the player, such as a bad data source, ends like a
            // playback error: a toast and a row marked ready.
            e.printStackTrace();
            setPrepareOkWithError(position);
        } catch (SecurityException e) {
            e.printStackTrace();
            setPrepareOkWithError(position);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            setPrepareOkWithError(position);
        } catch (IOException e) {
            e.printStackTrace();
            setPrepareOkWithError(position);
        }
    }

    /**
     * Marks the row ready, which hides its progress bar, after a failure toast.
     */
    public void setPrepareOkWithError(int position) {
        showToastShort("播放失败");
        mDataList.get(position).setPrepareOK(true);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Views of one row, kept in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ProgressBar music_progress;
        TextView music_name;
        ImageView music_check;
        LinearLayout item_lay;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the preview player so audio stops when the screen closes.
        stop();
    }

    /**
     * Pauses, stops and releases the player, then clears the reference so a later call does
     * nothing.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
