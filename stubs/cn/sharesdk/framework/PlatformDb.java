// Stand-in for ShareSDK's platform store (cn.sharesdk.framework, not served here): what a platform
// keeps of the signed-in user (user id, nickname, icon, token...), exported as JSON.
package cn.sharesdk.framework;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> data = new LinkedHashMap<>();

    synchronized void putAll(Map<String, String> values) {
        data.putAll(values);
    }

    synchronized void put(String name, String value) {
        data.put(name, value);
    }

    synchronized void clear() {
        data.clear();
    }

    synchronized String get(String name) {
        return data.get(name);
    }

    public synchronized String exportData() {
        return new Gson().toJson(data);
    }
}
