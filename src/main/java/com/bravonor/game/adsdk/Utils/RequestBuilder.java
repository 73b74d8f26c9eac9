package com.bravonor.game.adsdk.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bravonor.game.adsdk.bean.userAppInfo;
import com.bravonor.game.adsdk.global.GlobalConstants;
import com.bravonor.game.adsdk.net.AdHttpClient;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** JSON bodies of the SDK server's requests: switch (strategy), ad, event, exception and installed-app list. */
public class RequestBuilder {

    /**
     * Also points AdHttpClient at this context and refreshes the shared screen size, so any body
     * built here updates what the interstitial sizes itself from.
     */
    private static JSONObject common(Context context, String type) {
        AdHttpClient.init(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        GlobalConstants.Width = dm.widthPixels;
        GlobalConstants.Height = dm.heightPixels;
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("appId", AdPrefs.getString(context, "bravonor_appId"));
            json.put("appPackage", context.getPackageName());
            // If the version lookup fails, only appVersion is left out; the other fields are still
            // sent.
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                json.put("appVersion", info.versionName);
            } catch (Exception ignored) {
            }
            json.put("os", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("width", dm.widthPixels);
            json.put("height", dm.heightPixels);
            // Milliseconds since the epoch, taken each time a body is built.
            json.put("ts", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        // A JSONException leaves whatever keys were already put.
        return json;
    }

    /**
     * pairs must alternate String key and value; an odd count throws on the last key. A null value
     * removes that key, so null arguments are left out of the body.
     */
    private static String with(JSONObject json, Object... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) json.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    public static String buildSwitch(Context context, String type, String zoneId, String adType, String adPosition) {
        return with(common(context, type), "zoneId", zoneId, "adType", adType, "adPosition", adPosition);
    }

    /**
     * Same body as buildSwitch, under a second name.
     */
    public static String buildSwitchParams(Context context, String type, String zoneId, String adType, String adPosition) {
        return buildSwitch(context, type, zoneId, adType, adPosition);
    }

    /**
     * The type is always "getAd", whatever the ad kind.
     */
    public static String buildAdRequest(Context context, String adType, String zoneId) {
        return with(common(context, "getAd"), "adType", adType, "zoneId", zoneId);
    }

    public static String buildAdParams(Context context, String adType, String zoneId) {
        return buildAdRequest(context, adType, zoneId);
    }

    /**
     * adId is an int, so it is always sent; 0 stands for "no ad", as in the "active" report.
     */
    public static String buildEvent(Context context, String type, String zoneId, int adId, String uuid, String source,
                                    String adUuid, String info, String adKind, String extra) {
        return with(common(context, type), "zoneId", zoneId, "adId", adId, "uuid", uuid, "source", source,
                "adUuid", adUuid, "info", info, "adKind", adKind, "extra", extra);
    }

    public static String buildEventParams(Context context, String type, String zoneId, int adId, String uuid, String source,
                                          String adUuid, String info, String adKind, String extra) {
        return buildEvent(context, type, zoneId, adId, uuid, source, adUuid, info, adKind, extra);
    }

    /**
     * Same body as buildEvent; reports and events share one format.
     */
    public static String buildReport(Context context, String type, String zoneId, int adId, String uuid, String source,
                                     String adUuid, String info, String adKind, String extra) {
        return buildEvent(context, type, zoneId, adId, uuid, source, adUuid, info, adKind, extra);
    }

    public static String buildException(Context context, String type, String zoneId, String source, String msg,
                                        String errorData, String errorCode, String uuid, int retryCount) {
        return with(common(context, type), "zoneId", zoneId, "source", source, "msg", msg, "errorData", errorData,
                "errorCode", errorCode, "uuid", uuid, "retryCount", retryCount);
    }

    public static String buildExceptionParams(Context context, String type, String zoneId, String source, String msg,
                                              String errorData, String errorCode, String uuid, int retryCount) {
        return buildException(context, type, zoneId, source, msg, errorData, errorCode, uuid, retryCount);
    }

    /**
     * apps goes in as a JSON string, not a nested array, so the server reads it as text; a null
     * list becomes the text "null".
     */
    public static String buildUserApp(Context context, String type, List<userAppInfo> apps) {
        return with(common(context, type), "apps", new Gson().toJson(apps));
    }
}
