/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import standin.ad.PlaceholderAdView;

/** An express ad: render() answers with the placeholder view (banner, native), or showInteractionExpressAd shows it in a dialog (interstitial). */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExpressAdInteractionListener listener;
    private Dialog dialog;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    private void shown(View v) {
        if (listener != null) listener.onAdShow(v, 1);
    }

    private void clicked() {
        if (listener != null) listener.onAdClicked(null, 1);
    }

    private void dismissed() {
        if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
    }

    public void render() {
        main.post(() -> {
            if (listener == null) return;
            View[] view = new View[1];
            view[0] = new PlaceholderAdView(context, () -> shown(view[0]), this::clicked, this::dismissed);
            listener.onRenderSuccess(view[0], 320, 160);
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        dialog = PlaceholderAdView.showInDialog(activity, () -> shown(null), this::clicked, this::dismissed);
    }

    public void destroy() {
        if (dialog != null) dialog.dismiss();
        listener = null;
    }
}
