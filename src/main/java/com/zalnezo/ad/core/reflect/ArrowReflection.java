/*
 * Singleton facade that reads ad settings from Preferences and forwards analytics and error
 * uploads to AdEventReporter. Every method except getDepthAttr catches exceptions and falls back
 * to a default. Uploads go straight through when AdSdkManager reports it is initialized; otherwise
 * one attempt is posted to the main looper after 2 seconds.
 */
package com.zalnezo.ad.core.reflect;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import device.advertising.AdManager;
import app.ad.callback.AdEventReporter;
import app.log.ArrowLogger;
import app.callback.ResultCallback;
import app.util.Preferences;
import ad.sdk.AdSdkManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArrowReflection {

    /**
     * Created eagerly when the class loads; getInstance returns this same object every time.
     */
    public static ArrowReflection instance = new ArrowReflection();

    /**
     * Bound to the main looper, so delayed uploads run on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ArrowReflection getInstance () {
        return instance;
    }

    /**
     * With no args, returns the whole stored JSON text, or "{}" when none is stored. With args[0]
     * as a key, parses the config and returns that key's string, defaulting to args[1] or "".
     * Example: stored {"a":"1"}, args ("b","x") gives "x", args ("a") gives "1". An empty stored
     * config fails to parse, so the default is returned.
     */
    public String getRemoteConfig(String...args) {
        try {
            String config = Preferences.getInstance().getString("arrow_ad_remote_config", "");
            if(null != args && args.length != 0) {
                String defValue = "";
                if(args.length >= 2) {
                    defValue = args[1];
                }
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    return jsonObject.optString(args[0], defValue);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return defValue;
            }
            // Reached only when no key was given.
            if(TextUtils.isEmpty(config)) {
                return "{}";
            }
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reading Preferences throws; args[1] is still honoured as the fallback.
        if(null != args && args.length >= 2) {
            return args[1];
        }
        return "";
    }


    /**
     * Gives "default" both when nothing is stored and when the read throws.
     */
    public String getUserGroup() {
        try {
             return Preferences.getInstance().getString("arrow_ad_user_group", "default");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "default";
    }


    /**
     * Exceptions from Preferences reach the caller here.
     */
    public String getDepthAttr() {
        return Preferences.getInstance().getString("arrow_depth_attr_event", "");
    }

    /**
     * Gives "" if AdManager throws.
     */
    public String getArrowId() {
        try {
            return AdManager.getInstance().getUuid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public void logEvent (final String eventName, final Map<String, Object> params) {
        try {
            if(AdSdkManager.isInitialized()) {
                AdEventReporter.getInstance().uploadEvent(eventName, params);
            } else {
                // Not initialised yet: report after a delay
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdEventReporter.getInstance().uploadEvent(eventName, params);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }, 2000l);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void uploadNetworkError (final JSONArray errorJsonArray, final ResultCallback<Boolean> callback) {
        try {
            if(AdSdkManager.isInitialized()) {
                // In the delayed path the callback is reached only once the posted runnable runs.
                AdEventReporter.getInstance().uploadTrackingEvents(errorJsonArray, callback);
            } else {
                // Not initialised yet: upload after a delay
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdEventReporter.getInstance().uploadTrackingEvents(errorJsonArray, callback);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }, 2000l);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Deprecated
    public void uploadReferrer (Map<String, Object> map) {
        try {
            ArrowLogger.info("uploadReferrer is deprecated");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
