/*
 * Central singleton that connects the analytics backends with ad-event reporting. Its constructor
 * registers four providers by name. initSDK loads the manifest config unless one was set earlier,
 * initializes StatsPrefs, calls setup on each provider, and then starts AdStatsManager and the
 * clipboard deep-link handler. Generic events go out to every initialized provider, while the
 * AppsFlyer, GameAnalytics and Umeng helpers call their loaders directly. Ad lifecycle events
 * become named events whose parameter maps come from the Ad and from the cash-user flag in
 * StatsPrefs, and AdStatsManager logs them.
 */
package stats.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zalnezo.base.ads.AdType;
import com.zalnezo.base.ads.AdsSource;
import com.zalnezo.stats.base.StatsLib;

import ad.event.Ad;
import ad.event.AdMessageEvent;
import sdk.internal.base.stats.AdExtraCallback;
import app.device.info.DeviceTool;
import app.util.Hashing;
import app.lifecycle.ClipboardDeepLinkHandler;
import app.tracking.AdStatsManager;
import app.tracking.LaunchUtils;
import stats.integration.appsflyer.AppsFlyerLoader;
import stats.integration.bugly.BuglyLoader;
import stats.integration.gameanalytics.GameAnalyticsLoader;
import stats.integration.umeng.UmengLoader;
import stats.core.StatsLogger;
import stats.core.StatsPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Main implementation file for Tracker
 *
 */
public class StatsTracker extends StatsLib {
	
	/**
	 * Created eagerly when the class loads, and building it runs all four loaders through the
	 * constructor; the field is public and non-final, so initSDK re-creates it if it has been set
	 * to null.
	 */
	public static StatsTracker instance = new StatsTracker();
	/**
	 * Static and shared; initSDK fills it from the manifest only when setStatsConfig has not
	 * already supplied one.
	 */
	public static StatsConfig statsConfig;
    /**
     * Set by initSDK and read by addDeviceInfo, so show-info reporting depends on initSDK having
     * run first.
     */
    public Context context;

    /**
     * Registered providers for tracking
     */
    public HashMap<String, StatsProvider> sdkProviders;
    
	/**
	 * Filled through addShowUpgradeActivity; duplicates are kept, and getShowUpgradeActivityList
	 * hands out this same list.
	 */
	public ArrayList<Class<? extends Activity>> showUpgradeActivities = new ArrayList<>();

	public StatsTracker() {
		sdkProviders = new HashMap<String, StatsProvider>();
		sdkProviders.clear();
		// These keys are the namespaces printed in logEvent's debug line, and setAFStatusHelper
		// looks the AppsFlyer provider up by the exact key "AppsFlyer".
		sdkProviders.put("AppsFlyer",  AppsFlyerLoader.load());
		sdkProviders.put("Bugly", BuglyLoader.load());
		sdkProviders.put("GameAnalytics", GameAnalyticsLoader.load());
        sdkProviders.put("Umeng", UmengLoader.load());
	}
	
	public static StatsTracker getInstance() {
		return instance;
	}
	/**
	 * Sets log tracking and debugging status
	 */
	public void setLogEnabled(boolean value) {
		// Iterates the static instance's providers rather than this object's, so a call on any
		// StatsTracker changes the shared instance; null entries are skipped.
		for(String ns : instance.sdkProviders.keySet()) {
			StatsProvider provider = instance.sdkProviders.get(ns);
			if (provider == null) continue;
			provider.setEnableDebug(value);
		}
	}

	/**
	 * Sets the configuration data
	 */
	public void setStatsConfig(StatsConfig config) {
		statsConfig = config;
	}

	/**
	 * Configures tracking and initiates setup calls
	 */

