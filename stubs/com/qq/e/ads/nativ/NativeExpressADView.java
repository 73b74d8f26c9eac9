/* Stand-in for the GDT ad SDK (com.qq.e): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import standin.ad.PlaceholderAdView;

/** render() draws the placeholder into this view: exposed once on screen, clicked when tapped, closed from its close mark. */
public class NativeExpressADView extends FrameLayout {
    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Ignored here, so no video callback ever comes; GDT reports video events to this listener.
     */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void setAdSize(ADSize size) {
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            removeAllViews();
            addView(new PlaceholderAdView(getContext(), () -> {
                if (listener != null) listener.onADExposure(this);
            }, () -> {
                if (listener != null) listener.onADClicked(this);
            }, () -> {
                if (listener != null) listener.onADClosed(this);
            }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onRenderSuccess(this);
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
