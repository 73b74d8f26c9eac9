/* Stand-in for the TopOn (AnyThink) ad SDK (com.anythink): only the members the Arrow SDK and its custom-network adapters call; one placeholder ad per request, no network. */
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATSDK;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class NativeAd {
    private final ATSDK.Request request;
    private final CustomNativeAd ad;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private ATNativeAdView adView;

    NativeAd(ATSDK.Request request, CustomNativeAd ad) {
        this.request = request;
        this.ad = ad;
        ad.eventReceiver = new Runnable[]{
                () -> {
                    if (eventListener != null) eventListener.onAdClicked(adView, request.info());
                },
                () -> {
                    if (dislikeListener != null) dislikeListener.onAdCloseButtonClick(adView, request.info());
                }};
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        adView = view;
        View content = renderer.createView(view.getContext(), request.info().getNetworkFirmId());
        if (content.getParent() == null) {
            view.addView(content, -1, -1);
        }
        renderer.renderAdView(content, ad);
    }

    /** Readies the rendered view for the user: the impression is counted here. */
    public void prepare(ATNativeAdView view) {
        adView = view;
        if (eventListener != null) eventListener.onAdImpressed(view, request.info());
    }

    public void destory() {
        ad.destroy();
    }
}
