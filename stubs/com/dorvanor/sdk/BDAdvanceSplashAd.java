/* Stand-in for the public classes of the com.dorvanor.sdk ad SDK: only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.dorvanor.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

public class BDAdvanceSplashAd {
    private final ViewGroup container;
    private final String adPosId;
    private final TextView skipView;
    private BDAdvanceSplashListener listener;

    public BDAdvanceSplashAd(Activity activity, String adPosId, ViewGroup container, TextView skipView, String skipText) {
        this.container = container;
        this.adPosId = adPosId;
        this.skipView = skipView;
        skipView.setText(skipText);
    }

    public void setCsjAcceptedSize(int width, int height) {
        // The placeholder fills its container whatever size is accepted.
    }

    public void setSplashListener(BDAdvanceSplashListener listener) {
        this.listener = listener;
    }

    /** Draws the placeholder into the container: loaded and shown; the skip view or the close mark closes it. */
    public void loadAD() {
        PlaceholderAd.load(container, adPosId, new PlaceholderAd.Events() {
            public void failed() {
                listener.onAdFailed();
            }

            public void shown() {
                skipView.bringToFront();
                skipView.setOnClickListener(v -> listener.onClose());
                listener.onAdSuccess();
                listener.onAdShow();
            }

            public void clicked() {
                listener.onAdClicked();
            }

            public void closed() {
                listener.onClose();
            }
        });
    }
}
