package ads.networks;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalnezo.ads.rest.AdNetwork;

import app.log.ArrowLogger;
import app.util.Preferences;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

/**
 * Reads the ad networks of the app's ad configuration, a JSON array of networks with their units:
 * the platform info that device.advertising.AdManager.savePlatformInfo stores, else the list the
 * app ships (assets/ad_networks.json).
 */
public class AdConfigLoader {

    /** Null when the list can't be read or does not parse. */
    public static AdNetworkList loadConfig(Context context) {
        // An empty or missing stored value falls back to the shipped asset. Any other stored text
        // is parsed as it is.
        String platformInfo = Preferences.getInstance().getString("arrow_ad_platform_info_info", "");
        try (Reader in = TextUtils.isEmpty(platformInfo)
                ? new InputStreamReader(context.getAssets().open("ad_networks.json"), "UTF-8") : new StringReader(platformInfo)) {
            AdNetwork[] networks = new Gson().fromJson(in, AdNetwork[].class);
            // Gson yields null for empty input such as an empty file, so the caller gets null
            // rather than an empty list.
            return networks == null ? null : new AdNetworkList(networks);
        } catch (Exception e) {
            // A missing asset, an I/O error and a parse error all end here as null.
            ArrowLogger.error("ad platform info unreadable: " + e.getMessage());
            return null;
        }
    }
}
