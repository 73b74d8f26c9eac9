/*
 * Once the video is prepared, caps the countdown at the video's length in whole seconds, shows the
 * time label and posts the first BcCountdownTask one second later.
 */
package ads.bc.impl;

import android.media.MediaPlayer;
import android.view.View;

import com.zalnezo.ad.adapter.bc.BCAdActivity;

public class BcPrepareListener implements MediaPlayer.OnPreparedListener {
    public final BCAdActivity activity;

    public BcPrepareListener(BCAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        int videoSeconds = activity.videoView.getDuration() / 1000;
        // A 14,500 ms video gives 14 after integer division, so a 30-second countdown is cut to 14
        // while a 10-second one is kept.
        if (videoSeconds < activity.durationSeconds) {
            activity.durationSeconds = videoSeconds;
        }
        activity.timeLabel.setVisibility(View.VISIBLE);
        activity.mainHandler.postDelayed(new BcCountdownTask(activity), 1000L);

    }
}
