// Stand-in for the Baidu ad SDK's banner AdView (not served here): an empty view for an ad place.
// No ad network is reached: once its listener is set it reports, on the main thread, that no ad
// was served (onAdFailed).
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final String adPlaceId;

    public AdView(Context context, String adPlaceId) {
        super(context);
        this.adPlaceId = adPlaceId;
    }

    public void setListener(final AdViewListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("没有广告 " + adPlaceId);
            }
        });
    }
}
