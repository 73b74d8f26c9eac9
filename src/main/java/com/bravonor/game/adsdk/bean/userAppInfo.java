/*
 * Describes one installed app: its name, package, version name, and first install and last update
 * times. The time setters take epoch milliseconds and store formatted text, so the matching
 * getters return strings, not numbers.
 */
package com.bravonor.game.adsdk.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class userAppInfo {
    public String  appName;
    public String  lastUpdateTime;
    public String  versionName;
    public String  firstInstallTime;
    public String  packageName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        // The format uses the device's default time zone. A value of 0 gives "1970-01-01 00:00:00"
        // only where that zone is UTC. A new formatter is built on each call rather than shared.
        SimpleDateFormat   sdf   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String   date   =   sdf.format(new Date(lastUpdateTime));
        this.lastUpdateTime = date;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getFirstInstallTime() {
        return firstInstallTime;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        SimpleDateFormat   sdf   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String   date   =   sdf.format(new Date(firstInstallTime));
        this.firstInstallTime = date;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
