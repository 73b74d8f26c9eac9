/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class KsFeedAd {
    private AdInteractionListener listener;
    private KsAdVideoPlayConfig videoPlayConfig;

    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onDislikeClicked();
    }

    /** How the feed's video plays; the placeholder card has no video. */
    public void setVideoPlayConfig(KsAdVideoPlayConfig videoPlayConfig) {
        this.videoPlayConfig = videoPlayConfig;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The feed card: shown once it is on screen, clicked when tapped, disliked from its close mark (which removes it). */
    public View getFeedView(Context context) {
        View[] card = new View[1];
        card[0] = PlaceholderAd.view(context, () -> {
            if (listener != null) listener.onAdClicked();
        }, () -> {
            if (card[0].getParent() instanceof ViewGroup) ((ViewGroup) card[0].getParent()).removeView(card[0]);
            if (listener != null) listener.onDislikeClicked();
        });
        card[0].addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return card[0];
    }
}
