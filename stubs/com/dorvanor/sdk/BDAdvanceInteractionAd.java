/* Stand-in for the public classes of the com.dorvanor.sdk ad SDK: only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.dorvanor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import standin.ad.PlaceholderAdView;

public class BDAdvanceInteractionAd {
    private final Activity activity;
    private final String adPosId;
    private BDAdvanceInteractionListener listener;
    private boolean loaded;
    private Dialog dialog;

    public BDAdvanceInteractionAd(Activity activity, String adPosId) {
        this.activity = activity;
        this.adPosId = adPosId;
    }

    public void setBdAdvanceInteractionListener(BDAdvanceInteractionListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final boolean fill = !PlaceholderAd.noFill.contains(adPosId);
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fill;
            if (fill) listener.onAdSuccess();
            else listener.onAdFailed();
        });
    }

    /** The placeholder in a dialog; its close mark closes it. */
    public void showAd() {
        if (!loaded) return;
        loaded = false;
        dialog = PlaceholderAdView.showInDialog(activity, () -> listener.onAdShow(), () -> listener.onAdClicked(), () -> listener.onAdClose());
    }

    public void destroy() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
