/*
 * Applies the server's app-init response: the body is parsed with Gson into AdConfig, and a status
 * of 1 stores the ad endpoints and tracking settings in Preferences and the manager, then starts a
 * segment request. Any other status blanks those same keys, shows the offline dialog on the top
 * live activity and clears ad data. A false success flag and network failures are only logged,
 * leaving stored settings as they were.
 */
package app.ad.callback;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import ad.sdk.core.manager.activity.ActivityStack;
import device.advertising.ActivityTracker;
import device.advertising.ActivityUtils;
import device.advertising.AdManager;
import ads.model.AdConfig;
import app.log.ArrowLogger;
import app.util.Preferences;
import okhttp3.Call;

/**
 * 获取运营配置信息.
 */
public class AppInitCallback extends AdEventReporter.ParsedResponseCallback {
  public final AdEventReporter manager;

  public AppInitCallback(AdEventReporter manager, boolean isRspBodyNotEmpty) {
    super(isRspBodyNotEmpty);
    this.manager = manager;
  }

  @Override
  public void onParsed(boolean success, String body) {
    ArrowLogger.debug("app result:" + body);
    if (success) {
      Type type = new TypeToken<AdConfig>() {

      }.getType();
      Gson gson = new Gson();
      AdConfig entry = gson.fromJson(body, type);
      // Only status 1 enables ads; every other value, 3 included, takes the clearing branch.
      boolean adEnable = entry.status == 1;

      // 是否开启广告
      Preferences.getInstance().putBoolean("arrow_ad_url_enable", adEnable);
      // Written on every parsed response, so a status of 2 stores "" and overwrites any earlier
      // statement.
      Preferences.getInstance().putString("arrow_ad_offline_statement",
          entry.status == 3 ? entry.offlineStatement : ""
      );

      // 开启时保存配置, 否则清空配置
      if (adEnable) {
        Preferences.getInstance().putString("arrow_ad_url_segment", entry.adSegmentUrl);
        AdEventReporter.applyRemoteConfig(manager, entry.remoteConfig);
        Preferences.getInstance().putString("arrow_ad_url_event_upload", entry.eventUrl);
        Preferences.getInstance().putString("arrow_ad_attr_event", entry.attrEvent);
        manager.saveTrackingEvents(entry.events);
        Preferences.getInstance().putString("arrow_depth_attr_event", entry.depthAttrEvent);
        Preferences.getInstance().putBoolean("arrow_depth_attr_event_enable", entry.isDepth == 1);
        Preferences.getInstance().putString("arrow_ad_url_tk_network", entry.networkTkUrl);

        // Runs only after every setting above has been stored.
        AdManager.getInstance().setUuid(entry.uuid);
        AdManager.getInstance().requestSegment();
      } else {
        // 取栈顶的 Activity
        ActivityStack tracker = ActivityTracker.activityStack;
        Activity displayedActivity;
        // With no tracked activities there is nothing to show the dialog on, so displayedActivity
        // stays null.
        if (tracker.activities.isEmpty()) {
          displayedActivity = null;
        } else {
          List<Activity> activities = tracker.activities;
          // The last element of the list is taken as the top of the stack.
          displayedActivity = activities.get(activities.size() - 1);
        }
        // A destroyed activity is skipped, so no dialog is shown on it.
        if (displayedActivity != null && !displayedActivity.isDestroyed()) {
          ActivityUtils.showOfflineDialog(displayedActivity);
        }
        ArrowLogger.errorFormat("server disable ad status : %d ", entry.status);
        // Each key written in the enabled branch is reset here to "", false or null.
        Preferences.getInstance().putString("arrow_ad_url_segment", "");
        AdEventReporter.applyRemoteConfig(manager, null);
        Preferences.getInstance().putString("arrow_ad_url_event_upload", "");
        Preferences.getInstance().putString("arrow_ad_attr_event", "");
        Preferences.getInstance().putString("arrow_depth_attr_event", "");
        Preferences.getInstance().putBoolean("arrow_depth_attr_event_enable", false);
        manager.saveTrackingEvents(null);
        Preferences.getInstance().putString("arrow_ad_url_tk_network", "");

        AdManager.getInstance().clearAdData();
      }
    } else {
      // The stored configuration is left untouched.
      ArrowLogger.error("init app request : false");
    }
  }

  @Override
  public void onFailure(Call call, IOException e) {
    // The stored configuration is left untouched.
    ArrowLogger.errorFormat("init app request failure : %s", e.getMessage());
  }
}
