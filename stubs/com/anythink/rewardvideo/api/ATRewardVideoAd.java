/* Stand-in for the TopOn (AnyThink) ad SDK (com.anythink): only the members the Arrow SDK and its custom-network adapters call; one placeholder ad per request, no network. */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;

/**
 * Loads through ATSDK.Request and serves each load to one show; without a custom adapter, show
 * plays nothing and only posts play start, play end, reward and close on the main looper, so the
 * reward always arrives, unlike the real SDK, which plays a video ad first.
 */
public class ATRewardVideoAd {
    private final Context context;
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATSDK.Request request;

    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        request = new ATSDK.Request(placementId);
        request.load(context, null, () -> listener.onRewardedVideoAdLoaded(),
                (code, msg) -> listener.onRewardedVideoAdFailed(new AdError(code, msg, "", "")));
    }

    public boolean isAdReady() {
        return request != null && request.ready();
    }

    public void show(Activity activity) {
        final ATSDK.Request req = request;
        request = null;
        if (req == null || !req.ready()) {
            listener.onRewardedVideoAdPlayFailed(new AdError("4005", "ad not ready", "", ""), null);
            return;
        }
        if (req.adapter instanceof CustomRewardVideoAdapter) {
            CustomRewardVideoAdapter adapter = (CustomRewardVideoAdapter) req.adapter;
            adapter.mImpressionListener = new CustomRewardedVideoEventListener() {
                @Override
                public void onRewardedVideoAdPlayStart() {
                    listener.onRewardedVideoAdPlayStart(req.info());
                }

                @Override
                public void onRewardedVideoAdPlayEnd() {
                    listener.onRewardedVideoAdPlayEnd(req.info());
                }

                @Override
                public void onRewardedVideoAdPlayClicked() {
                    listener.onRewardedVideoAdPlayClicked(req.info());
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    listener.onRewardedVideoAdClosed(req.info());
                }

                @Override
                public void onReward() {
                    listener.onReward(req.info());
                }
            };
            adapter.show(activity);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRewardedVideoAdPlayStart(req.info());
            listener.onRewardedVideoAdPlayEnd(req.info());
            listener.onReward(req.info());
            listener.onRewardedVideoAdClosed(req.info());
        });
    }
}