	public void initSDK(Application application) {
		// Protects against the public static field having been cleared; normally the eager
		// initializer has already set it.
		if (instance == null) instance = new StatsTracker();
		// To override the manifest values, setStatsConfig must be called before initSDK, because
		// providers receive the config only here during setup.
		if (statsConfig == null) statsConfig = new StatsConfig(application);
        context = application;
        
		// StatsPrefs is initialized before anything below, and the ad parameter builders read the
		// cash-user flag from it.
		StatsPrefs.init(application);
        
		// Every provider receives the same Application and config; the order follows HashMap
		// iteration, so no setup order between providers is guaranteed.
		for(String ns : instance.sdkProviders.keySet()) {
			StatsProvider provider = instance.sdkProviders.get(ns);
			if (provider == null) continue;
			provider.setup(application, statsConfig);
		}
		// 广告
		AdStatsManager.getInstance().init(application);
		ClipboardDeepLinkHandler clipboardDeepLinkHandler = new ClipboardDeepLinkHandler();
		clipboardDeepLinkHandler.init(application);
	}
	
	/**
	 * Sets AppsFlyer-specific callback listener
	 */
	@Override
	public void setAFStatusHelper(AttributionListener helper) {
		// Only the provider registered under "AppsFlyer" receives the listener; if that entry is
		// null, the call does nothing.
		StatsProvider provider = sdkProviders.get("AppsFlyer");
		if (provider == null) { return; }
		provider.setStatusHelper(helper);
	}

	/**
	 * @see {AF SDK}
	 */
	@Override
	public void logAFEvent(String event, HashMap<String, Object> map) {
		// Delegates to the three-argument form with no extra callback.
		logAFEvent(event, map, null);
	}
	
	/**
	 * @see {AF SDK}
	 */
	@Override
	public void logAFEvent(String event, HashMap<String, Object> map, AdExtraCallback adExtraCallback) {
		// Goes through AppsFlyerLoader.load() rather than the sdkProviders map, so unlike logEvent
		// it does not check isInitialized first.
		AppsFlyerLoader.load().logAFEvent(event, map, adExtraCallback);
	}

	/**
	 * @see {GA SDK}
	 */
	public void logGADesignEvent(String eventId) {
		// Calls the GameAnalytics loader directly, bypassing the provider map and its
		// initialization check.
		GameAnalyticsLoader.load().logGADesignEvent(eventId);
	}

	/**
	 * @see {GA SDK}
	 */
	public void logGADesignEvent(String eventId, float value) {
		GameAnalyticsLoader.load().logGADesignEvent(eventId, value);
	}


	/**
	 * Sends the event to every registered provider whose isInitialized returns true, logging each
	 * one at debug level; providers that are not initialized silently drop it.
	 */
	@Override
	public void logEvent(String name, String value) {
		
		for(String ns : sdkProviders.keySet()) {
			StatsProvider provider = sdkProviders.get(ns);
			if (provider == null) continue;
			if (provider.isInitialized()) {
				StatsLogger.logDebug(ns + ":logEvent:" + provider.isInitialized() + ":" + name + ":"+ value);
				provider.logEvent(name, value);
			}
		}
	}

	/**
	 * Umeng events go straight to the loader, like the AppsFlyer and GameAnalytics helpers.
	 */
	public void logUMEvent(final String eventId) {
		UmengLoader.load().logUMEvent(eventId);
	}

	public void logUMEvent(final String eventId, String label) {
		UmengLoader.load().logUMEvent(eventId, label);
	}

	public void logUMEvent(final String eventId, Map<String, String> map) {
		UmengLoader.load().logUMEvent(eventId, map);
	}

	/**
	 * Two names are intercepted instead of being forwarded: "arrow_cash_out" marks the user as a
	 * cash user, and "arrow_attr" is dropped; any other non-empty name goes to AppsFlyer with the
	 * map. The label appears only in the error log.
	 */
	@Override
	public void logInAppEvent(String name, HashMap<String, Object> map, String label) {
		try{
		    int code  = -1;
		    // A null name makes this String switch throw NullPointerException, which the catch
		    // below logs together with the name, map and label.
		    switch (name) {
                case "arrow_cash_out":{
                    code = 0;
                    break;
                }
                case "arrow_attr" : {
                    // No break is needed because this is the last case.
                    code = 1;
                }
            }
		    switch (code) {
                case 0: {
                    // From now on every ad parameter map carries withdraw=1 instead of 0.
                    StatsPrefs.setCashUser(true);
                    break;
                }
                case 1: {
                    break;
                }
                default :{
                    if (!TextUtils.isEmpty(name)) logAFEvent(name, map);
                    break;
                }
            }
		}catch (Exception ex){
			StatsLogger.logDebug("logInAppEvent error: " + name+ " with map=" + map + ", label=" + label+ ";");
			ex.printStackTrace();

		}
	}
	
