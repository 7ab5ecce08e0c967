/*
 * Reads the extras, builds one CommentPresent for the comment list and its input box, then picks
 * one branch. The detailType check comes before fun, so a "504" detail uses MessageFun whatever
 * fun is. The web branch puts a WebView in as the comment list's header; the post, photo and
 * thread branches hand the present to CircleFun, PhotoFun or MessageFun, which are given the id
 * and mId. onDestroy releases whichever helper was made, then the present.
 */
package com.example.threelibrary.detail;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.detail.fun.CircleFun;
import com.example.threelibrary.detail.fun.MessageFun;
import com.example.threelibrary.detail.fun.PhotoFun;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.present.CommentPresent;
import com.example.threelibrary.util.TrStatic;

/**
 * The detail screen: an article page, a post, a photo or a reply thread, with comments.
 * Extras: fun (3 or none: the article webTitle/webUrl; 2: a post; 25: a message board; any other:
 * a photo), id, mId, detailType ("504": the replies under the comment queryParentMId).
 */
public class SuperDetailActivity extends DActivity {
    public int fun;
    public int id;
    public String detailType;
    public String queryParentMId;
    public CommentPresent commentPresent;
    public WebView webView;
    private CircleFun circleFun;
    private PhotoFun photoFun;
    private MessageFun messageFun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_detail);
        Minit(this);
        fun = paramBundle.getInt("fun", 3);
        // 0 when absent; each helper gets it as the item's id.
        id = paramBundle.getInt("id", 0);
        detailType = paramBundle.getString("detailType");
        queryParentMId = paramBundle.getString("queryParentMId");

        // mId is inherited from DActivity and not read here; the overridden callback ignores what
        // the present reports.
        commentPresent = new CommentPresent(this, mId, fun, "all", detailType) {
            @Override
            protected void callback(CommenCallBackBean commenCallBackBean) {
            }
        };
        // May be null outside a reply thread; only the 504 branch also passes it on to MessageFun.
        commentPresent.setQueryParentMId(queryParentMId);
        commentPresent.setMsgAreaUp((LinearLayout) $(R.id.msg_area_up));
        commentPresent.initCommitView();

        if ("504".equals(detailType)) {
            TrStatic.initToolbar(this, R.id.toolbar, true, "回复详情");
            messageFun = new MessageFun(this, commentPresent);
            messageFun.setId(id);
            messageFun.setmId(mId);
            messageFun.setQueryParentMId(queryParentMId);
            messageFun.init();
        } else if (fun == 3) {
            TrStatic.initToolbar(this, R.id.toolbar, true, paramBundle.getString("webTitle"));
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            // WRAP_CONTENT height, so the page takes only its own height as the header and the
            // comments follow below it.
            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Added as a header before the page loads, so the comments sit under the article.
            commentPresent.addHeaderView(webView);
            webView.loadUrl(paramBundle.getString("webUrl"));
        } else if (fun == 2) {
            TrStatic.initToolbar(this, R.id.toolbar, true, "动态详情");
            circleFun = new CircleFun(this, commentPresent);
            circleFun.setId(id);
            circleFun.setmId(mId);
            circleFun.init();
        } else if (fun == 25) {
            TrStatic.initToolbar(this, R.id.toolbar, true, "留言");
        } else {
            TrStatic.initToolbar(this, R.id.toolbar, true, "图片详情");
            photoFun = new PhotoFun(this, commentPresent);
            photoFun.setId(id);
            photoFun.setmId(mId);
            photoFun.init();
        }
    }

    @Override
    protected void onDestroy() {
        // At most one helper is non-null, so these checks let one teardown serve every branch.
        if (circleFun != null) circleFun.destroy();
        if (photoFun != null) photoFun.destroy();
        if (messageFun != null) messageFun.destroy();
        if (webView != null) webView.destroy();
        // Destroyed last, after the helpers that were handed it.
        commentPresent.Destroy();
        super.onDestroy();
    }
}
