/*
 * Lets the user compose a new article, or edit an existing one, as an ordered list of blocks: text
 * (type 0), a grid of pictures (type 1) and links (type 2), under a header with a title, a cover
 * image and background music. The blocks live in mDataList, and NewListAdapter draws each one as a
 * row whose pop menu inserts a new block after it, stores that index in selectPosition and opens a
 * picker or sub-screen. onActivityResult then writes what comes back into the block at
 * selectPosition. Picked pictures are uploaded through the Qiniu upload manager on xUtils task
 * threads, and block pictures are reported back through doHandler message 2002 until the whole
 * batch has arrived. In edit mode getMyNews replaces the blocks with the server's copy, and the
 * next-step button hands everything to PushNewsActivity.
 */
package com.example.threelibrary.addnews;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.dialog.MessageDialog;
import com.example.threelibrary.model.CreatNewsBean;
import com.example.threelibrary.util.GlideEngine;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.NonScrollGridView;
import com.example.threelibrary.view.SquareImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Handles clicks on the header's title, cover and music views and on the next-step button itself.
 * Block rows get their own listeners in NewListAdapter.
 */
public class CreatANewsActivity extends DActivity implements View.OnClickListener {
    private View headerView;
    private ListView listview;
    private TextView add_title;
    private ImageView add_imgview;
    private Button music_btn;
    /**
     * Replaced with a fresh adapter after every up or down move, so code must always go through
     * this field and never keep an older reference.
     */
    private NewListAdapter mAdapter;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Each
     * sub-screen has its own code, and both picker modes share the first one.
     */
    private static final int AC_REQUEST_CODE_MULTI_IMAGE = 0x001;
    private static final int AC_REQUEST_CODE_TEXT = 0x002;
    private static final int AC_REQUEST_CODE_LINK = 0x003;
    private static final int AC_REQUEST_CODE_TITLE = 0x005;
    private static final int AC_REQUEST_CODE_MUSIC = 0x006;
    /**
     * Number of upload reports doHandler waits for in the current multi-picture batch. It is set
     * to the number of picked files before any upload task starts.
     */
    private int SHOULD_UPLOAD = 0;
    /**
     * Collects the report maps of one multi-picture batch. It is replaced with an empty list at
     * the start of each batch.
     */
    private List<Map<String, Object>> uploadImgList = new ArrayList<>();
    private MessageDialog exitDialog;
    private MessageDialog deleteDialog;
    /**
     * Limit on pictures per image block. It caps both the picker's max selection and the number of
     * grid cells.
     */
    private int MAX_PIC_COUNT = 4;
    /**
     * The article's blocks in display order. An adapter position is an index into this list,
     * because the header row is added to the ListView and not to this adapter.
     */
    private List<CreatNewsBean> mDataList = new ArrayList<>();
    /**
     * Index of the block that the next text, link or picture result is written into. It is set
     * whenever a row launches a sub-screen or the picker.
     */
    private int selectPosition;
    private String titleStr = "";
    /**
     * Cover image path: the local file chosen in the picker, or the server's smallpic value in
     * edit mode. It is passed on as smallpic_path.
     */
    private String imgUrl = "";
    private int type = 0;//0发布 2编辑
    /**
     * Only read from the intent in edit mode. When the extra is missing it defaults to 0, and it
     * stays 0 for a new article.
     */
    private int news_id;
    private String musicurl = "";
    private String musicname = "";
    private boolean is_from_main_quick = false;//是否是首页点击快捷入口跳转过来的

