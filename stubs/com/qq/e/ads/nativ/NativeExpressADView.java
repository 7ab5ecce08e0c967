// Stand-in for the GDT (Tencent) ad SDK's NativeExpressADView (not served here): the view of a
// served ad. The stand-in SDK serves none, so no such view is ever made by it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final AdData data;
    private NativeExpressMediaListener mediaListener;

    public NativeExpressADView(Context context, AdData data) {
        super(context);
        this.data = data;
    }

    public AdData getBoundData() {
        return data;
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        mediaListener = listener;
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
        mediaListener = null;
    }
}
