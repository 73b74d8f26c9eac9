/*
 * Connects the app to the AppsFlyer SDK through one eagerly created shared instance. setup stores
 * the Application and initialises AppsFlyer with the configured dev key. It forwards conversion
 * and attribution callbacks to the registered AttributionListener, starts tracking, asks for the
 * OAID and hooks activity resumes to send a one-time session report with device ids. Each logged
 * event first gets the user group list under "group" and is sent to AppsFlyer. It then goes to
 * filterEvent2Layout for the bridge log and any per-group copies. The static flags isInit and
 * isReportImei are shared by the instance methods and the static session-report path.
 */
package com.zalnezo.stats.plugin.appsflyer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerTrackingRequestListener;

import sdk.internal.base.stats.AdExtraCallback;
import lib.base.common.sdk.oaid.impl.OaidCallback;
import lib.base.common.sdk.oaid.impl.OaidHelper;
import sdk.core.base.util.JsonUtils;
import app.ads.common.util.lifecycle.ActivityLifecycleMonitor;
import stats.api.AttributionListener;
import stats.api.StatsConfig;
import stats.api.StatusListener;
import stats.integration.appsflyer.AppsFlyerTracker;
import stats.core.StatsLogger;
import app.tracking.AdStatsManager;
import app.tracking.ArrowReflectionBridge;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@Keep
public class AppsFlyerIntegrator implements AppsFlyerTracker {
    /**
     * Set in setup; realLogAFEvent passes it to trackEvent, so events logged before setup pass a
     * null context.
     */
    public static Application sApplication;
    /**
     * getInstance returns this object; isDebug and statusHelper live on it, while the init and
     * report flags are static.
     */
    public static AppsFlyerIntegrator sInstance = new AppsFlyerIntegrator();
    public boolean isDebug = false;
    /**
     * Static so the static reportTrackSession can check it; it becomes true only after setup gets
     * a non-empty key and starts tracking.
     */
    public static boolean isInit = false;
    /**
     * Stays null until setStatusHelper receives an AttributionListener; until then the AppsFlyer
     * callbacks are only skipped.
     */
    public AttributionListener statusHelper;
    /**
     * Once true, reportTrackSession does nothing more in this process, so the session with device
     * ids is reported at most once.
     */
    public static boolean isReportImei;

