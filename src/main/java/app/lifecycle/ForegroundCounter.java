/*
 * Counts activities that are between resume and pause by adding one on each resume and taking one
 * away on each pause. AdStatsManager polls this count from a worker thread to tell foreground from
 * background.
 */
package app.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

public class ForegroundCounter extends ActivityLifecycleAdapter{
    public volatile AtomicInteger resumedCount = new AtomicInteger(0);

    public int getResumedCount(){
        try {
            return resumedCount.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        resumedCount.decrementAndGet();
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        resumedCount.incrementAndGet();
    }
}
