/* Stand-in for the Baidu ad SDK (com.baidu.mobads): only the members the KJ ad SDK calls; one placeholder ad per request, no network. */
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/** A load answers on the main looper; showing plays the placeholder video at once: shown, complete (the caller's reward point), closed. */
public class RewardVideoAd {
    /** Ad place ids a run switches to "no fill": their loads answer onAdFailed. */
    public static final Set<String> noFill = new HashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adPlaceId;
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (noFill.contains(adPlaceId)) {
                listener.onAdFailed("no fill");
                return;
            }
            listener.onVideoDownloadSuccess();
        });
    }

    /**
     * Fires every callback at once with no video, unlike Baidu, which plays the ad.
     */
    public void show() {
        main.post(() -> {
            listener.onAdShow();
            listener.playCompletion();
            listener.onAdClose(1f);
        });
    }

    public interface RewardVideoAdListener {
        void onVideoDownloadSuccess();

        void onAdFailed(String reason);

        void onAdShow();

        void onAdClick();

        void playCompletion();

        void onAdClose(float playScale);
    }
}
