package ads.networks;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalnezo.ads.rest.AdNetwork;

import app.log.ArrowLogger;
import app.util.Preferences;

/**
 * Reads the ad networks of the app's ad configuration: the platform info that
 * device.advertising.AdManager.savePlatformInfo stores, a JSON array of networks with their units.
 */
public class AdConfigLoader {

    /** Null when no platform info is stored or it does not parse. */
    public static AdNetworkList loadConfig(Context context) {
        String platformInfo = Preferences.getInstance().getString("arrow_ad_platform_info_info", "");
        if (TextUtils.isEmpty(platformInfo)) {
            return null;
        }
        try {
            AdNetwork[] networks = new Gson().fromJson(platformInfo, AdNetwork[].class);
            return networks == null ? null : new AdNetworkList(networks);
        } catch (Exception e) {
            ArrowLogger.error("ad platform info unreadable: " + e.getMessage());
            return null;
        }
    }
}
