/* Stand-in for the TopOn (AnyThink) ad SDK (com.anythink): only the members the Arrow SDK and its custom-network adapters call; one placeholder ad per request, no network. */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import standin.ad.PlaceholderAdView;

/**
 * The fetch timeout reaches only a custom splash adapter; without one, show adds a placeholder
 * view that dismisses itself after COUNTDOWN_MS or on its close action, where the real SDK renders
 * a network splash ad.
 */
public class ATSplashAd {
    /** How long the placeholder splash counts down before it dismisses itself. */
    public static final long COUNTDOWN_MS = 3000;
    private final Context context;
    private final String placementId;
    private final ATSplashAdListener listener;
    private final int fetchAdTimeout;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ATSDK.Request request;
    private Runnable countdown;

    /**
     * The mediation request info is ignored here, unlike the real SDK, which uses it for a
     * fallback ad source.
     */
    public ATSplashAd(Context context, String placementId, ATMediationRequestInfo info, ATSplashAdListener listener, int fetchAdTimeout) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
        this.fetchAdTimeout = fetchAdTimeout;
    }

    public void loadAd() {
        request = new ATSDK.Request(placementId);
        request.beforeLoad = adapter -> ((CustomSplashAdapter) adapter).setFetchAdTimeout(fetchAdTimeout);
        request.load(context, null, () -> listener.onAdLoaded(),
                (code, msg) -> listener.onNoAdError(new AdError(code, msg, "", "")));
    }

    public boolean isAdReady() {
        return request != null && request.ready();
    }

    public void show(Activity activity, final ViewGroup container) {
        final ATSDK.Request req = request;
        if (req == null || !req.ready()) {
            return;
        }
        if (req.adapter instanceof CustomSplashAdapter) {
            ((CustomSplashAdapter) req.adapter).internalShow(activity, container, new CustomSplashEventListener() {
                @Override
                public void onSplashAdShow() {
                    listener.onAdShow(req.info());
                }

                @Override
                public void onSplashAdDismiss() {
                    listener.onAdDismiss(req.info());
                }

                @Override
                public void onDeeplinkCallback(boolean isSuccess) {
                }

                @Override
                public void onSplashAdClicked() {
                    listener.onAdClick(req.info());
                }
            });
            return;
        }
        final PlaceholderAdView view = new PlaceholderAdView(activity, () -> listener.onAdShow(req.info()),
                () -> listener.onAdClick(req.info()), () -> dismiss(container, req));
        container.addView(view, -1, -1);
        countdown = () -> dismiss(container, req);
        main.postDelayed(countdown, COUNTDOWN_MS);
    }

    private void dismiss(ViewGroup container, ATSDK.Request req) {
        if (countdown == null) return;
        main.removeCallbacks(countdown);
        countdown = null;
        container.removeAllViews();
        listener.onAdDismiss(req.info());
    }

    public void onDestory() {
        if (countdown != null) main.removeCallbacks(countdown);
        countdown = null;
        if (request != null && request.adapter != null) request.adapter.destory();
        request = null;
    }
}
