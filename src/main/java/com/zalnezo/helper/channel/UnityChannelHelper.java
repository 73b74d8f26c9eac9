/*
 * Process-wide router between Unity and the native handlers. The constructor fills mIntents with
 * module ids 0 to 3 (ads, stats, auth, ApiBridge) and hands itself to the handlers that reply.
 * Incoming messages are dispatched by module_name to that handler's consume, together with
 * module_call_method_data. callUnity wraps outgoing replies in the same two fields.
 */
package com.zalnezo.helper.channel;

import android.app.Activity;

import androidx.annotation.Keep;

import com.zalnezo.helper.ads.AdsHelper;
import com.zalnezo.helper.ads.UnityAdsHelper;
import com.zalnezo.helper.auth.UnityAuthHelper;
import com.zalnezo.helper.stats.UnityStatsHelper;

import ad.event.AdEventListener;
import app.log.ArrowLogger;
import d.d.e.bridge.ApiBridge;
import d.d.e.handler.ApiHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class UnityChannelHelper extends UnityChannel {
  public static final String  MODULE_NAME_FIELD        = "module_name";
  public static final String  MODULE_CALL_METHOD_DATA  = "module_call_method_data";
  public              Map<Integer, ApiHandler> mIntents;

  public static UnityChannelHelper INSTANCE;

  public UnityChannelHelper(Activity activity) {
    this.mIntents = new HashMap<>();
    AdsHelper adsHelper = new UnityAdsHelper(activity).setChannelHelper(this);
    // adsCallback is static and may still be null here; registerStaticAdsCallback later pushes a
    // listener into module 0.
    adsHelper.setADMessageCallback(adsCallback);
    ((Map) this.mIntents).put(0, adsHelper);
    this.mIntents.put(1, new UnityStatsHelper(activity));
    this.mIntents.put(2, new UnityAuthHelper(activity).setChannelHelper(this));
    ApiBridge bridge = new ApiBridge(activity);
    bridge.setUnityChannelHelper(this);
    this.mIntents.put(3, bridge);

  }

  /**
   * Only the first caller's activity is used; later calls return the existing instance and ignore
   * the argument.
   */
  public static UnityChannelHelper getInstance(Activity activity) {
    if (INSTANCE == null) {
      synchronized (UnityChannelHelper.class) {
        if (INSTANCE == null) {
          INSTANCE = new UnityChannelHelper(activity);
        }
      }
    }

    return INSTANCE;
  }

  public static AdEventListener adsCallback;
  /**
   * The listener is stored for a future instance and, when one exists, set on module 0 directly.
   * The cast holds because the constructor always puts a UnityAdsHelper there.
   */
  public static void registerStaticAdsCallback(AdEventListener listener) {
    adsCallback = listener;
    if (INSTANCE == null) {
      return;
    }
    UnityAdsHelper ads = (UnityAdsHelper) INSTANCE.getUnityIntentByModuleName(0);
    ads.setADMessageCallback(listener);
  }

  public void callUnity(int module, JSONObject methodObject) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put(MODULE_NAME_FIELD, module);
      jsonObject.put(MODULE_CALL_METHOD_DATA, methodObject);
      // For example, module 2 with {"method_name":"authError",...} becomes
      // {"module_name":2,"module_call_method_data":{...}} and is posted to the listener on the
      // main thread.
      this.call(jsonObject.toString());
      ArrowLogger.info("callUnity  : moduleName : " + module + " data : " + methodObject);
    } catch (Exception e) {
      e.printStackTrace();
      ArrowLogger.info("callUnity err : moduleName : " + module + " data : " + methodObject);
    }
  }

  public ApiHandler getUnityIntentByModuleName(int moduleName) {
    return this.mIntents.get(moduleName);
  }

  @Override
  public String onReceiverUnityMessage(JSONObject message) throws JSONException {
    // A missing module_name throws to onUnityCall, which replies ""; an unknown module id replies
    // null.
    ApiHandler handler = this.getUnityIntentByModuleName(message.getInt(MODULE_NAME_FIELD));
    return handler != null ? handler.consume(message.getJSONObject(MODULE_CALL_METHOD_DATA)) : null;
  }
}
