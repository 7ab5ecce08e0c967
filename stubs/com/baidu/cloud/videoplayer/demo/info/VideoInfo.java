// Stand-in for the Baidu cloud video player demo's VideoInfo (not served here): a video of the
// demo's play list, its name and address.
package com.baidu.cloud.videoplayer.demo.info;

public class VideoInfo {
    private final String name;
    private final String url;

    public VideoInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
