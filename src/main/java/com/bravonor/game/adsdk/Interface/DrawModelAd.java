/*
 * A network-neutral contract for a draw ad. The caller attaches interaction and video listeners,
 * asks for rendering, takes the resulting view, controls whether video play can be interrupted and
 * the slide interval, and finally destroys the ad.
 */
package com.bravonor.game.adsdk.Interface;

import android.view.View;

/** A draw (vertical video feed) ad of any network, as handed to the caller. */
public interface DrawModelAd {
    /**
     * Each callback names the view it concerns. A render failure carries a message and code, and a
     * render success carries the view's width and height.
     */
    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * Adds a dismiss event. The two setExpressInteractionListener overloads accept either kind of
     * listener.
     */
    interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    /**
     * Video playback events from load, through start, pause, resume and progress, to completion,
     * plus a retry click and an error with two codes.
     */
    interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int code, int extra);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    void destroy();

    View getExpressAdView();

    void render();

    void setCanInterruptVideoPlay(boolean canInterruptVideoPlay);

    void setExpressInteractionListener(AdInteractionListener listener);

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void setSlideIntervalTime(int time);

    void setVideoAdListener(ExpressVideoAdListener listener);
}
