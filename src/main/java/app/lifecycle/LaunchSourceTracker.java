/*
 * Works out how the app was opened when the launcher activity is created, and logs
 * "arrow_app_open" with that source and a withdraw flag. AdStatsManager registers one instance
 * with the launcher activity's name. If no name is found, it calls reportOpenSource("launcher")
 * directly.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tracking.AdStatsManager;
import stats.core.StatsPrefs;

import java.util.HashMap;

public class LaunchSourceTracker extends ActivityLifecycleAdapter {
    /**
     * The event goes out after a one-second delay on AdStatsManager's pool. withdraw is 1 for cash
     * users and 0 otherwise.
     */
    public static void reportOpenSource(String source){
        try {
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("withdraw",StatsPrefs.isCashUser()?1:0);
            extra.put("from",source);
            AdStatsManager.getInstance().logEventDelayed("arrow_app_open",extra,1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String activityName;
    public LaunchSourceTracker(@NonNull String activityName) {
        this.activityName = activityName;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // The checks run in order. A null intent counts as launcher, then an "arrow_open_from"
        // extra of "notification" wins, then source bounds mean launcher, and anything else counts
        // as third party.
        if (activityName.equals(activity.getClass().getCanonicalName())) {
            Intent intent = activity.getIntent();
            if(intent==null){
                reportOpenSource("launcher");
                return;
            }
            String notificationFrom = intent.getStringExtra("arrow_open_from");
            if(!TextUtils.isEmpty(notificationFrom)){
                if("notification".equals(notificationFrom)){
                    reportOpenSource("notification");
                    return;
                }
            }

            // Launcher icons pass the icon bounds; other callers usually do not
            if(intent.getSourceBounds()!=null){
                reportOpenSource("launcher");
                return;
            }

            reportOpenSource("thirdparty");
            return;
        }
    }
}
