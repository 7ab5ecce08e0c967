// Stand-in for Tencent X5's WebViewClient (not served here): what the stand-in X5 WebView tells
// about its page (loading started and finished, links, the page's requests).
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebViewClient {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** True when the link was handled here; false lets the page load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** An answer for the page's request, or null for the network's. */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }
}
