/* Stand-in for the TopOn (AnyThink) ad SDK (com.anythink): only the members the Arrow SDK and its custom-network adapters call; one placeholder ad per request, no network. */
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.Map;

import standin.ad.PlaceholderAdView;

public class ATNative {
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra;
    private ATSDK.Request request;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void makeAdRequest() {
        request = new ATSDK.Request(placementId);
        request.load(context, localExtra, () -> listener.onNativeAdLoaded(),
                (code, msg) -> listener.onNativeAdLoadFail(new AdError(code, msg, "", "")));
    }

    /** The loaded ad, once; null before it loaded or when it was taken. */
    public NativeAd getNativeAd() {
        ATSDK.Request req = request;
        if (req == null || !req.loaded) return null;
        request = null;
        CustomNativeAd ad = null;
        if (req.adapter != null) {
            BaseAd[] ads = req.adapter.getCachedAds();
            if (ads == null || ads.length == 0 || !(ads[0] instanceof CustomNativeAd)) return null;
            ad = (CustomNativeAd) ads[0];
        }
        // Without an adapter, a placeholder stands in for a network's ad.
        return new NativeAd(req, ad == null ? new Placeholder() : ad);
    }

    /** The stand-in's own native ad: the placeholder view. */
    static class Placeholder extends CustomNativeAd {
        @Override
        public boolean isNativeExpress() {
            return true;
        }

        @Override
        public View getAdMediaView(Object... objects) {
            android.view.ViewGroup parent = (android.view.ViewGroup) objects[0];
            // Its impression is counted by NativeAd.prepare.
            return new PlaceholderAdView(parent.getContext(), () -> { }, this::notifyAdClicked, this::notifyAdDislikeClick);
        }

        @Override
        public void destroy() {
            eventReceiver = null;
        }
    }
}
