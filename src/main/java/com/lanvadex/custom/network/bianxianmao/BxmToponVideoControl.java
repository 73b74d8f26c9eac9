/*
 * Implements BxmAppNativeVideoControl on top of the framework's rewarded video ad, so the SDK's
 * app-native units can request a video by unit id. loadVideo creates a new ATRewardVideoAd,
 * registers a listener that turns each rewarded-video callback into the matching BxmAppNativeEvent
 * call, and starts loading. playVideo shows that ad only once it reports ready. The rewardVideoAd
 * field is the state shared by the two calls, so loadVideo must run first.
 */
package com.lanvadex.custom.network.bianxianmao;

import android.app.Activity;

import com.lanvadex.custom.network.bianxianmao.banner.BxmAppNativeEvent;
import com.lanvadex.custom.network.bianxianmao.banner.BxmAppNativeVideoControl;

import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

public class BxmToponVideoControl implements BxmAppNativeVideoControl {
    /**
     * Receives the translated events; every callback returns early when it is null.
     */
    public BxmAppNativeEvent bxmAppNativeEvent;

    /**
     * Replaced on each loadVideo call; playVideo reads it.
     */
    public ATRewardVideoAd rewardVideoAd;

    public BxmToponVideoControl(BxmAppNativeEvent event) {
        bxmAppNativeEvent = event;
    }

    @Override
    public void loadVideo(Activity activity, String unitId) {
        // Each call creates a new ad, so a repeated load replaces the ad and listener bound by the
        // previous call.
        rewardVideoAd = new ATRewardVideoAd(activity, unitId);
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                if (bxmAppNativeEvent == null) {
                    return;
                }
                bxmAppNativeEvent.onADLoad();
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                if (bxmAppNativeEvent == null) {
                    return;
                }
                // 1: video failed to load
                bxmAppNativeEvent.onError(1);
            }

            @Override
            public void onRewardedVideoAdPlayStart(com.anythink.core.api.ATAdInfo adInfo) {
                if (bxmAppNativeEvent == null) {
                    return;
                }
                bxmAppNativeEvent.onADShow();
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, com.anythink.core.api.ATAdInfo adInfo) {
                if (bxmAppNativeEvent == null) {
                    return;
                }
                // 2: video failed to play
                bxmAppNativeEvent.onError(2);
            }

            @Override
            public void onRewardedVideoAdPlayClicked(com.anythink.core.api.ATAdInfo adInfo) {
                if (bxmAppNativeEvent == null) {
                    return;
                }
                bxmAppNativeEvent.onADClick();
            }

            @Override
            public void onRewardedVideoAdPlayEnd(com.anythink.core.api.ATAdInfo adInfo) {
                if (bxmAppNativeEvent == null) {
                    return;
                }
                bxmAppNativeEvent.onVideoComplete();
            }

            @Override
            public void onRewardedVideoAdClosed(com.anythink.core.api.ATAdInfo adInfo) {
                if (bxmAppNativeEvent == null) {
                    return;
                }
                bxmAppNativeEvent.onADClose();
            }

            @Override
            public void onReward(com.anythink.core.api.ATAdInfo adInfo) {
                if (bxmAppNativeEvent == null) {
                    return;
                }
                bxmAppNativeEvent.onReward();
            }
        });

        // Loading is asynchronous; the event receiver learns the outcome through onADLoad or
        // onError(1).
        rewardVideoAd.load();
    }

    @Override
    public void playVideo(Activity activity, String unitId) {
        // When no ad has been loaded, or loading has not finished, this does nothing and reports
        // no event.
        if (rewardVideoAd != null && rewardVideoAd.isAdReady()) {
            rewardVideoAd.show(activity);
        }
    }
}
