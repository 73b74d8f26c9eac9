/* Stand-in for the public classes of the com.dorvanor.sdk ad SDK: only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.dorvanor.sdk;

import android.app.Activity;
import android.view.ViewGroup;

public class BDAdvanceBannerAd {
    private final ViewGroup container;
    private final String adPosId;
    private BDAdvanceBannerListener listener;
    private boolean destroyed;

    public BDAdvanceBannerAd(Activity activity, ViewGroup container, String adPosId) {
        this.container = container;
        this.adPosId = adPosId;
    }

    public void setBDAdvanceBannerListener(BDAdvanceBannerListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        PlaceholderAd.load(container, adPosId, new PlaceholderAd.Events() {
            public void failed() {
                if (listener != null && !destroyed) listener.onAdFailed();
            }

            public void shown() {
                if (listener != null && !destroyed) listener.onAdShow();
            }

            public void clicked() {
                if (listener != null && !destroyed) listener.onAdClicked();
            }

            public void closed() {
                if (listener != null && !destroyed) listener.onDislike();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
