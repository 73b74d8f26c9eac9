/* Stand-in for the public classes of the com.dorvanor.sdk ad SDK: only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.dorvanor.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BDAdvanceRewardAd {
    private final String adPosId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BDAdvanceRewardListener listener;
    private boolean loaded;

    public BDAdvanceRewardAd(Activity activity, String adPosId) {
        this.adPosId = adPosId;
    }

    public void setBdAdvanceRewardListener(BDAdvanceRewardListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final boolean fill = !PlaceholderAd.noFill.contains(adPosId);
        main.post(() -> {
            loaded = fill;
            if (fill) listener.onAdLoad();
            else listener.onAdFailed();
        });
    }

    /** Plays the placeholder video: shown, completed, rewarded, closed. */
    public void showAd() {
        if (!loaded) return;
        loaded = false;
        main.post(() -> {
            listener.onAdShow();
            listener.onPlayCompleted();
            listener.onReward();
            listener.onAdClose();
        });
    }
}
