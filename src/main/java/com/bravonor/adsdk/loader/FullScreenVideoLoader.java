/*
 * Loads one full-screen video ad for a numeric position id and relays its lifecycle to two
 * listeners: interactionListener gets app-facing events, and rewardListener gets reports tagged
 * "ks". The constructor starts the request. On success, the first ad is stored in fullScreenAd,
 * announced as ready and wired to a play-event listener. A Timer then polls it once a second until
 * it reports enabled, and at that point fires the cached callback. On failure or an empty result
 * the timer is cancelled instead.
 */
package com.bravonor.adsdk.loader;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bravonor.game.adsdk.Interface.KjFullScreenVideoAdInteractionListener;
import com.bravonor.game.adsdk.Interface.RewardStateListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 快手的全屏视频加载类
 */
public class FullScreenVideoLoader {
    public String posId;
    public KjFullScreenVideoAdInteractionListener interactionListener;
    public RewardStateListener rewardListener;
    public KsFullScreenVideoAd fullScreenAd;
    public String adTag;
    public int slotType;
    /**
     * The failure paths and the polling task share this timer; once cancelled, a java.util.Timer
     * accepts no new tasks.
     */
    public Timer timer = new Timer();

    public FullScreenVideoLoader(Activity activity, String posId, KjFullScreenVideoAdInteractionListener interactionListener, RewardStateListener rewardListener, String adTag, int slotType) {
        this.posId = posId;
        this.interactionListener = interactionListener;
        this.rewardListener = rewardListener;
        this.adTag = adTag;
        this.slotType = slotType;
        loadFullScreenAd();
    }

    private void loadFullScreenAd() {
        // Cleared before the request, so it stays null until a non-empty result arrives.
        fullScreenAd = null;
        KsScene scene = new KsScene.Builder(Long.parseLong(posId)).build();
        KsLoadManager manager = KsAdSDK.getLoadManager();
        // If the SDK returns no load manager, nothing is requested and neither listener is ever
        // called.
        if (manager != null) {
            manager.loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // interactionListener hears a failure only when adTag is exactly the empty
                    // string; a non-empty or null tag sends failures to rewardListener alone.
                    if ("".equals(adTag)) {
                        interactionListener.onFailed(s);
                    }
                    rewardListener.error("ks", s, adTag, posId, i + "", slotType);
                    timer.cancel();
                }

                @Override
                public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                    if (list != null && list.size() > 0) {
                        // Only the first ad is kept, and any further ads in the list are ignored.
                        fullScreenAd = list.get(0);
                        onAdLoaded(fullScreenAd);
                    } else {
                        if ("".equals(adTag)) {
                            interactionListener.onFailed("未匹配到合适广告，请稍后再试");
                        }
                        // An empty result is reported with the fixed code "40409" instead of an
                        // SDK code.
                        rewardListener.error("ks", "未匹配到合适广告，请稍后再试", adTag, posId, "40409", slotType);
                        timer.cancel();
                    }
                }
            });
        }

    }

    private void onAdLoaded(KsFullScreenVideoAd fullVideoAd) {
        if (fullVideoAd != null) {
            // Success is signalled before the play listener is attached; readyShow receives the
            // SDK ad object itself.
            interactionListener.onAdLoadSuccess();
            rewardListener.readyShow(true, fullVideoAd, "ks");
            fullVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    interactionListener.onAdVideoClick();
                    rewardListener.click("ks",posId,"fullscreenvideo");
                }

                @Override
                public void onPageDismiss() {
                    interactionListener.onAdClose();
                }

                @Override
                public void onSkippedVideo() {
                    interactionListener.onSkippedVideo();
                }

                @Override
                public void onVideoPlayEnd() {
                    interactionListener.onVideoComplete();
                }

                // Playback errors are not forwarded to either listener.
                @Override
                public void onVideoPlayError(int i, int i1) {

                }

                @Override
                public void onVideoPlayStart() {
                    // onAdShow and the show report fire when the video starts playing.
                    interactionListener.onAdShow();
                    rewardListener.show("ks",posId,"fullscreenvideo");
                }
            });
            // 每秒检查一次视频是否已缓存完成
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, so onFullVideooCached is called
                    // off the main thread; the first check is at 1000 ms and then every 1000 ms,
                    // so an ad that becomes enabled at 2.5 s is reported at the 3 s tick.
                    if (fullScreenAd.isAdEnable()) {
                        interactionListener.onFullVideooCached();
                        timer.cancel();
                    }
                }
            }, 1000, 1000);
        }
    }

}
