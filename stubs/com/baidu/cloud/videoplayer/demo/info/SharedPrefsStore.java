// Stand-in for the Baidu cloud video player demo's SharedPrefsStore (not served here): the demo's
// player settings (crop to fit, start in portrait) and its main play list, kept in the shared
// preferences "bdcloud_player": booleans "fitModeCrapping" (default false) and "defaultPortrait"
// (default true), and "mainVideos", a JSON array of {"name", "url"}.
package com.baidu.cloud.videoplayer.demo.info;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class SharedPrefsStore {
    public static final String PREFS = "bdcloud_player";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isPlayerFitModeCrapping(Context context) {
        return prefs(context).getBoolean("fitModeCrapping", false);
    }

    public static boolean isDefaultPortrait(Context context) {
        return prefs(context).getBoolean("defaultPortrait", true);
    }

    public static ArrayList<VideoInfo> getAllMainVideoFromSP(Context context) {
        ArrayList<VideoInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString("mainVideos", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject video = array.getJSONObject(i);
                list.add(new VideoInfo(video.optString("name"), video.optString("url")));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }
}
