/* Stand-in for the GDT ad SDK (com.qq.e): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import standin.ad.PlaceholderAdView;

/** The banner draws the placeholder into itself on receive: exposed once on screen, clicked when tapped, closed from its close mark. */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (GDTADManager.noFill.contains(posId)) {
                listener.onNoAD(new AdError(5004, "no fill"));
                return;
            }
            removeAllViews();
            addView(new PlaceholderAdView(getContext(), () -> {
                if (listener != null) listener.onADExposure();
            }, () -> {
                if (listener != null) listener.onADClicked();
            }, () -> {
                removeAllViews();
                if (listener != null) listener.onADClosed();
            }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onADReceive();
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
