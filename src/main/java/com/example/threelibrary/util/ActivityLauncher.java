/*
 * Starts the app's screens from anywhere through the application context BaseApplication.instance.
 * Most targets are reached by implicit intents: buildActionIntent stamps one of the action strings
 * below plus the package name from TrStatic as a category, then each start method sets
 * FLAG_ACTIVITY_NEW_TASK, adds extras and starts it. A few start methods name the activity class
 * directly instead. Several call overridePendingTransition on the activity ActivityTracker reports
 * as current, so they rely on one being tracked, and the three remen methods only forward to
 * BaseApplication.instance.remenHandler.
 */
package com.example.threelibrary.util;

import android.content.Intent;
import android.os.Bundle;

import com.example.threelibrary.ActivityTracker;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.obrania.guangchangwu.Music.Mp3Activity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.Dialog;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.RemenBean;

import org.xutils.http.RequestParams;

public abstract class ActivityLauncher {

    /**
     * Action strings handed to buildActionIntent, one per start method below; they are public and
     * not final, so any code can read or reassign them.
     */
    public static String homeAction = "android.intent.action.d.HomeActivity";
    public static String provinceAction = "android.intent.action.d.ProvinceActivity";
    public static String forFrameAction = "android.intent.action.d.ForFrameActivity";
    public static String searchCategoryAction = "android.intent.action.d.SearchCategoryActivity";
    public static String bookInfoAction = "android.intent.action.d.BookInfoActivity";
    public static String publishJiaohuiCircleAction = "android.intent.action.d.PublichJiaohuiCircleActivity";
    public static String muniWebViewAction = "android.intent.action.d.MUniWebViewActivity";
    public static String townDetailAction = "android.intent.action.d.TownDetailActivity";

    // 以包名作为 category，限定隐式跳转只落到本应用
    public static Intent buildActionIntent(Intent intent, String action) {
        // When given an intent, this changes that object in place and returns it, so extras the
        // caller set earlier survive; null gets a fresh Intent.
        if (intent == null)
            intent = new Intent();

        // Refuses to build while the package name has fewer than two dot-separated parts:
        // "com.demo" splits into 2 and passes, a bare "demo" splits into 1 and throws
        // SecurityException. Every launcher that calls this therefore throws until the name is
        // filled in.
        if (TrStatic.packageName.split("\\.").length < 2) {
            throw new SecurityException("你还未填写包名");
        }
        intent.setAction(action);
        // Android resolves an implicit intent only to filters that list every category it carries,
        // so a target must declare this package name as a category to be found.
        intent.addCategory(TrStatic.packageName);
        return intent;
    }


    public static void startMultiWebViewActivity(Bundle bundle) {
        Intent intent = buildActionIntent(new Intent(), muniWebViewAction);
        // Starting an activity from the application context rather than an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null)//如果不为空
        {
            intent.putExtras(bundle);
        }
        BaseApplication.instance.startActivity(intent);
    }

    public static void startTownDetailActivity(Intent intent) {

        // The caller's intent may be null or may carry extras, and buildActionIntent keeps those
        // extras, but setFlags on the next line replaces any flags the caller had set.
        intent = buildActionIntent(intent, townDetailAction);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.instance.startActivity(intent);
        // Uses slide_bottom_in for both the entering and the leaving screen; it takes effect
        // because it runs right after startActivity.
        ActivityTracker.getInstance().getCurrentActivity().overridePendingTransition(R.anim.slide_bottom_in ,  R.anim.slide_bottom_in );
    }


    //这是一个action
    public static void startPublishJiaohuiActivity(Intent intent) {
        intent = buildActionIntent(intent, publishJiaohuiCircleAction);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.instance.startActivity(intent);
        ActivityTracker.getInstance().getCurrentActivity().overridePendingTransition(R.anim.slide_bottom_in ,  R.anim.slide_bottom_in );
    }


    public static void startForFrameActivity(int frameKey, Bundle bundle) {
        Intent intent = buildActionIntent(new Intent(), forFrameAction);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // bundle must not be null, and the caller's own bundle is changed in place by adding
        // Frame_Key.
        bundle.putInt("Frame_Key", frameKey);
        intent.putExtras(bundle);
        BaseApplication.instance.startActivity(intent);
    }

    public static void startHomeActivity(SuperBean superBean) {
        Intent intent = buildActionIntent(new Intent(), homeAction);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        BaseApplication.instance.startActivity(intent);
    }

