package com.example.threelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Beans kept as JSON in the app's shared preferences, under a key.
 */
public abstract class SharedPreferenceUtil {
    private static final String FILE = "beans";
    private static final Gson gson = new Gson();

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void putBean(Context context, String key, Object bean) {
        preferences(context).edit().putString(key, bean == null ? null : gson.toJson(bean)).apply();
    }

    /**
     * The bean stored under key, or null.
     */
    public static <T> T getBean(Context context, String key, Class<T> clazz) {
        String json = preferences(context).getString(key, null);
        return json == null ? null : gson.fromJson(json, clazz);
    }
}
