/*
 * Opens a screen from a push notification: the message is parsed as a ResultBean of UmengMsg,
 * whose activity field names the class to launch and whose bundle map becomes the intent extras.
 * Any failure along the way is logged and the launch is skipped.
 */
package com.obrania.guangchangwu.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UmengMsg;
import com.example.threelibrary.util.ResultUtil;
import com.orhanobut.logger.Logger;

import java.util.Map;
import java.util.Set;

public class UpushRecevier {
   public static  void  UpushNotificatuionOpen(Context context, String msg) {
        try {
            ResultBean<UmengMsg> bean= ResultUtil.getData(msg,UmengMsg.class);
            Intent intent = new Intent(context, Class.forName(bean.getData().getActivity()));
            Bundle bundle = new Bundle();
            Set<Map.Entry<String, String>> entrySet = bean.getData().getBundle().entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // keys containing "_int" are passed as int extras without that suffix
                if (String.valueOf(entry.getKey()).indexOf("_int") > -1) {
                    // The replace removes every occurrence, so key "count_int" with value "5"
                    // becomes putInt("count", 5); a non-numeric value throws and abandons the
                    // whole launch.
                    bundle.putInt(String.valueOf(entry.getKey()).replace("_int", ""), Integer.parseInt(entry.getValue()));
                } else {
                    bundle.putString(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            // Catching Exception covers ClassNotFoundException from forName, number parse failures
            // and null data, so none of them reach the caller.
            Logger.d(e);
        }
    }
   public static void processCustomMessage(Context context, String msg) {

    }
}