    /**
     * Every event goes to StatsBridge, but only ad-view events are also sent again once per user
     * group, as "ab_<event>_<group>", both to AppsFlyer and ArrowReflectionBridge.
     */
    private void filterEvent2Layout(final String eventName, final HashMap<String, Object> data, AdExtraCallback call) {
        try {
            ArrowReflectionBridge.logEvent(eventName, data);
            // Events that are not ad-view events stop here, after the plain bridge log.
            if (!AdStatsManager.getInstance().isAdViewEvent(eventName)) return;
            String group = ArrowReflectionBridge.getUserGroup();
            // The "default" group, in any letter case, means no per-group copies are sent.
            if ("default".equalsIgnoreCase(group)) return;
            // For example, group "a,b" and event "ad_show" give "ab_ad_show_a" and "ab_ad_show_b".
            // A null group passes the check above and fails here, and the catch below absorbs it.
            String[] split = group.split(",");
            for (String item : split) {
                if (!TextUtils.isEmpty(item)) {
                    // The same data map, already holding "group", and the same callback are
                    // reused, so one logAFEvent call can trigger the callback once for the
                    // original and once per copy.
                    realLogAFEvent("ab_" + eventName + "_" + item, data, call);
                    ArrowReflectionBridge.logEvent("ab_" + eventName + "_" + item, data);
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so bridge errors never reach the caller.
            e.printStackTrace();
        }
    }

    /**
     * Mutates and returns the caller's map, or a new one when it is null, so later steps never see
     * null; any caller value under "group" is replaced by the group list.
     */
    private HashMap<String, Object> attachGroup2AFEventData(HashMap<String, Object> data) {
        try {
            if (data == null) {
                data = new HashMap();
            }
            data.remove("group");
            data.put("group", ArrowReflectionBridge.getUserGroupList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Sends one event. Null data becomes an empty map, and the outcome reaches the callback later,
     * through the tracking listener.
     */
    private void realLogAFEvent(final String eventName, HashMap<String, Object> data, AdExtraCallback callback) {
        try {
            if (data == null) {
                data = new HashMap();
            }
            // An effectively final copy, so the anonymous listener can include the data in its log
            // line.
            final HashMap<String, Object> finalData = data;
            AppsFlyerLib.getInstance().trackEvent(
                    sApplication,
                    eventName,
                    data, new AppsFlyerTrackingRequestListener() {
                        @Override
                        public void onTrackingRequestSuccess() {
                            StatsLogger.logError("realLogAFEvent: " + eventName +
                                    " Success. data = " + finalData);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onTrackingRequestFailure(String s) {
                            StatsLogger.logDebug("realLogAFEvent: " + eventName
                                    + " fail:" + s);
                            if (callback != null) {
                                callback.onFailure(s);
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception while queuing the event is only logged; the callback is not told in
            // that case.
            e.printStackTrace();
            StatsLogger.logDebug("realLogAFEvent error:" + e.getMessage());
        }
    }

    public static AppsFlyerIntegrator getInstance() {
        return sInstance;
    }

    @Override
    public void setup(Application application, StatsConfig statsConfig) {
        sApplication = application;
        // With no config or an empty appsFlyerKey, nothing is initialised and isInit stays false,
        // so reportTrackSession never reports.
        if (statsConfig != null && !TextUtils.isEmpty(statsConfig.appsFlyerKey)) {
            String afDevKey = statsConfig.appsFlyerKey;
            AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
            AppsFlyerLib.getInstance().setCollectIMEI(true);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
            AppsFlyerLib.getInstance().setCollectOaid(true);
            AppsFlyerLib.getInstance().setMinTimeBetweenSessions(2);
            // Each callback goes to statusHelper only when one is registered; only a successful
            // conversion payload is also uploaded to the bridge as referrer data.
            appsFlyerLib.init(afDevKey, new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                    if (statusHelper != null) {
                        statusHelper.onConversionDataSuccess(map);
                    }
                    ArrowReflectionBridge.uploadReferrer(map);
                }

                @Override
                public void onConversionDataFail(String s) {
                    if (statusHelper != null) {
                        statusHelper.onConversionDataFail(s);
                    }
                    StatsLogger.logDebug("AF Conversion Data Fail: " + s);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    if (statusHelper != null) {
                        statusHelper.onAppOpenAttribution(map);
                    }
                }

                @Override
                public void onAttributionFailure(String s) {
                    if (statusHelper != null) {
                        statusHelper.onAttributionFailure(s);
                    }
                }
            }, application.getApplicationContext());
            // Tracking starts before isInit is set, and the OAID request and resume hook come
            // afterwards, so a resume-driven reportTrackSession sees isInit as true.
            appsFlyerLib.startTracking(application);
            isInit = true;
            takeOaidUpload(application);
            reportTrackSessionOnLifeCycle();
            StatsLogger.logError("AppsFlyer setup finish");
        } else {
            StatsLogger.logDebug(
                    "AppsFlyer appKey is null, check you meta-data in AndroidManifest.xml");
        }
    }

    @Override
    public boolean isInitialized() {
        return isInit;
    }

    @Override
    public void setEnableDebug(boolean enable) {
        // The flag is kept on the instance, and AppsFlyer debug logging switches at once.
        this.isDebug = enable;
        AppsFlyerLib.getInstance().setDebugLog(enable);
    }

    public void logAFEvent(String name, HashMap<String, Object> value) {
        logAFEvent(name, value, null);
    }

    /**
     * Order matters: the group is attached first, so both the direct AppsFlyer event and the
     * per-group copies carry it.
     */
    @Override
    public void logAFEvent(String name, HashMap<String, Object> value, AdExtraCallback callback) {
        //把分组数据附加到所有事件上面
        value = attachGroup2AFEventData(value);
        realLogAFEvent(name, value, callback);
        //按用户分组补发 ab_ 前缀的布局事件
        filterEvent2Layout(name, value, callback);
    }

    @Override
    public void logEvent(String key, String value) {
        try {
            // value is a JSON string turned into a map. A parse error, or a map that is not a
            // HashMap, lands in the catch, and the event is dropped.
            HashMap map = (HashMap) JsonUtils.toMap(value);
            logAFEvent(key, map);
        } catch (Exception e) {
            e.printStackTrace();
            StatsLogger.logDebug("log appsflyer event error:" + e.getMessage());
        }
    }

    @Override
    public void setStatusHelper(StatusListener statusListener) {
        // Listeners that are not AttributionListener are ignored, and the previous helper stays in
        // place.
        if (statusListener instanceof AttributionListener) {
            this.statusHelper = (AttributionListener) statusListener;
        }
    }

    /**
     * Calls getImei(slot) by reflection for slots 0 and 1. With both present, the
     * lexicographically smaller value is returned, e.g. "111" and "222" give "111". With only slot
     * 1 present it returns "". With neither, or on any reflection failure, it falls back to
     * getDeviceId, and an exception from that fallback propagates to the caller.
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method method = tm.getClass().getMethod("getImei", int.class);
            String imei1 = (String) method.invoke(tm, 0);
            String imei2 = (String) method.invoke(tm, 1);
            if (!TextUtils.isEmpty(imei2)) {
                if (!TextUtils.isEmpty(imei1)) {
                    // Picking the smaller value gives the same result whichever slot holds which
                    // number.
                    imei1 = imei1.compareTo(imei2) > 0 ? imei2 : imei1;
                    StatsLogger.logInfo("report af imei1-------------" + imei1);
                    return imei1;
                } else {
                    // The empty result makes reportTrackSession fall back to letting AppsFlyer
                    // collect the IMEI itself.
                    return "";
                }
            } else {
                if (!TextUtils.isEmpty(imei1)) {
                    StatsLogger.logInfo("report af imei1-------------" + imei1);
                    return imei1;
                } else {
                    StatsLogger.logInfo("report af getDeviceId-------------");
                    return tm.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            StatsLogger.logInfo("report af getDeviceId-------------");
            return tm.getDeviceId();
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void reportOAID(String oaid) {
        AppsFlyerLib.getInstance().setOaidData(oaid);
    }

    /**
     * Runs on each activity resume but reports only once. It needs isInit, no earlier report and
     * READ_PHONE_STATE; without the permission it tries again on later resumes.
     */
    public static void reportTrackSession(Context context) {
        if (!isInit) {
            return;
        }
        if (!isReportImei && hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            String imei = null;
            try {
                // Exceptions escaping getIMEI leave imei null, which takes the empty branch below.
                imei = getIMEI(context);
            } catch (Exception e) {
            }
            StatsLogger.logInfo("report af imei-------------" + imei);
            // An empty IMEI lets AppsFlyer collect it itself; otherwise the value is passed
            // explicitly.
            if (TextUtils.isEmpty(imei)) {
                AppsFlyerLib.getInstance().setCollectIMEI(true);
            } else {
                AppsFlyerLib.getInstance().setImeiData(imei);
            }
            AppsFlyerLib.getInstance().setCollectOaid(true);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
            AppsFlyerLib.getInstance().reportTrackSession(context.getApplicationContext());
            // Set only after the report is sent, so every later resume skips the block.
            isReportImei = true;
        }
    }

    /**
     * Each call registers a new resume callback. setup calls it each time it succeeds, but
     * isReportImei still limits the report to one.
     */
    public static void reportTrackSessionOnLifeCycle() {
        ActivityLifecycleMonitor.getInstance().registerCallbacks(new ActivityLifecycleMonitor.LifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);

                reportTrackSession(activity);
            }
        });
    }

    /**
     * The OAID arrives asynchronously; only a non-empty value is passed to AppsFlyer, while every
     * result is logged.
     */
    public static void takeOaidUpload(Context context) {
        new OaidHelper(context).getIds(new OaidCallback() {
            @Override
            public void OnIdsAvalid(@NonNull String oaid) {
                if (!TextUtils.isEmpty(oaid)) {
                    reportOAID(oaid);
                }
                StatsLogger.logInfo("oaid : " + oaid);
            }
        });
    }
}
