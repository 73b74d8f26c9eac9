/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class KsDrawAd {
    private AdInteractionListener listener;
    private View view;

    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onVideoPlayStart();
        void onVideoPlayEnd();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The full-screen draw card (one per ad): once on screen it is shown and its placeholder video plays through; clicked when tapped, removed from its close mark. */
    public View getDrawView(Context context) {
        if (view != null) return view;
        view = PlaceholderAd.view(context, () -> {
            if (listener != null) listener.onAdClicked();
        }, () -> {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener == null) return;
                // Start and end fire together on the first attach; the real video plays over time.
                listener.onAdShow();
                listener.onVideoPlayStart();
                listener.onVideoPlayEnd();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
