// Stand-in for xUtils3 (org.xutils, not served here): an address with its query parameters and an
// optional body; toString() gives the full address with the url-encoded query string.
package org.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final String uri;
    private final List<String[]> queryParams = new ArrayList<>();
    private String bodyContent;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** Added in order; a null value is sent as an empty one. */
    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    /** The body a POST sends (JSON). */
    public void setBodyContent(String content) {
        this.bodyContent = content;
    }

    String getBodyContent() {
        return bodyContent;
    }

    /** The uri, then "?" (or "&" when it already has a "?") and the "&"-joined name=value pairs. */
    @Override
    public String toString() {
        if (queryParams.isEmpty()) {
            return uri;
        }
        StringBuilder url = new StringBuilder(uri);
        char separator = uri.indexOf('?') >= 0 ? '&' : '?';
        for (String[] param : queryParams) {
            url.append(separator).append(encode(param[0])).append('=').append(encode(param[1]));
            separator = '&';
        }
        return url.toString();
    }

    private static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
