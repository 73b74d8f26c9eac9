/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

public class WindFullScreenVideoAd {
    private static final WindFullScreenVideoAd INSTANCE = new WindFullScreenVideoAd();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> ready = new HashSet<>();
    private WindFullScreenVideoAdListener listener;

    public static WindFullScreenVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, WindFullScreenAdRequest request) {
        final String id = request.getPlacementId();
        if (WindAds.noAnswer.contains(id)) return;
        final boolean fill = !WindAds.noFill.contains(id);
        main.post(() -> {
            if (listener == null) return;
            if (fill) {
                ready.add(id);
                listener.onFullScreenVideoAdLoadSuccess(id);
            } else {
                listener.onFullScreenVideoAdLoadError(new WindAdError(200000, "no fill"), id);
            }
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /**
     * Unlike the Sigmob SDK, which plays a video ad on screen, this stub shows nothing and ignores
     * the activity; it only posts play start, end and close at once.
     */
    public void show(Activity activity, WindFullScreenAdRequest request) {
        final String id = request.getPlacementId();
        ready.remove(id);
        main.post(() -> {
            if (listener == null) return;
            listener.onFullScreenVideoAdPlayStart(id);
            listener.onFullScreenVideoAdPlayEnd(id);
            listener.onFullScreenVideoAdClosed(id);
        });
    }
}
