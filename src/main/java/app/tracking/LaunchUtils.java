/*
 * Static helpers for launch and install-date checks. They find this app's launcher activity, count
 * local calendar days between two times, and test whether the first install was today or
 * yesterday. AdStatsManager uses the install checks to gate install-day tracking and the
 * next-day-open event.
 */
package app.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.device.info.DeviceTool;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class LaunchUtils {
    public static String getLauncherActivityName(Context context){
        String activityName = "";
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(resolveIntent, 0);

        // Returns the first launcher activity in this package, or an empty string if there is
        // none.
        for (int i = 0; i < list.size(); i++) {
            String className = list.get(i).activityInfo.name;
            String packageName = list.get(i).activityInfo.packageName;
            if(context.getPackageName().equals(packageName)){
                activityName = className;
                break;
            }
        }

        return activityName;
    }

    // Number of calendar days between the two times in the default time zone
    public static int daysBetween(long smallDate, long bigDate) {
        try {
            long TIME1970 = TimeZone.getDefault().getRawOffset();
            // Shifting both times by the zone's raw offset before whole-day division counts the
            // local midnights crossed, so 23:00 and 01:00 the next day give 1. The raw offset
            // ignores daylight saving.
            return (int) Math.abs((bigDate+ TIME1970)/(1000 * 3600 * 24)-(smallDate+TIME1970)/(1000 * 3600 * 24));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Calls a named class's static getPlacementId with the map's "adsource_id" as a string.
     * Returns an empty string when the key is absent or the call fails.
     */
    public static String getPlacementIdFromAdSource(HashMap<String,Object> extra){
        if(extra!=null&&extra.containsKey("adsource_id")){
            try {
                String sourceId = extra.get("adsource_id").toString();
                Class<?> cls = Class.forName("com.lanvadex.custom.network.AdInfoHolder");
                Method methodGetPlacementId = cls.getMethod("getPlacementId",String.class);
                return (String) methodGetPlacementId.invoke(null,sourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static boolean isInstalledToday(Context context){
        boolean result = false;
        long installTime = DeviceTool.getFirstInstallTime(context);
        long currentTime = System.currentTimeMillis();
        long dayDiff = daysBetween(installTime,currentTime);
        // daysBetween returns a distance with no sign, and its -1 error value equals neither 0 nor
        // 1.
        result = dayDiff==0;
        return result;
    }

    public static boolean isInstalledYesterday(Context context){
        boolean result = false;
        long installTime = DeviceTool.getFirstInstallTime(context);
        long currentTime = System.currentTimeMillis();
        long dayDiff = daysBetween(installTime,currentTime);
        result = dayDiff==1;
        return result;
    }
}
