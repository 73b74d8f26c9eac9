/* Stand-in for the GDT ad SDK (com.qq.e): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import standin.ad.PlaceholderAdView;

/** fetchAndShowIn loads and puts the placeholder in the container: presented and exposed once on screen, clicked when tapped, dismissed from its close mark or after 5 s. */
public class SplashAD {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private boolean dismissed;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        main.post(() -> {
            if (GDTADManager.noFill.contains(posId)) {
                listener.onNoAD(new AdError(5004, "no fill"));
                return;
            }
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            container.addView(new PlaceholderAdView(activity, () -> {
                listener.onADPresent();
                listener.onADExposure();
                main.postDelayed(this::dismiss, 5000);
            }, listener::onADClicked, this::dismiss), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        listener.onADDismissed();
    }
}
