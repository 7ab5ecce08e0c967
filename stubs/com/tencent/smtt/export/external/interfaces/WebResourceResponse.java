// Stand-in for Tencent X5's WebResourceResponse (not served here): the answer a page's request gets
// instead of the network's; the stand-in X5 WebView hands it on as android.webkit's.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse {
    private final android.webkit.WebResourceResponse response;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        response = new android.webkit.WebResourceResponse(mimeType, encoding, data);
    }

    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
                               Map<String, String> responseHeaders, InputStream data) {
        response = new android.webkit.WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }

    public android.webkit.WebResourceResponse toWebkit() {
        return response;
    }
}
