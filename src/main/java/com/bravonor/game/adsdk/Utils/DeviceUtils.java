/*
 * Lists the installed non-system apps, each with its label, package name, version name,
 * first-install time and last-update time.
 */
package com.bravonor.game.adsdk.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bravonor.game.adsdk.bean.userAppInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {
    /** The apps the user installed (system apps left out). */
    public static List<userAppInfo> getUserApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<userAppInfo> apps = new ArrayList<>();
        // Flag 0 asks for no extra package data. On newer Android versions, package visibility
        // rules limit which packages this call returns.
        for (PackageInfo p : pm.getInstalledPackages(0)) {
            // Skips packages without application info as well as system ones. Updated system apps
            // still carry FLAG_SYSTEM, so they are dropped too.
            if (p.applicationInfo == null || (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            userAppInfo app = new userAppInfo();
            // loadLabel returns a CharSequence, and String.valueOf turns it into text.
            app.setAppName(String.valueOf(p.applicationInfo.loadLabel(pm)));
            app.setPackageName(p.packageName);
            app.setVersionName(p.versionName);
            app.setFirstInstallTime(p.firstInstallTime);
            app.setLastUpdateTime(p.lastUpdateTime);
            apps.add(app);
        }
        return apps;
    }
}
