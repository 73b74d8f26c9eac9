/*
 * Passes a MediaPlayer playback error to the owning view's event listener as a failure, when a
 * listener is set.
 */
package app.ad.xgbanner;

import android.media.MediaPlayer;

public class VideoErrorListener implements MediaPlayer.OnErrorListener {

    public final XgNativeAdView owner;

    public VideoErrorListener(XgNativeAdView nativeAdView) {

        owner = nativeAdView;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        BannerAdBase.BannerEventListener listener = owner.eventListener;

        if (listener != null) {

            listener.onFailed("video play error");
        }

        // Returning false marks the error as not handled, so the player's default error handling
        // still runs.
        return false;
    }
}
