/*
 * Checks connectivity through BaseApplication.instance and shows a dialog offering to open the
 * system Settings screen.
 */
package com.example.threelibrary.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.example.threelibrary.BaseApplication;

public abstract class NetworkUtils {

    /**
     * Returns false when the application instance is not yet set or there is no active network;
     * otherwise it reports whether that network is connected.
     */
    public static boolean isNetworkConnected() {
        if ( BaseApplication.instance!= null) {
            ConnectivityManager cm = (ConnectivityManager)BaseApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isConnected();
            }
        }
        return false;
    }

    // 跳转到网络设置窗口
    static AlertDialog.Builder dialogBuilder;
    /**
     * Each call creates and shows a new dialog and keeps its builder in the static dialogBuilder.
     * context should be an Activity: showing a dialog needs a window, and the Settings intent is
     * started without FLAG_ACTIVITY_NEW_TASK.
     */
    public static void showNetworkSettingsDialog(Context context) {
        if (dialogBuilder != null ){
            dialogBuilder.setCancelable(true);
        }
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("网络设置提示")
                .setMessage("网络连接不可用,是否进行设置?")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