    public static void startBookInfoActivity(String mId, int fromWhere) {
        // Both checks run before any intent is built: fromWhere 0 or an empty mId shows a toast
        // and returns without launching.
        if (fromWhere == 0) {
            TrStatic.showToast("缺少fromWhere");
            return;
        }
        if (StringUtils.isEmpty(mId)) {
            TrStatic.showToast("缺少mId");
            return;
        }

        Intent intent = buildActionIntent(new Intent(), bookInfoAction);
        intent.putExtra("mId", mId);
        // fromWhere travels as a String, e.g. 3 becomes "3", so it has to be read back as a string
        // extra.
        intent.putExtra("fromWhere", fromWhere + "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.instance.startActivity(intent);
        ActivityTracker.getInstance().getCurrentActivity().overridePendingTransition(R.anim.slide_bottom_in ,  R.anim.slide_bottom_in );
    }

    public static void startSearchCategoryActivity() {
        Intent intent = buildActionIntent(new Intent(), searchCategoryAction);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.instance.startActivity(intent);
        ActivityTracker.getInstance().getCurrentActivity().overridePendingTransition(R.anim.slide_bottom_in ,  R.anim.slide_bottom_in );
    }

    /**
     * superBean must not be null; its uid is sent as queryUuid, and the flag values are the
     * strings "yes" and "true" rather than booleans.
     */
    public static void startPersonalCenter(SuperBean superBean) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "个人中心");
        bundle.putString("isMine", "yes");
        bundle.putString("showFrameTitle", "true");
        bundle.putString("queryUuid", superBean.getUid());

        ActivityLauncher.startForFrameActivity(2011, bundle);
    }



    public static void startProvinceActivity(Bundle bundle) {
        Intent intent = buildActionIntent(new Intent(), provinceAction);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null)//如果不为空
        {
            intent.putExtras(bundle);
        }
        BaseApplication.instance.startActivity(intent);
    }



    /**
     * Names Mp3Activity directly, so unlike the action-based launchers it does not depend on the
     * package-name check.
     */
    public static void startMp3Activity() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(BaseApplication.instance, Mp3Activity.class);
        BaseApplication.instance.startActivity(intent);
        ActivityTracker.getInstance().getCurrentActivity().overridePendingTransition(R.anim.slide_bottom_in , R.anim.slide_bottom_in);
    }

    // 打开书籍详情网页：bookMId 必填，chapterMId 可选，detailType 缺失时不打开
    public static void startBookDetail(String bookMId,String chapterMId,String detailType){
        // A missing detailType shows a tip and the next check then returns, so nothing opens;
        // bookMId is passed through unchecked.
        if(StringUtils.isEmpty(detailType)){
            TrStatic.showTip("缺少detailType");
        }

        if(StringUtils.isEmpty(detailType)){
            return;
        }
        RequestParams requestParams = TrStatic.toRequestParams(BaseApplication.webBaseUrl + "#/pages/book/bookDetail");
        // Only null omits chapterMId; an empty string is still added as an empty parameter.
        if(chapterMId !=null){//有章节，这去读
            requestParams.addQueryStringParameter("chapterMId",chapterMId);
        }
        requestParams.addQueryStringParameter("bookMId",bookMId);
        requestParams.addQueryStringParameter("detailType",detailType+"");
        String finalUrl = requestParams.toString();
        Bundle bundle = new Bundle();
        bundle.putString("webUrl",finalUrl);
        bundle.putString("title","0");
        TrStatic.openWebPage(bundle);
    }


    /**
     * Opens SuperDetailActivity by class. dialog must not be null; its URL is passed through
     * TrStatic.toRequestParams and back to a string, and id is sent as -1.
     */
    public static void startWebViewActivity(Dialog dialog ) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(BaseApplication.instance, SuperDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("webTitle", dialog.getWebTitle());
        String url = dialog.getWebUrl();

        bundle.putString("webUrl", TrStatic.toRequestParams(url).toString());
        bundle.putInt("id", -1);
        intent.putExtras(bundle);
        BaseApplication.instance.startActivity(intent);
    }


    /**
     * What happens depends on the handler BaseApplication holds in remenHandler. VideoLauncher
     * declares static methods with these same signatures, which hide rather than override these,
     * so the class named at the call site decides which one runs.
     */
    public static void openRemenItem(RemenBean remenBean) {
        BaseApplication.instance.remenHandler.openItem(remenBean);
    }
    public static void openRemenVideo(RemenBean remenBean) {
        BaseApplication.instance.remenHandler.openVideo(remenBean);
    }

    public static void openRemenPage(RemenBean remenBean) {
        BaseApplication.instance.remenHandler.openPage(remenBean);
    }

}
