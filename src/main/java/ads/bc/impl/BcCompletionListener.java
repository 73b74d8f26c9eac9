/*
 * Calls startPlayback on the BCAdActivity once the MediaPlayer this listener is registered on
 * reaches the end of its media.
 */
package ads.bc.impl;

import android.media.MediaPlayer;

import com.zalnezo.ad.adapter.bc.BCAdActivity;

public class BcCompletionListener implements MediaPlayer.OnCompletionListener {
    public final BCAdActivity activity;

    public BcCompletionListener(BCAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.startPlayback();
    }
}
