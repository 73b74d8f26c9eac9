/* Stand-in for the GDT ad SDK (com.qq.e): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import standin.ad.PlaceholderAdView;

/** show() puts the placeholder in a dialog over the activity: opened and exposed, clicked when tapped, closed from its close mark. */
public class UnifiedInterstitialAD {
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Ignored here, unlike GDT, which plays video ads by this option.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (GDTADManager.noFill.contains(posId)) {
                listener.onNoAD(new AdError(5004, "no fill"));
                return;
            }
            listener.onADReceive();
        });
    }

    public void show(Activity activity) {
        dialog = PlaceholderAdView.showInDialog(activity, () -> {
            if (listener == null) return;
            listener.onADOpened();
            listener.onADExposure();
        }, () -> {
            if (listener != null) listener.onADClicked();
        }, () -> {
            if (listener != null) listener.onADClosed();
        });
    }

    public void destroy() {
        if (dialog != null) dialog.dismiss();
        listener = null;
    }
}
