/*
 * Facade over a StatsController obtained by reflection from a static getInstance on a named class.
 * Each logging call is forwarded only when that lookup succeeded and is dropped otherwise;
 * getShowUpgradeActivityList falls back to an empty list. Other lookups bypass the controller:
 * remote config, user group and an id come from ArrowReflectionBridge, shared parameters come from
 * AnalyticsManager, and device identifiers come from DeviceTool. getInstance builds a singleton on
 * the application context, while subclasses such as UnityStatsHelper are constructed directly.
 */
package com.zalnezo.helper.stats;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.zalnezo.base.stats.StatsController;
import com.zalnezo.helper.ArrowSDK;

import ad.event.AdMessageEvent;
import app.tracking.ArrowReflectionBridge;
import app.sdk.core.common.util.AnalyticsManager;
import app.device.info.DeviceTool;
import sdk.internal.base.stats.AdExtraCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Keep
public class StatsHelper implements StatsController {

  public static final String TAG = "StatsHelper";

  public Context mContext;
  /**
   * Null when reflection failed; isControllerEnable gates every forwarded call on it.
   */
  public StatsController statsController;

  public static StatsHelper mInstance;

  public StatsHelper(Context context) {
    this.mContext = context;
    this.statsController = getStatsController();
  }

  /**
   * Double-checked creation; the first call fixes the context to ArrowSDK.getApplication().
   */
  public static StatsHelper getInstance() {
    if (mInstance == null) {
      synchronized(StatsHelper.class) {
        if (mInstance == null) {
          mInstance = new StatsHelper(ArrowSDK.getApplication());
        }
      }
    }
    return mInstance;
  }

  /**
   * Any failure (missing class, missing method or failed cast) is printed and yields null.
   */
  public static StatsController getStatsController() {
    StatsController statsController = null;
    try {
      Class statsLib = Class.forName("com.zalnezo.stats.base.StatsLib");
      Method method = statsLib.getMethod("getInstance");
      statsController = (StatsController) method.invoke(null);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return statsController;
  }

  private boolean isControllerEnable() {
    return this.statsController != null;
  }

  @Override
  public ArrayList<Class<? extends Activity>> getShowUpgradeActivityList() {
    if (this.isControllerEnable()) {
      return this.statsController.getShowUpgradeActivityList();
    }
    // A new list is returned each time, so adding to it registers nothing.
    return new ArrayList<>();
  }

  @Override
  public void addShowUpgradeActivity(Class<? extends Activity> clazz) {
    if (this.isControllerEnable()) {
      this.statsController.addShowUpgradeActivity(clazz);
    }
  }

  /**
   * Keys go straight through as varargs; UnityStatsHelper calls this with zero, one or two keys.
   */
  public String getRemoteConfig(String... key) {

    return ArrowReflectionBridge.getRemoteConfig(key);
  }

  @Override
  public void logEvent(String name, String value) {
    if (this.isControllerEnable()) {
      this.statsController.logEvent(name, value);
    }
  }

  @Override
  public void onADMessageEvent(AdMessageEvent adMessageEvent) {
    if (this.isControllerEnable()) {
      this.statsController.onADMessageEvent(adMessageEvent);
    }
  }

  @Override
  public void logAFEvent(String eventName, HashMap<String, Object> eventValue) {
    // Delegates to the three-argument form with a null callback.
    this.logAFEvent(eventName, eventValue, null);
  }

  @Override
  public void logAFEvent(String eventName, HashMap<String, Object> eventValue, AdExtraCallback adExtraCallback) {
    if (this.isControllerEnable()) {
      this.statsController.logAFEvent(eventName, eventValue, adExtraCallback);
    }
  }

  @Override
  public void logUMEvent(String event) {
    if (this.isControllerEnable()) {
      this.statsController.logUMEvent(event);
    }
  }

  @Override
  public void logUMEvent(String eventName, String label) {
    if (this.isControllerEnable()) {
      this.statsController.logUMEvent(eventName, label);
    }
  }

  @Override
  public void logUMEvent(String eventName, Map<String, String> eventValues) {
    if (this.isControllerEnable()) {
      this.statsController.logUMEvent(eventName, eventValues);
    }
  }

  @Override
  public void logGADesignEvent(String eventId) {
    if (this.isControllerEnable()) {
      this.statsController.logGADesignEvent(eventId);
    }
  }

  @Override
  public void logGADesignEvent(String eventName, float eventValue) {
    if (this.isControllerEnable()) {
      this.statsController.logGADesignEvent(eventName, eventValue);
    }
  }

  @Override
  public void logInAppEvent(String eventName, HashMap<String, Object> eventInfo, String offerId) {
    if (this.isControllerEnable()) {
      this.statsController.logInAppEvent(eventName, eventInfo, offerId);
    }
  }

  @Deprecated
  public void logAttrEvent() {
    try {
      // Logged as the in-app event "arrow_attr" with no info map and an empty offer id; any
      // exception is printed, not thrown.
      this.logInAppEvent("arrow_attr", null, "");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void logAsCashOutUser() {
    try {
      // Same pattern, with the event name "arrow_cash_out".
      this.logInAppEvent("arrow_cash_out", null, "");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String getSharedParameter(String key, String defaultValue) {
    try {
      // Keys are namespaced, so key "level" reads "arrow_shared_level"; any exception returns
      // defaultValue.
      return AnalyticsManager.getInstance().getString("arrow_shared_" + key, defaultValue);
    } catch (Exception e) {
      e.printStackTrace();
      return defaultValue;
    }
  }

  public String getUserGroup() {
    return ArrowReflectionBridge.getUserGroup();
  }

  public String getVariable(String key, String defaultValue) {
    try {
      // A null key makes the switch throw, and the catch turns that into defaultValue. Unknown
      // keys also return defaultValue, while the device-id cases return DeviceTool's value and
      // ignore defaultValue.
      switch (key) {
        case "arrow_umeng_device_id":
          // umeng id
          return AnalyticsManager.getInstance().getString("arrow_umeng_device_id", defaultValue);
        case "arrow_key_imei":
          // 获取IMEI
          return DeviceTool.getImei(mContext);
        case "arrow_key_android_id":
          // 获取anid
          return DeviceTool.getAndroidId(mContext);
        case "arrow_key_oaid":
          // 获取OAID
          return DeviceTool.getOaid(mContext);
        case "arrow_key_gaid":
          // 获取GAID
          return DeviceTool.getGaid(mContext);

        case "arrow_key_arrow_id":
          // 获取arrowId
          return ArrowReflectionBridge.getArrowId();
        default:
          // 获取其他
          return defaultValue;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached only after an exception in the switch.
    return defaultValue;
  }

}
