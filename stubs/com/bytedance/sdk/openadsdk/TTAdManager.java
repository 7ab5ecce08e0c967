// Stand-in for the Pangle (ByteDance) ad SDK's TTAdManager (not served here): makes the ad loaders.
// No ad network is reached: every load reports, on the main thread, that no ad was served
// (onError with NO_AD).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {
    public static final int NO_AD = 20001;

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                noAd(adSlot, listener);
            }

            @Override
            public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                noAd(adSlot, listener);
            }
        };
    }

    private static void noAd(final AdSlot adSlot, final TTAdNative.NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, "没有广告 " + adSlot.getCodeId());
            }
        });
    }
}