	@Override
    public void onADMessageEvent(AdMessageEvent event) {
        // Each listed action calls one report method; any other action reaches default and is
        // ignored.
        switch (event.getAction()) {
            case REQUEST: {
                reportRequest(event.getAd());
                break;
            }
            case REQUEST_OK: {
            	reportLoadSuccess(event.getAd());
                break;
            }
            case REQUEST_FAIL: {
            	reportLoadFail(event.getAd());
                break;
            }
            case SHOW_CALL: {
            	reportShowCall(event.getAd());
                break;
            }
            case SHOW_FAILED: {
            	reportShowFailed(event.getAd());
                break;
            }
            case RV_REWARD: {
            	reportRewardVideo(event.getAd());
                break;
            }
            case SHOW_SUCCESS: {
            	reportShowSuccess(event.getAd());
                break;
            }
            case CLICK: {
            	reportAdClick(event.getAd());
                break;
            }
			case REWARD_VIDEO_COMPLETE:{
				reportRewardComplete(event.getAd());
				break;
			}
			case INTER_VIDEO_COMPLETE:{
				reportInterComplete(event.getAd());
				break;
			}
            default: {
                break;
            }
        }
    }

    /**
     * The tag is appended to event names, e.g. REWARDVIDEO gives "rv" and thus
     * "arrow_ad_load_success_rv". reportShowSuccess and the complete handlers compare against "rv"
     * and "int". Null and unlisted types give "unknown_type".
     */
    public static String adTypeName(AdType adType) {
        if (adType == null) {
            return "unknown_type";
        }
        switch (adType) {
            case BANNER: {
                return "banner";
            }
            case BUTTON: {
                return "button";
            }
            case FLOAT: {
                return "float";
            }
            case INTERSTITIAL: {
                return "int";
            }
			case NATIVE:
				return "native";
			case REWARDVIDEO:
				return "rv";
			case SPLASH:
				return "splash";
			default: {
                return "unknown_type";
            }
        }
    }

    /**
     * Four sources map to fixed short names, and SOURCE_UNKONWN and null both give
     * "unknown_platform"; any other source falls back to its enum toString.
     */
    public static String adsSourceName(AdsSource source) {
        if (source == null) {
            return "unknown_platform";
        }
        switch (source) {
            case SOURCE_BC: {
                return "baichuan";
            }
            case SOURCE_GDT: {
                return "ylh";
            }
            case SOURCE_MANGO: {
                return "mangguo";
            }
            case SOURCE_PANGOLIN: {
                return "csj";
            }
            case SOURCE_UNKONWN: {
                return "unknown_platform";
            }
            default: {
                return source.toString();
            }
        }
    }

	/**
	 * arrow_ad_load_success_、arrow_ad_load_fail_
	 * @param ad
	 */

