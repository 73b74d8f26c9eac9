/* Stand-in for the TopOn (AnyThink) ad SDK (com.anythink): only the members the Arrow SDK and its custom-network adapters call; one placeholder ad per request, no network. */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;

/**
 * Loads through ATSDK.Request and serves each load to one show; without a custom adapter, show
 * displays nothing and only posts show, video start, video end and close on the main looper,
 * unlike the real SDK, which presents a full-screen ad.
 */
public class ATInterstitial {
    private final Context context;
    private final String placementId;
    private ATInterstitialListener listener;
    private ATSDK.Request request;

    public ATInterstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        request = new ATSDK.Request(placementId);
        request.load(context, null, () -> listener.onInterstitialAdLoaded(),
                (code, msg) -> listener.onInterstitialAdLoadFail(new AdError(code, msg, "", "")));
    }

    public boolean isAdReady() {
        return request != null && request.ready();
    }

    public void show(Activity activity) {
        final ATSDK.Request req = request;
        request = null;
        if (req == null || !req.ready()) {
            listener.onInterstitialAdVideoError(new AdError("4005", "ad not ready", "", ""));
            return;
        }
        if (req.adapter instanceof CustomInterstitialAdapter) {
            CustomInterstitialAdapter adapter = (CustomInterstitialAdapter) req.adapter;
            adapter.mImpressListener = new CustomInterstitialEventListener() {
                @Override
                public void onInterstitialAdShow() {
                    listener.onInterstitialAdShow(req.info());
                }

                @Override
                public void onInterstitialAdClicked() {
                    listener.onInterstitialAdClicked(req.info());
                }

                @Override
                public void onInterstitialAdClose() {
                    listener.onInterstitialAdClose(req.info());
                }
            };
            adapter.show(activity);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onInterstitialAdShow(req.info());
            listener.onInterstitialAdVideoStart(req.info());
            listener.onInterstitialAdVideoEnd(req.info());
            listener.onInterstitialAdClose(req.info());
        });
    }
}
