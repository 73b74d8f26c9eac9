/*
 * Sends the SDK's ad HTTP calls through ApiHttpClient and hands each reply to the caller's
 * ReqCallBack. The GET requests build their URL with the application context, while the post
 * helpers differ only in the integer type code they pass with a one-entry form map. requestAd and
 * getSignedAds also write shared GlobalConstants fields before sending, so later readers of those
 * fields see the most recent request.
 */
package com.bravonor.adsdk.c;

import android.content.Context;

import com.bravonor.adsdk.Utils.ParamKeys;
import com.bravonor.adsdk.Utils.ParamUtils;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.api.util.ApiHttpClient;
import com.bravonor.adsdk.base64.ParamCodec;
import com.bravonor.game.adsdk.global.GlobalConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

public class AdRequests {
    /**
     * Only the URL built from the last entry of paramtypes is requested.
     */
    public static void requestAd(Context context,String[] paramtypes,String tag,ReqCallBack<String> cb) {
        String url = "";
        long ts = System.currentTimeMillis();
        // The timestamp is stored as a string in the shared global before any URL is built; an
        // empty paramtypes array skips the loop, and the empty url is still passed to get.
        GlobalConstants.JH_TS = ts + "";
        for (int i = 0; i < paramtypes.length; i++) {
            url = ParamUtils.getUrl(context.getApplicationContext(), paramtypes[i]);
        }
        ApiHttpClient.get(context.getApplicationContext(), 8, url, tag, cb);
    }

    /**
     * Each postParams variant puts the caller's string under the single key "params" and posts it
     * to "api/"; only the first argument to post differs between them.
     */
    public static void postParams(String params,ReqCallBack<String> cb) {
        Map<String,String> map = new HashMap<>();
        map.put("params",params);
        ApiHttpClient.post(1,"api/",map,cb);
    }

    public static void postParamsType0(String params,ReqCallBack<String> cb) {
        Map<String,String> map = new HashMap<>();
        map.put("params",params);
        ApiHttpClient.post(0,"api/",map,cb);
    }

    public static void postParamsType2(String params,ReqCallBack<String> cb) {
        Map<String,String> map = new HashMap<>();
        map.put("params",params);
        ApiHttpClient.post(2,"api/",map,cb);
    }

    public static void postParamsType3(String params,ReqCallBack<String> cb) {
        Map<String,String> map = new HashMap<>();
        map.put("params",params);
        ApiHttpClient.post(3,"api/",map,cb);
    }

    public static void postParamsType4(String params,ReqCallBack<String> cb) {
        Map<String,String> map = new HashMap<>();
        map.put("params",params);
        ApiHttpClient.post(4,"api/",map,cb);
    }
    public static void postParamsType9(String params,ReqCallBack<String> cb) {
        Map<String,String> map = new HashMap<>();
        map.put("params",params);
        ApiHttpClient.post(9,"api/",map,cb);
    }

    public static void postParamsType5(String params,ReqCallBack<String> cb) {
        Map<String,String> map = new HashMap<>();
        map.put("params",params);
        ApiHttpClient.post(5,"api/",map,cb);
    }
    public static void postParamsType6(String params,ReqCallBack<String> cb) {
        Map<String,String> map = new HashMap<>();
        map.put("params",params);
        ApiHttpClient.post(6,"api/",map,cb);
    }

    public static void getSignedAds(String str, String tag, Context context, ReqCallBack<String> cb) {
        String s;
        String p;
        String url;
        SortedMap sm = ParamUtils.commonParams(context.getApplicationContext());
        sm.put(ParamKeys.AD_PARAM, str);
        // The sorted map gives the query string a stable key order, and the plain query is kept in
        // JH_REQUEST_URL before it is encoded.
        s = ParamCodec.buildQuery(sm);
        GlobalConstants.JH_REQUEST_URL="https://api.adserver.example/api/v2/ad/ads?"+s;
        p = ParamCodec.encode(s);
        // Only the encoded form is sent, as the single p parameter, and the GET uses type code 7.
        url = "https://api.adserver.example/api/v2/ad/ads?p=" + p;
        ApiHttpClient.get(context.getApplicationContext(), 7, url, tag, cb);
    }
}