    public final void reportLoadSuccess(Ad ad) {
        // Load success reuses the request parameter set, so it carries no network placement or
        // current-source details.
        try {
            String adType = adTypeName(ad.type);
            HashMap<String, Object> map = buildRequestParams(ad);
            AdStatsManager.getInstance().logEvent("arrow_ad_load_success_" + adType,
                    map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reportLoadFail(Ad ad) {
        try {
            String adType = adTypeName(ad.type);
            // Failure parameters copy every entry of ad.extras on top of the base keys.
            AdStatsManager.getInstance().logEvent("arrow_ad_load_fail_" + adType, buildFailParams(ad));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reportShowSuccess(Ad ad) {
        try {
            String adType = adTypeName(ad.type);
			HashMap<String, Object> map = buildLoadParams(ad);
			AdStatsManager.getInstance().logAdView(adType, map);
            // 如果是视频 添加付费统计和用户行为深度
            if (adType.equals("rv")) {
            	AdStatsManager.getInstance().onAdRevenue(map, ad);
                AdStatsManager.getInstance().logRewardedViewDepth(map);
				AdStatsManager.getInstance().logVideoViewDepth(map);
            } else if (adType.equals("int")) {
				if (ad.loaded) AdStatsManager.getInstance().logVideoViewDepth(map);

			}
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This call sits outside the try, so show info is still reported when the view logging
        // above throws.
        reportShowInfo(ad);
    }

	/**
	 * arrow_ad_complete_int
	 * @param ad
	 */

	public final void reportInterComplete(Ad ad) {
		// Only loaded interstitials produce arrow_ad_complete_int; other types and unloaded ads
		// are ignored.
		try {
			String adType = adTypeName(ad.type);
			if (adType.equals("int")){
				if (ad.loaded){
					HashMap<String, Object> map = buildLoadParams(ad);
					AdStatsManager.getInstance().logEvent("arrow_ad_complete_int", map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * arrow_ad_complete_rv
	 * @param ad
	 */

	public final void reportRewardComplete(Ad ad) {
		// Only rewarded videos produce arrow_ad_complete_rv, and unlike the interstitial case,
		// ad.loaded is not checked.
		try {
			String adType = adTypeName(ad.type);
			if (adType.equals("rv")){
				HashMap<String, Object> map = buildLoadParams(ad);
				AdStatsManager.getInstance().logEvent("arrow_ad_complete_rv", map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds device info to the ad extras and reports them as show_ad_info_callback.
	 */
    public final void reportShowInfo(Ad ad) {
        // Device info is written into ad.extras itself, so later uses of that map, such as
        // buildFailParams copying every extra, also see those keys; exceptions here are dropped
        // without logging.
        try {
            addDeviceInfo(ad.extras);
            AdStatsManager.getInstance().logEvent("show_ad_info_callback", ad.extras);
        } catch (Exception e) {
        }
    }

	/**
	 * A null map is a no-op. Values are read through context, which initSDK sets; android_id_md5
	 * is Hashing.md5 of the same id stored next to it.
	 */
	public final void addDeviceInfo(HashMap<String, Object> map) {
        if (map == null) {
            return;
        }
        String appName = DeviceTool.getAppName(context);
        map.put("app_name", appName);
        String packageName = DeviceTool.getPackageName2(context);
        map.put("bundle_id", packageName);
		String androidId = DeviceTool.getAndroidId(context);
		map.put("android_id",androidId);
		map.put("android_id_md5", Hashing.md5(androidId));
	}

    /**
     * The type tag is passed to AdStatsManager separately from the full load parameter map.
     */
    public final void reportShowCall(Ad ad) {
        try {
            String adType = adTypeName(ad.type);
			HashMap<String, Object> map = buildLoadParams(ad);
			AdStatsManager.getInstance().logAdViewCall(adType, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reportShowFailed(Ad ad) {
        try {
            String adType = adTypeName(ad.type);
            HashMap<String, Object> map = buildLoadParams(ad);
            AdStatsManager.getInstance().logAdCallViewFail(adType, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event name is the prefix plus the type tag, e.g. "arrow_ad_request_banner".
     */
    public final void reportRequest(Ad ad) {
        try {
            String adType = adTypeName(ad.type);
            AdStatsManager.getInstance().logEvent("arrow_ad_request_" + adType, buildRequestParams(ad));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the source name under the key "map", then the placement, type tag and withdraw flag,
     * and then copies every extra, so an extra with the same key (e.g. "type") overwrites the base
     * value. A null ad gives an empty map, and null extras throw an exception that the calling
     * report method catches.
     */
    public final HashMap<String, Object> buildFailParams(Ad ad) {
        HashMap<String, Object> map = new HashMap<>();
        if (ad == null) {
            return map;
        }
        String adsType = adsSourceName(ad.source);
        String adType = adTypeName(ad.type);
        map.put("map", adsType);
        map.put("placement_id", ad.placement);
        map.put("type", adType);
        map.put("withdraw", StatsPrefs.isCashUser() ? 1 : 0);

        for (String key : ad.extras.keySet()) {
            Object value = ad.extras.get(key);
            map.put(key, value);
        }
        return map;
    }

	/**
	 * Params for show, click and reward events, with network placement and source info
	 * @param ad
	 * @return
	 */

    public final HashMap<String, Object> buildLoadParams(Ad ad) {
		// Has the same base keys as the request set, plus network_placement_id, name, adsource_id
		// and, when present, network_firm_id; a null ad gives an empty map.
		HashMap<String, Object> map = new HashMap<>();
		if (ad == null) {
			return map;
		}
		String adsType = adsSourceName(ad.source);
		String adType = adTypeName(ad.type);
		map.put("map", adsType);
		map.put("placement_id", ad.placement);
		map.put("type", adType);
		map.put("withdraw", StatsPrefs.isCashUser() ? 1 : 0);

		String label = "";
		// The ad label takes priority; otherwise LaunchUtils derives an id from the extras, and an
		// empty result is stored as "". Example: a null label with no id in the extras gives
		// network_placement_id="".
		if (!TextUtils.isEmpty(ad.label)) {
			label = ad.label;
			map.put("network_placement_id", label);
		} else {
			label = LaunchUtils.getPlacementIdFromAdSource(ad.extras);
			if (TextUtils.isEmpty(label)) {
				map.put("network_placement_id", "");
			} else {
				map.put("network_placement_id", label);
			}
		}
		// name describes currentSource rather than source, so the two can differ, e.g. source
		// SOURCE_GDT with currentSource SOURCE_PANGOLIN gives map="ylh" and name="csj".
		if (ad.currentSource != null) {
			String name = adsSourceName(ad.currentSource);
			map.put("name", name);
		} else {
			map.put("name", "");
		}
		if (ad.extras.containsKey("adsource_id")) {
			Object adsourceId = ad.extras.get("adsource_id");
			// Non-null ids are stored as strings, e.g. the Integer 123 becomes "123"; missing,
			// null or empty ids become "".
			if (adsourceId == null || TextUtils.isEmpty(adsourceId.toString())) {
				map.put("adsource_id", "");
			} else {
				map.put("adsource_id", adsourceId.toString());
			}

		} else {
			map.put("adsource_id", "");
		}
		// Unlike adsource_id, this key is left out when absent, and its value is copied as-is,
		// even when it is null.
		if (ad.extras.containsKey("network_firm_id")) {
			Object network_firm_id = ad.extras.get("network_firm_id");
			map.put("network_firm_id", network_firm_id);
		}

		return map;
	}

	/**
	 *
	 * arrow_ad_request_、arrow_ad_load_success_
	 * @param ad
	 * @return
	 */
    public final HashMap<String, Object> buildRequestParams(Ad ad) {
        // Only the four base keys: source name, placement, type tag and cash flag; a null ad gives
        // an empty map.
        HashMap<String, Object> map = new HashMap<>();
        if (ad == null) {
            return map;
        }
        String adsType = adsSourceName(ad.source);
        String adType = adTypeName(ad.type);
        map.put("map", adsType);
        map.put("placement_id", ad.placement);
        map.put("type", adType);
        map.put("withdraw", StatsPrefs.isCashUser() ? 1 : 0);
        return map;
    }

    /**
     * No separate type tag is passed here; the "type" key inside the load parameter map carries
     * it.
     */
    public final void reportRewardVideo(Ad ad) {
        try {
            HashMap<String, Object> map = buildLoadParams(ad);
            AdStatsManager.getInstance().logAdReward(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicks use the load parameter set with the type tag passed separately, the same way show
     * calls do.
     */
    public final void reportAdClick(Ad ad) {
        try {
            String adType = adTypeName(ad.type);
            HashMap<String, Object> map = buildLoadParams(ad);
            AdStatsManager.getInstance().logAdClick(adType, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void addShowUpgradeActivity(Class<? extends Activity> showUpgradeActivity){
		try{
			// There is no duplicate check, so the same class can be added twice.
			this.showUpgradeActivities.add(showUpgradeActivity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public ArrayList<Class<? extends Activity>> getShowUpgradeActivityList(){
		// Returns the live list, so changes made by callers affect the tracker's own state.
		return this.showUpgradeActivities;
	}
}
