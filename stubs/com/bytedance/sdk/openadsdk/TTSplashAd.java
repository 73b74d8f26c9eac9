/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import standin.ad.PlaceholderAdView;

/** The splash view: shown once on screen, clicked when tapped, skipped from its close mark, over after 5 s. */
public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private View view;
    private AdInteractionListener listener;
    private boolean over;

    TTSplashAd(Context context) {
        view = new PlaceholderAdView(context, this::shown, () -> {
            if (listener != null) listener.onAdClicked(view, 1);
        }, () -> end(false));
    }

    private void shown() {
        if (listener != null) listener.onAdShow(view, 1);
        main.postDelayed(() -> end(true), 5000);
    }

    private void end(boolean timeOver) {
        if (over || listener == null) return;
        over = true;
        if (timeOver) listener.onAdTimeOver();
        else listener.onAdSkip();
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
