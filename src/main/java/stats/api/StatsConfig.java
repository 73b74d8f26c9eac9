/*
 * Reads SDK keys and ids from the application's manifest meta-data once, at construction, into
 * public fields that StatsTracker later passes to every provider's setup. A field stays null when
 * its entry is missing, when the app has no meta-data at all, or when the package lookup fails; in
 * the last case the stack trace is printed. The KUAISHOU_APP_ID entry gets a second read that
 * accepts any value type, so that a non-string value still ends up as text.
 */
package stats.api;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import stats.core.StatsLogger;

/**
 * Stores application keys and related configs read from the manifest meta data.
 */
public class StatsConfig {
	
	public String appsFlyerKey = null;
	public String buglyAppId = null;
	public String umengAppKey = null;
	public String umengChannel = null;
	public String umengPushKey = null;
	public String gameAnalyticsKey = null;
	public String gameAnalyticsSecretKey = null;
	public String kuaishouAppId = null;

	public StatsConfig(Application application) {
		try {
			ApplicationInfo ai = null;
			Bundle bundle = null;
			// GET_META_DATA is required here; without that flag ai.metaData is not filled in.
			ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
			bundle = ai.metaData;
			if(bundle == null){
				StatsLogger.logDebug("not set StatsConfig, meta data is empty");
				return;
			}
			appsFlyerKey             = bundle.getString("appsflyer_sdk_key");
			buglyAppId               = bundle.getString("BUGLY_APPID");
			umengAppKey              = bundle.getString("UMENG_APPKEY");
			umengChannel             = bundle.getString("UMENG_CHANNEL");
			umengPushKey             = bundle.getString("UMENG_PUSH_KEY");
			gameAnalyticsKey         = bundle.getString("GAME_ANALYTICS_KEY");
			gameAnalyticsSecretKey   = bundle.getString("GAME_ANALYTICS_SECRET_KEY");
            kuaishouAppId   		 = bundle.getString("KUAISHOU_APP_ID");
            String kuaishouAppName   = bundle.getString("KUAISHOU_APP_NAME");
            String kuaishouAppCn     = bundle.getString("KUAISHOU_APP_CHANNEL");
            if (TextUtils.isEmpty(kuaishouAppId))
            	kuaishouAppId		 = bundle.get("KUAISHOU_APP_ID")+ "";
			String xiaomiAppId 		 = bundle.getString("XIAOMI_PUSH_APPID");
			String xiaomiAppKey 	 = bundle.getString("XIAOMI_PUSH_APPKEY");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
