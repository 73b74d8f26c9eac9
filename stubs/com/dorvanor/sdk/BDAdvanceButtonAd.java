/* Stand-in for the public classes of the com.dorvanor.sdk ad SDK: only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.dorvanor.sdk;

import android.app.Activity;
import android.view.ViewGroup;

public class BDAdvanceButtonAd extends BDAdvanceBaseAppNative {
    private final ViewGroup container;
    private final String adPosId;
    private BDAdvanceButtonListener listener;

    public BDAdvanceButtonAd(Activity activity, ViewGroup container, String adPosId) {
        this.container = container;
        this.adPosId = adPosId;
    }

    public void setBdAdvanceButtonListener(BDAdvanceButtonListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlaceholderAd.load(container, adPosId, new PlaceholderAd.Events() {
            public void failed() {
                if (listener != null) listener.onAdFailed();
            }

            public void shown() {
                if (listener != null) listener.onAdShow();
            }

            public void clicked() {
                if (listener != null) listener.onAdClicked();
            }

            public void closed() {
                if (listener != null) listener.onActivityClosed();
            }
        });
    }
}
