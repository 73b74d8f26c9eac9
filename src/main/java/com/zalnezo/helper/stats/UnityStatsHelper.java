/*
 * Unity handler for stats (module 1). consume reads method_name and three optional string params,
 * then maps each name onto the matching StatsHelper call. Getters reply with their value; logging
 * calls reply "", except logInAppEvent, which replies with the user group. Whether an optional
 * argument was sent is decided by noArgAt from the key's presence, not from an empty value.
 */
package com.zalnezo.helper.stats;

import android.app.Activity;

import androidx.annotation.Keep;

import sdk.core.base.util.JsonUtils;
import d.d.e.handler.ApiHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class UnityStatsHelper extends StatsHelper implements ApiHandler {

    public static final String METHOD_NAME = "method_name";
    public static final String METHOD_PARAMS = "method_params";

    public UnityStatsHelper(Activity context) {
        super(context);
    }

    // unity 相关
    public boolean isConsume(JSONObject methodObject) {
        return false;
    }

    // unity 对于当前 moduleName 的所有调用
    @Override
    public String consume(JSONObject methodObject) throws JSONException {
        String methodName = methodObject.getString(METHOD_NAME);
        // optString yields "" for a missing key and text for other types, so method_params1: 2.5
        // arrives as "2.5".
        String param0 = methodObject.optString(METHOD_PARAMS + "0");
        String param1 = methodObject.optString(METHOD_PARAMS + "1");
        String param2 = methodObject.optString(METHOD_PARAMS + "2");

        switch (methodName) {
            case "logEvent":
                logEvent(param0, param1);
                break;
            case "logAFEvent":
                // param1 should be JSON object text. The conversion sits outside the try, so a
                // failure in it leaves consume, while the cast and the logging call are guarded.
                final Map<String, Object> eventValue = JsonUtils.toMap(param1);
                try {
                    logAFEvent(param0, (HashMap<String, Object>) eventValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "logUMEvent":
                // Index 2 checks method_params1. If it is absent, the one-argument form runs;
                // otherwise param1 like {"k":"v"} goes as a map, and plain text like "level_3"
                // falls back to the label form through the JSONException.
                if (noArgAt(methodObject, 2)) {
                    logUMEvent(param0);
                } else {
                    try {
                        // 如果能做 json 就用 map 的形式
                        new JSONObject(param1);
                        logUMEvent(param0, JsonUtils.toStringMap(JsonUtils.toMap(param1)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        logUMEvent(param0, param1);
                    }

                }
                break;
            case "logGADesignEvent":
                if (noArgAt(methodObject, 2)) {
                    logGADesignEvent(param0);
                } else {
                    try {
                        // "2.5" logs 2.5f; unparsable text is printed and the event is not logged.
                        logGADesignEvent(param0, Float.parseFloat(param1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "logInAppEvent":
                final Map<String, Object> infoValue = JsonUtils.toMap(param1);
                try {
                    logInAppEvent(param0, (HashMap<String, Object>) infoValue, param2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // answers with the user group, like "getUserGroup"
                return getUserGroup();
            case "logAttrEvent":
                logAttrEvent();
                break;
            case "logAsCashOutUser":
                logAsCashOutUser();
                break;
            case "getSharedParameter":
                return getSharedParameter(param0, param1);
            case "getUserGroup":
                return getUserGroup();
            case "getVariable":
                return getVariable(param0, param1);
            case "getRemoteConfig":
                // No method_params0 means no keys, method_params0 alone means one key, and
                // anything more passes two keys; method_params2 is not read here.
                if (noArgAt(methodObject, 1)) {
                    return getRemoteConfig();
                } else if (noArgAt(methodObject, 2)) {
                    return getRemoteConfig(param0);
                } else {
                    return getRemoteConfig(param0, param1);
                }
        }

        // Logging branches and unknown names reply "".
        return "";
    }

    private boolean noArgs(JSONObject arg) {
        return noArgAt(arg, 1);
    }

    /**
     * The index is 1-based: n checks key method_params(n-1), so 2 looks for method_params1. A null
     * object counts as absent, and an index below 1 throws AssertionError.
     */
    private boolean noArgAt(JSONObject arg, int optionalParamsIndex) {
        if (optionalParamsIndex <= 0) {
            throw new AssertionError();
        }
        return arg == null || !arg.has(METHOD_PARAMS + (optionalParamsIndex - 1));
    }
}
