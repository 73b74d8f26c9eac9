/*
 * Builds JSON request bodies as strings for the network layer. buildAdRequest nests an app object
 * from getAppInfo, a device object from DeviceInfo and a one-entry placement array from
 * buildPlaceArray under a fixed "ver" value. buildSdkParams makes a flat object of the app id,
 * device identifiers, OS release and the caller's tracker type and action. All methods are static
 * and build fresh objects on each call.
 */
package com.dorvanor.sdk.net2;

import android.content.Context;
import android.os.Build;

import com.dorvanor.sdk.common.CommonParam;
import com.dorvanor.sdk.loader.AdData2;
import com.dorvanor.sdk.util.ErrorLogger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {
    public static String token = "";

    public static String buildAdRequest(Context context, AdData2 adData) {
        String appid = adData.getPlaceToken();
        int width = 500;
        int height = 500;
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "3.2.4");
        // App info is read through the application context, while device info gets the context
        // exactly as passed.
        map.put("app", getAppInfo(context.getApplicationContext()));
        map.put("device", getDeviceInfo(context));
        map.put("ads", buildPlaceArray(appid, width, height));
        // The keys come from a HashMap, so their order in the output string is not fixed.
        JSONObject json = new JSONObject(map);
        return json.toString();
    }

    public static String buildSdkParams(Context context, String appId, int trackerType, int action) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", appId);
        map.put("os", 1);
        map.put("imei", DeviceInfo.getDeviceImei(context));
        map.put("anid", DeviceInfo.getAndroidId(context));
        map.put("oaid", CommonParam.getOaid(context));
        map.put("trackerType", trackerType);
        map.put("osv", Build.VERSION.RELEASE);
        map.put("opscene", action);
        map.put("sdkv", CommonParam.getSdkVersion());
        JSONObject json = new JSONObject(map);
        return json.toString();
    }

    /**
     * Even if a put throws JSONException, the error is only logged and the item is still appended,
     * so the array always holds exactly one object.
     */
    public static JSONArray buildPlaceArray(String token, int width, int height) {
        JSONArray array = new JSONArray();
        JSONObject item = new JSONObject();
        try {
            item.put("floor_price", 1);
            item.put("place_token", token);
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
        array.put(item);
        return array;
    }

    public static JSONObject getDeviceInfo(Context context) {
        return DeviceInfo.buildDeviceJson(context);
    }

    public static void setToken(String newToken) {
        token = newToken;
    }

    /**
     * The three String values become a flat object with the keys name, bundle and ver.
     */
    public static JSONObject getAppInfo(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", DeviceInfo.getAppName(context));
        map.put("bundle", DeviceInfo.getPackageName(context));
        map.put("ver", DeviceInfo.getAppVersion(context));
        return new JSONObject(map);
    }
}
