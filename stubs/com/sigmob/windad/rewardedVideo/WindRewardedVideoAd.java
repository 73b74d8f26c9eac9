/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, WindRewardAdRequest request) {
        final String id = request.getPlacementId();
        if (WindAds.noAnswer.contains(id)) return;
        final boolean fill = !WindAds.noFill.contains(id);
        main.post(() -> {
            if (listener == null) return;
            if (fill) {
                ready.add(id);
                listener.onVideoAdLoadSuccess(id);
            } else {
                listener.onVideoAdLoadError(new WindAdError(200000, "no fill"), id);
            }
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /**
     * Unlike the Sigmob SDK, which plays a video ad on screen, this stub shows nothing and ignores
     * the activity; it posts start, end and close, always with a completed reward.
     */
    public void show(Activity activity, WindRewardAdRequest request) {
        final String id = request.getPlacementId();
        ready.remove(id);
        main.post(() -> {
            if (listener == null) return;
            listener.onVideoAdPlayStart(id);
            listener.onVideoAdPlayEnd(id);
            listener.onVideoAdClosed(new WindRewardInfo(true), id);
        });
    }
}
