/*
 * Runs one second of the ad's countdown: it lowers the activity's durationSeconds, shows the new
 * value in timeLabel and schedules a fresh task on mainHandler.
 */
package ads.bc.impl;

import com.zalnezo.ad.adapter.bc.BCAdActivity;

public class BcCountdownTask implements Runnable {

    public final BCAdActivity activity;

    public BcCountdownTask(BCAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.durationSeconds--;
        activity.timeLabel.setText(activity.durationSeconds + "");
        // With durationSeconds at 3, successive runs show 2, 1 and 0 and reschedule; the fourth
        // run takes it below zero and calls startPlayback instead of posting again.
        if (activity.durationSeconds >= 0) {
            activity.mainHandler.postDelayed(new BcCountdownTask(activity), 1000L);
        } else {
            activity.startPlayback();
        }
    }

}
