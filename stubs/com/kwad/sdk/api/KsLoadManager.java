/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * Each load checks KsAdSDK.noFill for the scene's position id when called, then posts to the main
 * looper either a one-element list or error 40003, so changing noFill afterwards does not alter a
 * pending answer. The scene's ad count is ignored, whereas the real SDK fetches ads from its
 * servers.
 */
public class KsLoadManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);
        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);
        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);
        void onDrawAdLoad(List<KsDrawAd> list);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);
        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    private boolean fills(KsScene scene) {
        return !KsAdSDK.noFill.contains(scene.getPosId());
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        boolean fill = fills(scene);
        main.post(() -> {
            if (fill) listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd()));
            else listener.onError(40003, "no fill");
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        boolean fill = fills(scene);
        main.post(() -> {
            if (fill) listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd()));
            else listener.onError(40003, "no fill");
        });
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        boolean fill = fills(scene);
        main.post(() -> {
            if (fill) listener.onFeedAdLoad(Collections.singletonList(new KsFeedAd()));
            else listener.onError(40003, "no fill");
        });
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        boolean fill = fills(scene);
        main.post(() -> {
            if (fill) listener.onDrawAdLoad(Collections.singletonList(new KsDrawAd()));
            else listener.onError(40003, "no fill");
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        boolean fill = fills(scene);
        main.post(() -> {
            if (fill) listener.onSplashScreenAdLoad(new KsSplashScreenAd());
            else listener.onError(40003, "no fill");
        });
    }
}
