package com.example.threelibrary.addnews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.manager.QiniuManager.GlobalThreadManager;
import com.example.threelibrary.manager.QiniuManager.QiniuGalleryManager;
import com.example.threelibrary.manager.QiniuManager.UploadListener;
import com.example.threelibrary.model.CreatNewsBean;
import com.example.threelibrary.util.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen that publishes news or, when type is 2, edits existing news. The push mode comes from the
 * radio group and images are uploaded before publishing.
 */
public class PushNewsActivity extends DActivity implements View.OnClickListener {
    private List<CreatNewsBean> mDataList;

    private String title = "";
    private String bgm_url = "";
    private String bgm_name = "";
    private String smallpic_pathStr = "";
    private String smallpic_path = "";
    private String content = "";
    private String template_id = "";

    private List<String> qiniuPath = new ArrayList<>();
    private RadioGroup radioGroup;

    private Boolean is_from_main_quick = false;
    private int countImg = 0;

    private RadioButton push_rb_1, push_rb_2, push_rb_3;
    private TextView chek_date, chek_time;

    private int push_status = 0;
    private TextView  textView;
    String checktime = "";
    private String chek_dateStr, chek_timeStr;

    private int imgcount = 0;

    private QiniuGalleryManager mQiniuManager = new QiniuGalleryManager("minisite", ".jpg");
    private List<String> uploadSucceedUrl = new ArrayList<>();

    private int type;
    private int news_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addnews_activity_push_news);
        Intent intent = getIntent();
        if (intent != null) {
            is_from_main_quick = intent.getBooleanExtra("is_from_main_quick", false);
            mDataList = (List<CreatNewsBean>) intent.getSerializableExtra("list");
            title = intent.getStringExtra("title");
            bgm_url = intent.getStringExtra("bgm_url");
            bgm_name = intent.getStringExtra("bgm_name");
            smallpic_path = intent.getStringExtra("smallpic_path");
            template_id = intent.getStringExtra("template_id");
            type = intent.getIntExtra("type", 0);
            news_id = intent.getIntExtra("news_id", 0);
        }

        // A null or empty small picture path counts as no image. Any other value counts as exactly
        // one.
        if (TextUtils.isEmpty(smallpic_path)) {
            countImg = 0;
            imgcount = 0;
        } else {
            countImg = 1;
            imgcount = 1;
        }
        initView();
        // The null check keeps onCreate from failing when no view is bound to textView.
        if (type == 2) {
            if (textView != null) {
                textView.performClick();
            }
        }

    }

    private void initView() {
        chek_date = (TextView) getView(R.id.chek_date);
        chek_date.setOnClickListener(this);
        chek_time = (TextView) getView(R.id.chek_time);
        chek_time.setOnClickListener(this);
        radioGroup = (RadioGroup) getView(R.id.push_rg);
        push_rb_1 = (RadioButton) getView(R.id.push_rb_1);
        push_rb_2 = (RadioButton) getView(R.id.push_rb_2);
        push_rb_3 = (RadioButton) getView(R.id.push_rb_3);
        // This is checked before the listener is attached, so no callback fires. push_status keeps
        // its default of 0, which matches this button.
        push_rb_1.setChecked(true);
        // existing news: the push mode cannot be changed
        if (type == 2) {
            // This assumes the group holds at least three children, one per push mode.
            for (int i = 0; i < 3; i++) {
                radioGroup.getChildAt(i).setEnabled(false);
            }
        }
        // Push modes: first button is 0, second is 1, third is 2.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.push_rb_1) {
                    push_status = 0;
                } else if (i == R.id.push_rb_2) {
                    push_status = 1;
                } else if (i == R.id.push_rb_3) {
                    push_status = 2;
                }
            }
        });

    }

    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chek_date) {
            startDatePicker(0, 3);
        } else if (id == R.id.chek_time) {
            startTimePicker();
        }
    }

    private void startDatePicker(int dayadd, int month) {

    }

    private void startTimePicker() {

    }

    private void uploadPic() {
        // With an empty path list the loop never runs and pushNews is never reached.
        for (int i = 0; i < qiniuPath.size(); i++) {
            // Images are decoded at roughly 960x960 at most to limit memory and upload size.
            Bitmap bitmap = BitmapUtils.decodeBitmapForSize(qiniuPath.get(i), 960, 960);
            if (bitmap == null) {
                uploadPic();
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 80 JPEG. The upload gets a copy of these bytes, not the bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            mQiniuManager.upload(baos.toByteArray(), new UploadListener() {
                @Override
                public void onUploadProgress(double percent, String key) {

                }

                @Override
                public void onUploadComplete(final boolean succeed, final String resp) {
                    // Callbacks are posted to the UI thread, so uploadSucceedUrl is only changed
                    // on one thread.
                    GlobalThreadManager.runInUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Every completed upload adds one entry. Publishing starts once the
                            // count equals the number of paths, so with 3 paths it runs on the
                            // third callback.
                            uploadSucceedUrl.add(resp);
                            // all images uploaded: continue with publishing
                            if (uploadSucceedUrl.size() == qiniuPath.size()) {
                                dismissLoadingDialog();
                                pushNews();
                            }

                        }
                    });
                }
            });
            // The bytes are already in the stream, so the bitmap is no longer needed.
            bitmap.recycle();
        }

    }

    /**
     * Type 2 edits the existing news. Every other type publishes a new one.
     */
    private void pushNews() {
        if (type == 2) {
            motifyMyNews();
        } else {
            pushNew();
        }
    }

    private void motifyMyNews() {
    }

    private void pushData() {
    }

    private void pushNew() {
    }
}
