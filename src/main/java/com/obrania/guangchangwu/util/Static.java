package com.obrania.guangchangwu.util;

import com.example.threelibrary.util.TrStatic;

/**
 * The app's name for the library's helpers ({@link TrStatic}), with the app's own additions.
 */
public abstract class Static extends TrStatic {
    /** Base address of the backend's web pages (articles). */
    public static String WEB_URL = webBaseUrl;
}
