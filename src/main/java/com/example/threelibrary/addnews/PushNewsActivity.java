/*
 * Final step of writing a news article: it takes the article blocks, title, music, cover and
 * template from the launching intent, lets the user pick a push mode (a timed push also needs a
 * day and a time), then posts the article to the backend as a JSON body. A cover that is a local
 * path rather than an http URL is first decoded, compressed to JPEG and uploaded through
 * QiniuGalleryManager. The upload callbacks run on the UI thread and start the request once every
 * queued path has a result. With type 2 the article is modified by news_id instead of created, and
 * publishing starts by itself when the screen opens.
 */
package com.example.threelibrary.addnews;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.manager.QiniuManager.GlobalThreadManager;
import com.example.threelibrary.manager.QiniuManager.QiniuGalleryManager;
import com.example.threelibrary.manager.QiniuManager.UploadListener;
import com.example.threelibrary.model.CreatNewsBean;
import com.example.threelibrary.util.BitmapUtils;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class PushNewsActivity extends DActivity implements View.OnClickListener {
    /**
     * Article blocks passed in under "list"; newsParams serializes them as the body's content
     * array.
     */
    private List<CreatNewsBean> mDataList;

    private String title = "";
    private String bgm_url = "";
    private String bgm_name = "";
    /**
     * Cover value actually sent: the original path or URL, the first upload result, or empty when
     * there is no cover.
     */
    private String smallpic_pathStr = "";
    /**
     * Cover as received, either an http URL or a local file path; empty or null means no cover.
     */
    private String smallpic_path = "";
    private String content = "";
    private String template_id = "";

    /**
     * Local files queued for upload, at most the one cover path per publish; pushData clears it
     * every time.
     */
    private List<String> qiniuPath = new ArrayList<>();
    private RadioGroup radioGroup;

    private Boolean is_from_main_quick = false;
    /**
     * 1 when a cover was passed in, else 0; onCreate sets it together with imgcount.
     */
    private int countImg = 0;

    private RadioButton push_rb_1, push_rb_2, push_rb_3;
    private TextView chek_date, chek_time;

    /**
     * Push mode sent to the backend: 0, 1 or 2 for the first, second and third radio button; only
     * 1 requires checktime.
     */
    private int push_status = 0;
    private TextView  pushButton;
    /**
     * Send time as "yyyy-MM-dd HH:mm" for a timed push, otherwise empty; reset on every publish.
     */
    String checktime = "";
    private String chek_dateStr, chek_timeStr;

    /**
     * Decides in pushData whether a cover is sent and whether it may need uploading.
     */
    private int imgcount = 0;

    private QiniuGalleryManager mQiniuManager = new QiniuGalleryManager("minisite", ".jpg");
    /**
     * Values returned by successful uploads, in callback order; the first one becomes the cover in
     * the body.
     */
    private List<String> uploadSucceedUrl = new ArrayList<>();

    /**
     * 2 means editing the existing article news_id; any other value creates a new one.
     */
    private int type;
    private int news_id;

    /**
     * A string extra missing from the intent replaces the empty default with null. For type 2 the
     * publish button is clicked in code, so an edit is saved at once with the default push mode.
     */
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

        // A non-empty cover path counts as one image, which later decides whether a cover is sent
        // at all.
        if (TextUtils.isEmpty(smallpic_path)) {
            countImg = 0;
            imgcount = 0;
        } else {
            countImg = 1;
            imgcount = 1;
        }
        initView();
        // The null check keeps onCreate from failing when no view is bound to pushButton.
        if (type == 2) {
            if (pushButton != null) {
                pushButton.performClick();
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
        pushButton = (TextView) getView(R.id.push_news);
        pushButton.setOnClickListener(this);
        // The first option is checked before the listener is set, so push_status keeps its default
        // 0 without a callback.
        push_rb_1.setChecked(true);
        // existing news: the push mode cannot be changed
        if (type == 2) {
            for (int i = 0; i < 3; i++) {
                radioGroup.getChildAt(i).setEnabled(false);
            }
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.push_rb_1) {
                    push_status = 0;
                } else if (checkedId == R.id.push_rb_2) {
                    push_status = 1;
                } else if (checkedId == R.id.push_rb_3) {
                    push_status = 2;
                }
            }
        });

    }

    /**
     * Today as yyyy-MM-dd in the device's default time zone.
     */
    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chek_date) {
            // From today up to three months ahead.
            startDatePicker(0, 3);
        } else if (id == R.id.chek_time) {
            startTimePicker();
        } else if (id == R.id.push_news) {
            pushData();
        }
    }

    /**
     * Picks the day of a timed push: from dayadd days on, up to month months ahead.
     */
    private void startDatePicker(int dayadd, int month) {
        // With dayadd 0 the minimum is the current moment, so today is the earliest selectable
        // day.
        Calendar min = Calendar.getInstance();
        min.add(Calendar.DAY_OF_MONTH, dayadd);
        Calendar max = Calendar.getInstance();
        max.add(Calendar.MONTH, month);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The listener's month is 0-based, hence +1: monthOfYear 0 and day 7 become "01"
                // and "07".
                chek_dateStr = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                chek_date.setText(chek_dateStr);
            }
        }, min.get(Calendar.YEAR), min.get(Calendar.MONTH), min.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(min.getTimeInMillis() - 1000);
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.show();
    }

    /**
     * Picks the time of day of a timed push.
     */
    private void startTimePicker() {
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // 24-hour clock with zero padding: hour 9, minute 5 gives "09:05".
                chek_timeStr = String.format("%02d:%02d", hourOfDay, minute);
                chek_time.setText(chek_timeStr);
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    /**
     * Each queued path is decoded with a 960 by 960 target size, compressed to JPEG at quality 80
     * and handed to the uploader. Replies arrive asynchronously, so the loop ends before any
     * callback runs.
     */
    private void uploadPic() {
        for (int i = 0; i < qiniuPath.size(); i++) {
            Bitmap bitmap = BitmapUtils.decodeBitmapForSize(qiniuPath.get(i), 960, 960);
            // An unreadable file ends the whole publish: the loading dialog closes and nothing is
            // sent.
            if (bitmap == null) {
                dismissLoadingDialog();
                TrStatic.Dtoast("图片读取失败");
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            mQiniuManager.upload(baos.toByteArray(), new UploadListener() {
                @Override
                public void onUploadProgress(double percent, String key) {

                }

                @Override
                public void onUploadComplete(final boolean succeed, final String resp) {
                    GlobalThreadManager.runInUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Every successful upload adds one entry; a failed one stops
                            // publishing. Publishing starts once the count equals the number of
                            // paths, so with 3 paths it runs on the third callback.
                            if (!succeed) {
                                dismissLoadingDialog();
                                TrStatic.Dtoast("图片上传失败");
                                return;
                            }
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
            // The bitmap can be recycled right away because the upload gets the byte array copied
            // out of the stream.
            bitmap.recycle();
        }

    }

    /**
     * Reached only once any cover upload has finished, either from pushData or from the last
     * upload callback.
     */
    private void pushNews() {
        if (type == 2) {
            modifyMyNews();
        } else {
            pushNew();
        }
    }

    private void modifyMyNews() {
        // Same body as a new article, plus news_id as a query parameter.
        RequestParams params = newsParams("/motifyMyNews");
        params.addQueryStringParameter("news_id", news_id + "");
        TrStatic.getWebDataPost(params, newsCallBack("修改成功"));
    }

    /**
     * Publishes with the push mode chosen (a timed push needs its day and time); a new cover (a
     * picture on the phone) is uploaded first.
     */
    private void pushData() {
        checktime = "";
        // Only the timed mode needs a day and a time; if either is missing, it returns before the
        // loading dialog appears.
        if (push_status == 1) {
            if (TextUtils.isEmpty(chek_dateStr) || TextUtils.isEmpty(chek_timeStr)) {
                TrStatic.Dtoast("请选择发布时间");
                return;
            }
            checktime = chek_dateStr + " " + chek_timeStr;
        }
        // Clearing both lists keeps results of an earlier attempt from counting toward this
        // attempt's completion check.
        qiniuPath.clear();
        uploadSucceedUrl.clear();
        smallpic_pathStr = imgcount > 0 ? smallpic_path : "";
        if (loading == null) loading = TrStatic.getLoading(this);
        loading.show();
        // A value starting with http is already remote and is sent as is; anything else is taken
        // as a local file and uploaded first.
        if (imgcount > 0 && !smallpic_path.startsWith("http")) {
            qiniuPath.add(smallpic_path);
            uploadPic();
        } else {
            pushNews();
        }
    }

    private void pushNew() {
        TrStatic.getWebDataPost(newsParams("/pushNew"), newsCallBack("发布成功"));
    }

    /**
     * The article as the backend takes it: a JSON body with its title, cover, music, push mode and
     * time, and its blocks.
     */
    private RequestParams newsParams(String path) {
        // An uploaded cover replaces the local path in the body; without an upload, the value set
        // in pushData stays.
        if (!uploadSucceedUrl.isEmpty()) smallpic_pathStr = uploadSucceedUrl.get(0);
        Gson gson = new Gson();
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        body.addProperty("smallpic", smallpic_pathStr);
        body.addProperty("bgm_url", bgm_url);
        body.addProperty("bgm_name", bgm_name);
        body.addProperty("template_id", template_id);
        body.addProperty("push_status", push_status);
        body.addProperty("checktime", checktime);
        // Gson turns the block list into a JSON array; a null list becomes JSON null.
        body.add("content", gson.toJsonTree(mDataList));
        RequestParams params = TrStatic.getParams(TrStatic.API + path);
        params.setBodyContent(body.toString());
        return params;
    }

    /**
     * Shared by create and modify; done is the toast shown on success.
     */
    private TrStatic.XCallBack newsCallBack(final String done) {
        return new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                dismissLoadingDialog();
                JSONObject answer = null;
                try {
                    answer = new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success needs a parseable reply whose typeCode is 1. Otherwise the reply's msg,
                // if any, is added to the failure toast and the screen stays open.
                if (answer == null || answer.optInt("typeCode") != 1) {
                    TrStatic.Dtoast(answer == null ? "发布失败" : "发布失败 " + answer.optString("msg"));
                    return;
                }
                TrStatic.Dtoast(done);
                // RESULT_OK tells the launching screen the article was saved.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoadingDialog();
                TrStatic.Dtoast("发布失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request only closes the dialog, with no toast.
                dismissLoadingDialog();
            }

            @Override
            public void onFinished() {
            }
        };
    }

    /**
     * loading is created only when a publish starts, so it may still be null here.
     */
    private void dismissLoadingDialog() {
        if (loading != null) loading.dismiss();
    }
}
