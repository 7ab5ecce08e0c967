/*
 * Looks up the string resource by its id in the application and shows the text as a short toast
 * through TrStatic.
 */
package com.example.threelibrary.util;

import com.example.threelibrary.BaseApplication;

/**
 * Short messages to the user.
 */
public class AlertUtils {

    public static void showToastShort(int stringId) {
        TrStatic.showToast(BaseApplication.instance.getString(stringId));
    }
}
