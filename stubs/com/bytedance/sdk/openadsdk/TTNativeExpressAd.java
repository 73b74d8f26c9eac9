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

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExpressAdInteractionListener listener;
    private Dialog dialog;
    private View view;
    private TTAdDislike.DislikeInteractionCallback dislike;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    /**
     * Ignored here; the real SDK rotates carousel banners at this interval.
     */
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
        if (dislike != null) dislike.onSelected(0, "不感兴趣");
    }

    /** The placeholder view, the same one render() answers with. */
    public View getExpressAdView() {
        if (view == null) view = new PlaceholderAdView(context, () -> shown(view), this::clicked, this::dismissed);
        return view;
    }

    public void render() {
        main.post(() -> {
            if (listener == null) return;
            // The size is always 320 by 160; the real SDK reports the size it rendered.
            listener.onRenderSuccess(getExpressAdView(), 320, 160);
        });
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    /** The placeholder is no video: the listener hears nothing. */
    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    /** Closing the placeholder from its close mark answers the dislike callback as a choice. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public void showInteractionExpressAd(Activity activity) {
        dialog = PlaceholderAdView.showInDialog(activity, () -> shown(null), this::clicked, this::dismissed);
    }

    public void destroy() {
        if (dialog != null) dialog.dismiss();
        listener = null;
    }
}