    /**
     * Receives messages sent with sendMsg. Code 2002 brings one upload report per picked file, as
     * a map with "key" (the pick index) and, when the upload gave one, "url". Every message, 2002
     * included, is then passed on to DActivity's doHandler.
     */
    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {

            case 2002://上传选择的图片
                uploadImgList.add((Map<String, Object>) msg.obj);
                // The batch is handled only when the number of reports equals the number of picks.
                // With 3 picks, the first two reports are only stored, and the third triggers the
                // sort and the insert.
                if (uploadImgList.size() == SHOULD_UPLOAD) {
                    // Uploads finish in any order, so the batch is sorted by the pick index each
                    // upload carried under "key". The result then does not depend on which upload
                    // finished first: indexes sort as 0, 1, 2, the order they were picked in.
                    Collections.sort(uploadImgList, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> o1, Map<String, Object> o2) {

                            // Each report stored the loop index i under "key", so parsing its
                            // string form gives back 0 to n-1.
                            Integer key1 = Integer.parseInt(o1.get("key").toString());
                            Integer key2 = Integer.parseInt(o2.get("key").toString());
                            return key1.compareTo(key2);
                        }
                    });
                    // The loading dialog opened when the batch started is closed once, after the
                    // last report.
                    loading.dismiss();
                    for (Map<String, Object> item : uploadImgList) {
                        // Results go into the block at selectPosition. That index must still point
                        // at the same image block when the last upload reports, because inserting,
                        // deleting or moving rows in between shifts what it refers to. A failed upload
                        // has no url and adds nothing.
                        if (item.get("url") != null) {
                            mDataList.get(selectPosition).getPicslist().add(item.get("url").toString());
                        }
                    }
                    // Redraws the list so the block's grid is rebuilt with the newly added urls.
                    mAdapter.notifyDataSetChanged();


                }
                break;
        }
        super.doHandler(msg);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up next_step and the list view.
        setContentView(R.layout.addnews_activity_creat_anews);
        hasEvenBus = true;
        Minit(CreatANewsActivity.this, true);
        // initData must run first: initView reads type and news_id, and the adapter reads
        // mDataList.
        initData();
        initView();
    }

    /**
     * Reads the launch mode. A new article (type 0) starts with one empty text block, so the list
     * always has a first row, and that row shows no delete or up arrow. Edit mode (type 2) leaves
     * the list empty until getMyNews fills it. Any other type value matches neither branch, so the
     * list stays empty and nothing is loaded.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            is_from_main_quick = intent.getBooleanExtra("is_from_main_quick", false);
            type = intent.getIntExtra("type", 0);
            if (type == 0) {//发布
                CreatNewsBean bean = new CreatNewsBean();
                bean.setType(0);
                mDataList.add(bean);
            } else if (type == 2) {//编辑
                news_id = intent.getIntExtra("news_id", 0);
            }
        }
    }

    /**
     * Inflates the header with its title, music and cover views, wires the click listeners,
     * attaches the adapter and, in edit mode, starts loading the article.
     */
    private void initView() {
        headerView = View.inflate(this, R.layout.add_news_create_news_header_layout, null);
        add_title = (TextView) getView(headerView, R.id.add_title);
        add_title.setOnClickListener(this);
        music_btn = (Button) getView(headerView, R.id.music_btn);
        music_btn.setOnClickListener(this);
        add_imgview = (ImageView) getView(headerView, R.id.add_imgview);
        add_imgview.setOnClickListener(this);
        getView(R.id.next_step).setOnClickListener(this);
        listview = (ListView) getView(R.id.create_news_listview);
        // The header is added before setAdapter, which older platform versions require.
        listview.addHeaderView(headerView);
        mAdapter = new NewListAdapter();
        listview.setAdapter(mAdapter);

        if (imgUrl.startsWith("client")) {
        } else if (imgUrl.startsWith("http")) {
        }

        // titleStr is still empty at this point on a fresh start, so the placeholder prompt shows.
        // The title screen or getMyNews later replaces it.
        if (TextUtils.isEmpty(titleStr)) {
            add_title.setText("请添加标题");
        } else {
            add_title.setText(titleStr);
        }

        // The load runs after the adapter exists because its success callback calls
        // mAdapter.notifyDataSetChanged.
        if (type == 2) {
            getMyNews(news_id);
        }
    }

    /**
     * Kept across the picker round trip so that onActivityResult can tell a cover pick (1) from a
     * block-pictures pick (0), since both use the same request code.
     */
    private int selecttype = 0;//0是多图 1是单图



    /**
     * Mode 0 allows as many picks as the block has room for. With MAX_PIC_COUNT 4 and 1 picture
     * already present, max is 3; a null list counts as 0, giving 4. Mode 1 always allows 1.
     */
    private void startMultiImagePicker(List<String> localPicPaths, int mode) {
        // selecttype must be stored before the picker opens, because the result handler reads it
        // later.
        selecttype = mode;
        int max = 1;
        if (selecttype == 0) {
            max = MAX_PIC_COUNT - (localPicPaths == null ? 0 : localPicPaths.size());
        }
        // Both modes open the gallery in multiple-selection mode with the camera enabled, any
        // media type and no cropping. Only the computed max limits the cover pick to one file. The
        // result comes back to onActivityResult under AC_REQUEST_CODE_MULTI_IMAGE.
        PictureSelector.create(thisActivity)
                .openGallery(PictureMimeType.ofAll())
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .imageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                .maxSelectNum(max)
                .enableCrop(false)// 是否裁剪
                .freeStyleCropEnabled(false)
                .showCropFrame(false)
                .forResult(AC_REQUEST_CODE_MULTI_IMAGE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub-screen changes nothing here. A block that the pop menu inserted before
        // launching it stays in the list as it was inserted.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case AC_REQUEST_CODE_MULTI_IMAGE:
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                // An empty or missing selection shows a toast and leaves every field unchanged.
                if (null == list || list.size() == 0) {
                    TrStatic.Dtoast("头像选择错误");
                    return;
                }

                if (resultCode == RESULT_OK) {

                    /**
                     * 判断如果是单选情况下
                     */
                    if (selecttype != 0) {
                        // Uses the cropped file when the picker supplied one, otherwise the
                        // original path.
                        if (StringUtils.isEmpty(list.get(0).getCutPath())) {
                            // imgUrl keeps the local path, which next_step passes on as
                            // smallpic_path. The upload below only changes what the header shows.
                            imgUrl = list.get(0).getPath();
                        } else {
                            imgUrl = list.get(0).getCutPath();
                        }

                        loading.show();
                        // The token lookup and the upload run on an xUtils task thread rather than
                        // the main thread. With an empty token nothing is uploaded and the loading
                        // ends.
                        x.task().run(new Runnable() {
                            @Override
                            public void run() {
                                String token = TrStatic.getQiniuToken();
                                if (StringUtils.isNotEmpty(token)) {
                                    // The object key is the article folder plus the MD5 of the
                                    // local path, so picking the same file again gives the same
                                    // key.
                                    String key = TrStatic.getQiniuFolder("article") + "/" + StringUtils.toMd5(imgUrl);
                                    TrStatic.getUploadManager().put(imgUrl, key, token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            loading.dismiss();
                                            // A failed upload has no answer.
                                            if (response == null) return;
                                            String imgKey = response.optString("key");
                                            // Shows the uploaded image in the header, using the
                                            // key returned in the upload response.
                                            TrStatic.setImageViewByUrl(add_imgview, TrStatic.formatImg(imgKey));
                                        }
                                    }, null);
                                } else {
                                    // This branch runs on the task thread, so the dialog is closed
                                    // by posting back to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loading.dismiss();
                                        }
                                    });
                                }
                            }
                        });


                    } else if (selecttype == 0) {//选择多张

                        // Starts a batch: the loading dialog stays up until doHandler has received
                        // all SHOULD_UPLOAD reports.
                        loading.show();
                        uploadImgList.clear();
                        uploadImgList = new ArrayList<>();
                        // Set before any upload task starts, so doHandler compares against this
                        // batch's size, for example 3 for three picked files.
                        SHOULD_UPLOAD = list.size();
                        for (int i = 0; i < list.size(); i++) {
                            String imgurl;
                            if (StringUtils.isEmpty(list.get(i).getCutPath())) {
                                imgurl = list.get(i).getPath();

                            } else {
                                imgurl = list.get(i).getCutPath();

                            }
                            Logger.d("imgurl1:" + imgurl);
                            // Copies the loop index into a local that the task can capture. This
                            // pick order is what doHandler later sorts by.
                            int key = i;
                            final String finalUploadImgUrl = imgurl;
                            x.task().run(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.d("imgurl:" + finalUploadImgUrl);
                                    String token = TrStatic.getQiniuToken();
                                    if (StringUtils.isNotEmpty(token)) {
                                        // Uses the same folder-plus-MD5 key scheme as the cover
                                        // upload.
                                        String qnKey = TrStatic.getQiniuFolder("article") + "/" + StringUtils.toMd5(finalUploadImgUrl);
                                        TrStatic.getUploadManager().put(finalUploadImgUrl, qnKey, token, new UpCompletionHandler() {
                                            @Override
                                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                                // A failed upload has no response, so its url is
                                                // null. It still reports, so the count can still
                                                // reach SHOULD_UPLOAD.
                                                String imgKey = jsonObject == null ? null : jsonObject.optString("key");
                                                Map<String, Object> m = new HashMap<>();
                                                m.put("key", key);
                                                m.put("url", imgKey);
                                                sendMsg(2002, m);
                                            }
                                        }, null);
                                    } else {
                                        // No token: the file reports back without a url.
                                        sendMsg(2002, Collections.singletonMap("key", key));
                                    }
                                }
                            });

                        }
                    }
                }
                break;

            case AC_REQUEST_CODE_TEXT:
                // Writes the edited text into the block at selectPosition and forces it to type 0.
                // That block is either the row that was tapped or the empty text block the pop
                // menu inserted.
                String content = data.getStringExtra("content");
                mDataList.get(selectPosition).setType(0);
                mDataList.get(selectPosition).setContent(content);
                mAdapter.notifyDataSetChanged();
                break;

            case AC_REQUEST_CODE_LINK:
                // The link screen returns the display name under "content" and the address under
                // "url". The block is forced to type 2.
                String name = data.getStringExtra("content");
                String linkUrl = data.getStringExtra("url");
                mDataList.get(selectPosition).setType(2);
                mDataList.get(selectPosition).setContent(name);
                mDataList.get(selectPosition).setLinkUrl(linkUrl);
                mAdapter.notifyDataSetChanged();

                break;
            case AC_REQUEST_CODE_TITLE:
                // Stores the returned title, which next_step sends on.
                titleStr = data.getStringExtra("title");
                add_title.setText(titleStr);
                break;
            case AC_REQUEST_CODE_MUSIC:
                // Stores the chosen music url and name, and the name becomes the button's label.
                musicurl = data.getStringExtra("music_url");
                musicname = data.getStringExtra("nusic_name");
                music_btn.setText(musicname);
                break;
        }
    }



    /**
     * Grid adapter for one image block. It holds the bean's own picture list, so deleting a cell
     * changes the block's data directly. blockPosition is the block's row in mDataList.
     */
    class contentPicAdapter extends BaseAdapter {
        private int blockPosition;

        /**
         * The list passed in is the bean's own picture list, so removals here change the article
         * data directly.
         */
        public contentPicAdapter(List<String> mLocalPicPathList, int position) {
            this.blockPosition = position;
            this.mLocalPicPathList = mLocalPicPathList;
        }

        @Override
        public int getCount() {
            // Shows one extra cell for adding pictures until the block is full. With 2 pictures
            // the grid has 3 cells; with 4 it has 4 cells and no add cell.
            return (mLocalPicPathList.size() + 1) > MAX_PIC_COUNT ? MAX_PIC_COUNT
                    : mLocalPicPathList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private List<String> mLocalPicPathList = new ArrayList<String>();

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell view is inflated on every call, so listeners are always bound to the
            // current position.
            View view = getLayoutInflater().inflate(R.layout.addnews_pic_grid_item,
                    null);
            SquareImage pic = (SquareImage) view.findViewById(R.id.notice_pic_grid_item_pic);
            ImageView delete = (ImageView) view
                    .findViewById(R.id.notice_pic_grid_item_del);
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the picture from the block's list and redraws only this grid.
                    mLocalPicPathList.remove(position);
                    notifyDataSetChanged();
                }
            });

            int size = mLocalPicPathList.size();
            // The add cell is the position equal to the picture count while the block is not full.
            // For example, with 2 pictures, position 2 is the add cell and hides its delete
            // button.
            if (size < MAX_PIC_COUNT && position == size) {
                pic.setImageResource(R.drawable.add_photo_bg_dotted);
                delete.setVisibility(View.GONE);
            } else {
                delete.setVisibility(View.VISIBLE);

                // Requests a 200 by 200 thumbnail of the stored picture url.
                TrStatic.setImageViewByUrl(pic, TrStatic.formatImg(mLocalPicPathList.get(position), 200, 200));

            }

            // Tapping any cell, picture or add cell, opens the picker for more pictures. The max
            // is the space left in this block; with 4 pictures it comes to 0.
            pic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startMultiImagePicker(mLocalPicPathList, 0);
                    // Setting the index right after launching still works, because the picker
                    // result arrives later and is written into this block.
                    selectPosition = blockPosition;
                }
            });
            return view;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add_title) {
            Intent intent = new Intent(this, ImportNewsAddTitleActivity.class);
            intent.putExtra("titleStr", titleStr);
            startActivityForResult(intent, AC_REQUEST_CODE_TITLE);
        } else if (id == R.id.add_imgview) {
            // The header's cover view opens the picker in single mode with no existing list, so
            // max is 1.
            startMultiImagePicker(null, 1);
        } else if (id == R.id.music_btn) {
            Intent intent = new Intent(this, SelectMusicActivity.class);
            startActivityForResult(intent, AC_REQUEST_CODE_MUSIC);
        } else if (id == R.id.next_step) {
            // The article goes to the publish screen, which uploads its cover and publishes it.
            Intent intent = new Intent(this, PushNewsActivity.class);
            // The blocks are copied into a new ArrayList, the form that putExtra accepts as a
            // Serializable extra.
            intent.putExtra("list", new ArrayList<>(mDataList));
            intent.putExtra("title", titleStr);
            intent.putExtra("bgm_url", musicurl);
            intent.putExtra("bgm_name", musicname);
            intent.putExtra("smallpic_path", imgUrl);
            // The mode and news_id this screen was opened with are passed on, together with the
            // title, music and cover.
            intent.putExtra("type", type);
            intent.putExtra("news_id", news_id);
            startActivity(intent);
        }
    }

    /**
     * Loads one of the user's articles (/getMyNews) into the editor: its title, cover, music and
     * blocks.
     */
    private void getMyNews(final int news_id) {
        // Requests the article by news_id and fills the header and the block list from the
        // response's "data" object.
        RequestParams params = TrStatic.getParams(TrStatic.API + "/getMyNews");
        params.addQueryStringParameter("news_id", news_id + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                JSONObject data = null;
                try {
                    // A response that is not valid JSON leaves data null, which shows the same
                    // failure toast as a missing data object.
                    data = new JSONObject(result).optJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (data == null) {
                    TrStatic.Dtoast("文章加载失败");
                    return;
                }
                // optString yields an empty string for a missing field, so absent title, cover or
                // music fields blank the views rather than fail.
                titleStr = data.optString("title");
                add_title.setText(titleStr);
                imgUrl = data.optString("smallpic");
                // The cover view is only loaded when the server returned a cover path.
                if (StringUtils.isNotEmpty(imgUrl)) {
                    TrStatic.setImageViewByUrl(add_imgview, TrStatic.formatImg(imgUrl));
                }
                musicurl = data.optString("bgm_url");
                musicname = data.optString("bgm_name");
                music_btn.setText(musicname);
                // content holds the blocks as a JSON string and is parsed into beans with Gson. A
                // missing field falls back to "[]", which gives an empty list.
                List<CreatNewsBean> blocks = new Gson().fromJson(data.optString("content", "[]"), new TypeToken<List<CreatNewsBean>>() {
                }.getType());
                // The list is refilled in place, because the adapter reads this same mDataList
                // object.
                mDataList.clear();
                mDataList.addAll(blocks);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.Dtoast("文章加载失败");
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
     * Row views of a text block, found once at inflation and kept in the row's tag.
     */
    class ViewHolder {
        ImageView pop_img;
        ImageView pop_text;
        ImageView pop_link;
        ImageView delete_item;
        ImageView shang;
        ImageView xia;
        Button showpop;
        LinearLayout pop_lay;
        LinearLayout item_lay;
        TextView text_content;
    }

    /**
     * Row views of an image block, including the grid that shows its pictures.
     */
    class ViewHolder2 {
        ImageView pop_img;
        ImageView pop_text;
        ImageView pop_link;
        ImageView delete_item;
        ImageView shang;
        ImageView xia;
        Button showpop;
        LinearLayout pop_lay;
        LinearLayout item_lay;
        NonScrollGridView addnews_pic_grid;
    }

    /**
     * Row views of a link block, including the label that shows the link's name.
     */
    class ViewHolder3 {
        ImageView pop_img;
        ImageView pop_text;
        ImageView pop_link;
        ImageView delete_item;
        ImageView shang;
        ImageView xia;
        Button showpop;
        LinearLayout pop_lay;
        LinearLayout item_lay;
        TextView link_contant;

    }

    /**
     * Draws one row per bean in mDataList. Its view type follows the bean's type, and every button
     * in a row acts on that row's index.
     */
    class NewListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public NewListAdapter() {
            mInflater = LayoutInflater.from(CreatANewsActivity.this);
        }

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public CreatNewsBean getItem(int position) {
            return mDataList == null ? null : mDataList.get(position);
        }

        /**
         * Types 0 and 1 map directly, and anything else, including a null bean, maps to 2. This
         * gives the three types declared below, so ListView only hands back a recycled view that
         * came from a row of the same type, and its tag holds the matching holder class.
         */
        @Override
        public int getItemViewType(int position) {
            if (mDataList != null && position < mDataList.size() && getItem(position) != null && getItem(position).getType() == 0) {
                return 0;
            } else if (mDataList != null && position < mDataList.size() && getItem(position) != null && getItem(position).getType() == 1) {
                return 1;

            } else {
                return 2;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            ViewHolder2 vh2 = null;
            ViewHolder3 vh3 = null;

            // A row is inflated for the bean's type only when there is no recycled view; otherwise
            // the holder is taken from the recycled view's tag.
            if (convertView == null) {

                if (getItem(position).getType() == 0) {
                    vh = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.addnews_type0_layout, parent, false);
                    vh.shang = (ImageView) convertView.findViewById(R.id.shang);
                    vh.xia = (ImageView) convertView.findViewById(R.id.xia);
                    vh.showpop = (Button) convertView.findViewById(R.id.showpop);
                    vh.pop_lay = (LinearLayout) convertView.findViewById(R.id.pop_lay);
                    vh.pop_text = (ImageView) convertView.findViewById(R.id.pop_text);
                    vh.pop_link = (ImageView) convertView.findViewById(R.id.pop_link);
                    vh.pop_img = (ImageView) convertView.findViewById(R.id.pop_img);
                    vh.text_content = (TextView) convertView.findViewById(R.id.text_content);
                    vh.item_lay = (LinearLayout) convertView.findViewById(R.id.item_lay);
                    vh.delete_item = (ImageView) convertView.findViewById(R.id.delete_item);
                    convertView.setTag(vh);
                } else if (getItem(position).getType() == 1) {
                    vh2 = new ViewHolder2();
                    convertView = mInflater.inflate(R.layout.addnews_type1_layout, parent, false);
                    vh2.shang = (ImageView) convertView.findViewById(R.id.shang);
                    vh2.xia = (ImageView) convertView.findViewById(R.id.xia);
                    vh2.addnews_pic_grid = (NonScrollGridView) convertView.findViewById(R.id.addnews_pic_grid);
                    vh2.pop_lay = (LinearLayout) convertView.findViewById(R.id.pop_lay);
                    vh2.pop_text = (ImageView) convertView.findViewById(R.id.pop_text);
                    vh2.pop_link = (ImageView) convertView.findViewById(R.id.pop_link);
                    vh2.pop_img = (ImageView) convertView.findViewById(R.id.pop_img);
                    vh2.showpop = (Button) convertView.findViewById(R.id.showpop);
                    vh2.item_lay = (LinearLayout) convertView.findViewById(R.id.item_lay);
                    vh2.delete_item = (ImageView) convertView.findViewById(R.id.delete_item);
                    convertView.setTag(vh2);
                } else {
                    vh3 = new ViewHolder3();
                    convertView = mInflater.inflate(R.layout.addnews_type2_layout, parent, false);
                    vh3.shang = (ImageView) convertView.findViewById(R.id.shang);
                    vh3.xia = (ImageView) convertView.findViewById(R.id.xia);
                    vh3.pop_lay = (LinearLayout) convertView.findViewById(R.id.pop_lay);
                    vh3.pop_text = (ImageView) convertView.findViewById(R.id.pop_text);
                    vh3.pop_link = (ImageView) convertView.findViewById(R.id.pop_link);
                    vh3.pop_img = (ImageView) convertView.findViewById(R.id.pop_img);
                    vh3.showpop = (Button) convertView.findViewById(R.id.showpop);
                    vh3.link_contant = (TextView) convertView.findViewById(R.id.link_contant);
                    vh3.item_lay = (LinearLayout) convertView.findViewById(R.id.item_lay);
                    vh3.delete_item = (ImageView) convertView.findViewById(R.id.delete_item);
                    convertView.setTag(vh3);

                }

            } else {
                if (getItem(position).getType() == 0) {

                    vh = (ViewHolder) convertView.getTag();
                } else if (getItem(position).getType() == 1) {
                    vh2 = (ViewHolder2) convertView.getTag();
                } else {
                    vh3 = (ViewHolder3) convertView.getTag();
                }

            }

            if (getItem(position).getType() == 0) {


                // The first row hides delete and up, and the last row hides down. With 3 blocks,
                // row 0 hides delete and up, row 2 hides down, and row 1 shows all three.
                if (position == 0) {
                    vh.delete_item.setVisibility(View.GONE);
                    vh.shang.setVisibility(View.GONE);
                } else {
                    vh.delete_item.setVisibility(View.VISIBLE);
                    vh.shang.setVisibility(View.VISIBLE);
                }
                if (position == (mDataList.size() - 1)) {
                    vh.xia.setVisibility(View.GONE);
                } else {
                    vh.xia.setVisibility(View.VISIBLE);
                }

                // Deleting goes through a confirmation dialog that removes this row's index.
                vh.delete_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog(position);

                    }
                });

                // Swaps this block with the one above it, then installs a new adapter, so every
                // row is rebuilt and each listener captures its new index.
                vh.shang.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Log.i("weizhi", "" + position);
                        int fromIndex = position;
                        int toIndex = fromIndex - 1;

                        if (position != 0) {
                            Collections.swap(mDataList, fromIndex, toIndex);
                            // Logs the type of the block now at this index, which is the one that
                            // moved down.
                            Log.i("weizhimDataList", "" + mDataList.get(position).getType());
                            mAdapter = new NewListAdapter();
                            listview.setAdapter(mAdapter);
                        }
                    }
                });

                // Tapping the text opens the text editor with the current content and points
                // selectPosition at this row, so the result overwrites this block.
                vh.item_lay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CreatANewsActivity.this, CreatNewsAddTextActivity.class);
                        intent.putExtra("text", mDataList.get(position).getContent());
                        startActivityForResult(intent, AC_REQUEST_CODE_TEXT);
                        selectPosition = position;
                        notifyDataSetChanged();
                    }
                });


                // Swaps this block with the one below it, unless it is already last, and rebuilds
                // the list the same way as moving up.
                vh.xia.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i("weizhi", "" + position);
                        int fromIndex = position;
                        int toIndex = fromIndex + 1;
                        if (position != mDataList.size() - 1) {
                            Collections.swap(mDataList, fromIndex, toIndex);
                            Log.i("weizhimDataList", "" + mDataList.get(position).getType());
                            mAdapter = new NewListAdapter();
                            listview.setAdapter(mAdapter);
                        }
                    }
                });

                // vh is assigned more than once, so the listeners capture this final copy instead.
                final ViewHolder finalVh = vh;
                vh.showpop.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Toggles the pop menu: if it is showing, it is hidden and the button
                        // shows the add icon; otherwise it is shown with the minus icon.
                        if (finalVh.pop_lay.isShown()) {
                            finalVh.showpop.setBackground(getResources().getDrawable(R.drawable.addnews_ic_item_creat_add));
                            if (finalVh.pop_lay != null) {
                                finalVh.pop_lay.setVisibility(View.GONE);
                            }

                        } else {
                            finalVh.showpop.setBackground(getResources().getDrawable(R.drawable.addnews_ic_item_creat_minus));
                            if (finalVh.pop_lay != null) {
                                finalVh.pop_lay.setVisibility(View.VISIBLE);
                            }
                        }

                        notifyDataSetChanged();
                    }
                });

                // Inserts an empty text block right after this row and opens the text editor,
                // which fills it. Tapping row 1 of 3, for example, inserts at 2, moves the old row
                // 2 to 3 and sets selectPosition to 2.
                vh.pop_text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CreatANewsActivity.this, CreatNewsAddTextActivity.class);
                        startActivityForResult(intent, AC_REQUEST_CODE_TEXT);
                        if (finalVh.pop_lay != null) {
                            finalVh.pop_lay.setVisibility(View.GONE);
                        }
                        CreatNewsBean textbean = new CreatNewsBean();
                        textbean.setType(0);
                        mDataList.add(position + 1, textbean);
                        selectPosition = position + 1;

                        finalVh.showpop.setBackground(getResources().getDrawable(R.drawable.addnews_ic_item_creat_add));
                        if (finalVh.pop_lay != null) {
                            finalVh.pop_lay.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });

                // Inserts an empty link block after this row and opens the link screen, whose
                // result fills that block.
                vh.pop_link.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (finalVh.pop_lay != null) {
                            finalVh.pop_lay.setVisibility(View.GONE);
                        }
                        Intent intent = new Intent(CreatANewsActivity.this, CreatNewsAddLinkActivity.class);
                        startActivityForResult(intent, AC_REQUEST_CODE_LINK);
                        CreatNewsBean linkbean = new CreatNewsBean();
                        linkbean.setType(2);
                        mDataList.add(position + 1, linkbean);
                        selectPosition = position + 1;
                        finalVh.showpop.setBackground(getResources().getDrawable(R.drawable.addnews_ic_item_creat_add));
                        if (finalVh.pop_lay != null) {
                            finalVh.pop_lay.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });

                // Inserts an image block with an empty picture list after this row, so that
                // doHandler has a list to add the uploaded urls to. The picker opens with no
                // existing list, so up to 4 files can be picked.
                vh.pop_img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startMultiImagePicker(null, 0);
                        if (finalVh.pop_lay != null) {
                            finalVh.pop_lay.setVisibility(View.GONE);
                        }
                        CreatNewsBean bean = new CreatNewsBean();
                        bean.setPicslist(new ArrayList<String>());
                        bean.setType(1);
                        mDataList.add(position + 1, bean);
                        selectPosition = position + 1;
                        finalVh.showpop.setBackground(getResources().getDrawable(R.drawable.addnews_ic_item_creat_add));
                        if (finalVh.pop_lay != null) {
                            finalVh.pop_lay.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });

                // Shows the block's text, which may be null for a block just inserted.
                vh.text_content.setText(mDataList.get(position).getContent());

            } else if (getItem(position).getType() == 1) {
                if (position == 0) {
                    vh2.delete_item.setVisibility(View.GONE);
                    vh2.shang.setVisibility(View.GONE);
                } else {
                    vh2.delete_item.setVisibility(View.VISIBLE);
                    vh2.shang.setVisibility(View.VISIBLE);
                }
                if (position == (mDataList.size() - 1)) {
                    vh2.xia.setVisibility(View.GONE);
                } else {
                    vh2.xia.setVisibility(View.VISIBLE);
                }
                vh2.delete_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showDeleteDialog(position);
                    }
                });


                vh2.shang.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Log.i("weizhi", "" + position);
                        int fromIndex = position;
                        int toIndex = fromIndex - 1;

                        if (position != 0) {
                            Collections.swap(mDataList, fromIndex, toIndex);
                            Log.i("weizhimDataList", "" + mDataList.get(position).getType());
                            mAdapter = new NewListAdapter();
                            listview.setAdapter(mAdapter);
                        }
                    }
                });


                vh2.xia.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i("weizhi", "" + position);
                        int fromIndex = position;
                        int toIndex = fromIndex + 1;
                        if (position != mDataList.size() - 1) {
                            Collections.swap(mDataList, fromIndex, toIndex);
                            Log.i("weizhimDataList", "" + mDataList.get(position).getType());
                            mAdapter = new NewListAdapter();
                            listview.setAdapter(mAdapter);
                        }
                    }
                });


                // A block whose picture list is null gets no grid adapter.
                if (mDataList.get(position).getPicslist() != null) {
                    // The grid adapter receives the bean's own picture list and this row's index,
                    // so grid taps and picker results target this block.
                    contentPicAdapter adapter = new contentPicAdapter(mDataList.get(position).getPicslist(), position);
                    vh2.addnews_pic_grid.setAdapter(adapter);

                }

                final ViewHolder2 finalVh2 = vh2;
                vh2.showpop.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (finalVh2.pop_lay.isShown()) {
                            finalVh2.showpop.setBackground(getResources().getDrawable(R.drawable.addnews_ic_item_creat_add));
                            if (finalVh2.pop_lay != null) {
                                finalVh2.pop_lay.setVisibility(View.GONE);
                            }

                        } else {
                            finalVh2.showpop.setBackground(getResources().getDrawable(R.drawable.addnews_ic_item_creat_minus));
                            if (finalVh2.pop_lay != null) {
                                finalVh2.pop_lay.setVisibility(View.VISIBLE);
                            }
                        }

                        notifyDataSetChanged();
                    }
                });
                // The same insert-after actions as on text rows, applied to image rows.
                vh2.pop_text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CreatANewsActivity.this, CreatNewsAddTextActivity.class);
                        startActivityForResult(intent, AC_REQUEST_CODE_TEXT);
                        if (finalVh2.pop_lay != null) {
                            finalVh2.pop_lay.setVisibility(View.GONE);
                        }
                        CreatNewsBean textbean = new CreatNewsBean();
                        textbean.setType(0);
                        mDataList.add(position + 1, textbean);
                        selectPosition = position + 1;

                        finalVh2.showpop.setBackground(getResources().getDrawable(R.drawable.addnews_ic_item_creat_add));
                        if (finalVh2.pop_lay != null) {
                            finalVh2.pop_lay.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });

                vh2.pop_link.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (finalVh2.pop_lay != null) {
                            finalVh2.pop_lay.setVisibility(View.GONE);
                        }
                        Intent intent = new Intent(CreatANewsActivity.this, CreatNewsAddLinkActivity.class);
                        startActivityForResult(intent, AC_REQUEST_CODE_LINK);
                        CreatNewsBean linkbean = new CreatNewsBean();
                        linkbean.setType(2);
                        mDataList.add(position + 1, linkbean);
                        selectPosition = position + 1;
                        finalVh2.showpop.setBackground(getResources().getDrawable(R.drawable.addnews_ic_item_creat_add));
                        if (finalVh2.pop_lay != null) {
                            finalVh2.pop_lay.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });

                vh2.pop_img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startMultiImagePicker(null, 0);
                        if (finalVh2.pop_lay != null) {
                            finalVh2.pop_lay.setVisibility(View.GONE);
                        }
                        CreatNewsBean bean = new CreatNewsBean();
                        bean.setPicslist(new ArrayList<String>());
                        bean.setType(1);
                        mDataList.add(position + 1, bean);
                        selectPosition = position + 1;
                        finalVh2.showpop.setBackground(getResources().getDrawable(R.drawable.addnews_ic_item_creat_add));
                        if (finalVh2.pop_lay != null) {
                            finalVh2.pop_lay.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });
            } else if (getItem(position).getType() == 2) {
                if (position == 0) {
                    vh3.delete_item.setVisibility(View.GONE);
                    vh3.shang.setVisibility(View.GONE);
                } else {
                    vh3.delete_item.setVisibility(View.VISIBLE);
                    vh3.shang.setVisibility(View.VISIBLE);
                }
                if (position == (mDataList.size() - 1)) {
                    vh3.xia.setVisibility(View.GONE);
                } else {
                    vh3.xia.setVisibility(View.VISIBLE);
                }


                vh3.delete_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showDeleteDialog(position);
                    }
                });

                // Tapping a link row reopens the link screen with its current url and name, and
                // the result overwrites this block.
                vh3.item_lay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CreatANewsActivity.this, CreatNewsAddLinkActivity.class);
                        intent.putExtra("url", mDataList.get(position).getLinkUrl());
                        intent.putExtra("name", mDataList.get(position).getContent());
                        startActivityForResult(intent, AC_REQUEST_CODE_LINK);
                        selectPosition = position;
                        notifyDataSetChanged();
                    }
                });


                vh3.shang.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Log.i("weizhi", "" + position);
                        int fromIndex = position;
                        int toIndex = fromIndex - 1;

                        if (position != 0) {
                            Collections.swap(mDataList, fromIndex, toIndex);
                            Log.i("weizhimDataList", "" + mDataList.get(position).getType());
                            mAdapter = new NewListAdapter();
                            listview.setAdapter(mAdapter);
                        }
                    }
                });


                vh3.xia.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i("weizhi", "" + position);
                        int fromIndex = position;
                        int toIndex = fromIndex + 1;
                        if (position != mDataList.size() - 1) {
                            Collections.swap(mDataList, fromIndex, toIndex);
                            Log.i("weizhimDataList", "" + mDataList.get(position).getType());
                            mAdapter = new NewListAdapter();
                            listview.setAdapter(mAdapter);
                        }
                    }
                });


                final ViewHolder3 finalVh3 = vh3;
                vh3.showpop.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (finalVh3.pop_lay.isShown()) {
                            finalVh3.showpop.setBackground(getResources().getDrawable(R.drawable.addnews_ic_item_creat_add));
                            if (finalVh3.pop_lay != null) {
                                finalVh3.pop_lay.setVisibility(View.GONE);
                            }

                        } else {
                            finalVh3.showpop.setBackground(getResources().getDrawable(R.drawable.addnews_ic_item_creat_minus));
                            if (finalVh3.pop_lay != null) {
                                finalVh3.pop_lay.setVisibility(View.VISIBLE);
                            }
                        }

                        notifyDataSetChanged();
                    }
                });
                vh3.pop_text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CreatANewsActivity.this, CreatNewsAddTextActivity.class);
                        startActivityForResult(intent, AC_REQUEST_CODE_TEXT);
                        if (finalVh3.pop_lay != null) {
                            finalVh3.pop_lay.setVisibility(View.GONE);
                        }
                        CreatNewsBean textbean = new CreatNewsBean();
                        textbean.setType(0);
                        mDataList.add(position + 1, textbean);
                        selectPosition = position + 1;

                        finalVh3.showpop.setBackground(getResources().getDrawable(R.drawable.addnews_ic_item_creat_add));
                        if (finalVh3.pop_lay != null) {
                            finalVh3.pop_lay.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });

                vh3.pop_link.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (finalVh3.pop_lay != null) {
                            finalVh3.pop_lay.setVisibility(View.GONE);
                        }
                        Intent intent = new Intent(CreatANewsActivity.this, CreatNewsAddLinkActivity.class);
                        startActivityForResult(intent, AC_REQUEST_CODE_LINK);
                        CreatNewsBean linkbean = new CreatNewsBean();
                        linkbean.setType(2);
                        mDataList.add(position + 1, linkbean);
                        selectPosition = position + 1;
                        finalVh3.showpop.setBackground(getResources().getDrawable(R.drawable.addnews_ic_item_creat_add));
                        if (finalVh3.pop_lay != null) {
                            finalVh3.pop_lay.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });

                vh3.pop_img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startMultiImagePicker(null, 0);
                        if (finalVh3.pop_lay != null) {
                            finalVh3.pop_lay.setVisibility(View.GONE);
                        }
                        CreatNewsBean bean = new CreatNewsBean();
                        bean.setPicslist(new ArrayList<String>());
                        bean.setType(1);
                        mDataList.add(position + 1, bean);
                        selectPosition = position + 1;
                        finalVh3.showpop.setBackground(getResources().getDrawable(R.drawable.addnews_ic_item_creat_add));
                        if (finalVh3.pop_lay != null) {
                            finalVh3.pop_lay.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });
                // Shows the link's display name, which is stored in the bean's content field.
                vh3.link_contant.setText(mDataList.get(position).getContent());
            }

            return convertView;
        }
    }

    /**
     * Asks before leaving, because unsaved edits are lost. The isFinishing check skips building a
     * dialog for an activity that is already closing.
     */
    private void showExitDialog() {
        if (isFinishing()) {
            return;
        }
        exitDialog = new MessageDialog.Builder(this).setMessage("当前编辑将不被保存,是否退出?")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        // Confirming finishes the activity without keeping any block data.
                        finish();
                    }
                }).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }
                }).create();
        exitDialog.setConfirmContent("退出");
        exitDialog.setCancelContent("支付取消");
        exitDialog.show();
    }


    /**
     * The index is fixed when the dialog is built, and confirming removes whatever block is at
     * that index in mDataList at that moment.
     */
    private void showDeleteDialog(final int position) {
        if (isFinishing()) {
            return;
        }
        deleteDialog = new MessageDialog.Builder(this).setMessage("确定要删除此模块")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDataList.remove(position);
                        // The adapter is refreshed instead of replaced, so rows redraw with their
                        // new indexes.
                        mAdapter.notifyDataSetChanged();

                    }
                }).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).create();
        deleteDialog.setConfirmContent("确定");
        deleteDialog.setCancelContent("取消");
        deleteDialog.show();
    }

    //监听实体键盘 物理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, and the exit dialog decides whether the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the default EventBus after the superclass's onDestroy has
        // run.
        EventBus.getDefault().unregister(this);
    }

}
