// Stand-in for com.umeng.commonsdk.UMConfigure of the Umeng SDK (not served by any package registry): only the
// members the stats plug-in calls; it keeps the key it was given and makes up a device id, no network.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String appKey;
    public static String channel;
    public static boolean logEnabled;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static String getUMIDString(Context context) {
        return appKey == null ? null : "umid-" + context.getPackageName();
    }
}
