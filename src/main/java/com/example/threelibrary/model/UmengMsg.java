package com.example.threelibrary.model;

import java.util.Map;

/**
 * A screen to open: the activity's class name and the extras to give it (a key with "_int" is an
 * int extra without that suffix).
 */
public class UmengMsg extends BaseBean {
    public String activity;
    public Map<String, String> bundle;

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public Map<String, String> getBundle() {
        return bundle;
    }

    public void setBundle(Map<String, String> bundle) {
        this.bundle = bundle;
    }
}
