// Stand-in for the GDT (Tencent) ad SDK's NativeExpressAD (not served here): loads express ads
// for an ad slot. No ad network is reached: every load reports, on the main thread, that no ad
// was served (onNoAD with code NO_AD).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {
    public static final int NO_AD = 5004;

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);
    }

    private final String posId;
    private final NativeExpressADListener listener;
    private VideoOption videoOption;
    private int videoPlayPolicy;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this(context, size, posId, listener);
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void setVideoPlayPolicy(int policy) {
        videoPlayPolicy = policy;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD, "没有广告 " + posId));
            }
        });
    }
}
