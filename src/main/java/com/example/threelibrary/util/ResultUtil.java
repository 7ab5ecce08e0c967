/*
 * Reads the envelope's typeCode and msg, then turns data into one bean and each dataList element
 * into a bean, all with one shared Gson.
 */
package com.example.threelibrary.util;

import com.example.threelibrary.model.ResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Parses the backend's envelope ({@link ResultBean}) with its data object and data list as beans
 * of the given class. Text that is not an envelope gives an empty result with typeCode 0.
 */
public class ResultUtil<T> extends ResultBean<T> {
    private static final Gson gson = new Gson();

    /**
     * getData and getDataList share one parser, so either of them fills both data and dataList.
     */
    public static <T> ResultUtil<T> getData(String json, Class<T> clazz) {
        return parse(json, clazz);
    }

    public static <T> ResultUtil<T> getDataList(String json, Class<T> clazz) {
        return parse(json, clazz);
    }

    private static <T> ResultUtil<T> parse(String json, Class<T> clazz) {
        ResultUtil<T> result = new ResultUtil<>();
        JsonObject root;
        try {
            // Malformed JSON, or a top-level value that is not an object, throws here; both cases
            // return the empty result.
            root = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return result;
        }
        if (root.has("typeCode") && !root.get("typeCode").isJsonNull()) {
            result.typeCode = root.get("typeCode").getAsInt();
        }
        if (root.has("msg") && !root.get("msg").isJsonNull()) {
            JsonElement msg = root.get("msg");
            // A msg that is an object or an array is kept as its JSON text instead of failing.
            result.msg = msg.isJsonPrimitive() ? msg.getAsString() : msg.toString();
        }
        JsonElement data = root.get("data");
        // A data field that is null or not an object leaves data unset; dataList is still read.
        if (data != null && data.isJsonObject()) {
            result.data = gson.fromJson(data, clazz);
        }
        JsonElement list = root.get("dataList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement item : (JsonArray) list) {
                result.dataList.add(gson.fromJson(item, clazz));
            }
        }
        return result;
    }
}
