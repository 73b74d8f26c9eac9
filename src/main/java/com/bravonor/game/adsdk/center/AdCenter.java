package com.bravonor.game.adsdk.center;

import android.content.Context;

import com.bravonor.game.adsdk.Utils.AdPrefs;
import com.bravonor.game.adsdk.Utils.CodecUtils;
import com.bravonor.game.adsdk.Utils.RequestBuilder;
import com.bravonor.game.adsdk.net.AdHttpClient;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

/** The SDK's start: the host's KJ app id, the networks' configs, and an "active" report when the host comes to the front. */
public class AdCenter {
    /**
     * There is one instance per application context; see getInstance.
     */
    private static AdCenter instance;
    private final Context context;

    private AdCenter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdCenter getInstance(Context context) {
        // Compares application contexts, so a new one replaces the instance; callers holding the
        // old one keep it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdCenter(context);
        }
        return instance;
    }

    public void onCreate() {
        AdHttpClient.init(context);
    }

    public void setAppID(Context context, String appId) {
        // This is the key RequestBuilder reads into appId, so set it before building any request.
        AdPrefs.putString(context, "bravonor_appId", appId);
    }

    public void onResume() {
        // The app id also goes in as zoneId. With no callback, the reply and any failure are both
        // dropped.
        String event = RequestBuilder.buildEvent(context, "active", AdPrefs.getString(context, "bravonor_appId"), 0, "", "", "", "", "", "");
        AdHttpClient.reportEvent(CodecUtils.encode(event), null);
    }

    private String appName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** Pangle's config for the network app id the server named. */
    public TTAdConfig buildConfig(Context context, String appId) {
        // Multi-process support is off, so this config applies to the main process only.
        return new TTAdConfig.Builder().appId(appId).appName(appName(context)).allowShowNotify(true).supportMultiProcess(false).build();
    }

    public void initKSSDK(Context context, String appId) {
        KsAdSDK.init(context, new SdkConfig.Builder().appId(appId).appName(appName(context)).showNotification(true).build());
    }
}
