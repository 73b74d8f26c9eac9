/*
 * Reports a MediaPlayer playback failure as a NETWORK_ERROR through BCAdActivity's static
 * adListener, and skips the report when that listener is null.
 */
package ads.bc.impl;

import android.media.MediaPlayer;

import app.ad.adapter.AdErrorCode;
import app.ad.result.AdError2;
import com.zalnezo.ad.adapter.bc.BCAdActivity;

public class BcErrorListener implements MediaPlayer.OnErrorListener {
    public final BCAdActivity activity;

    public BcErrorListener(BCAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (BCAdActivity.adListener != null) {
            BCAdActivity.adListener.onAdError(activity.getAdShowInfo(), new AdError2(AdErrorCode.NETWORK_ERROR, "bc play rv error"));
        }
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call its
        // OnCompletionListener if one is set.
        return false;

    }
}
