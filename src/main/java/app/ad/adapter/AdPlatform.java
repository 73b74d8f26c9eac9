/*
 * Base for one ad network: a subclass initialises its SDK from an AdConfig, reports when that is
 * done, and creates one adapter per ad kind for a given slot. The ArrowSource passed in is kept
 * and returned by getSource().
 */
package app.ad.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;

public abstract class AdPlatform {

    public ArrowSource source = null;

    public AdPlatform(ArrowSource source) {
        this.source = source;
    }

    public abstract void initSDK(Context context, AdConfig config);

    public abstract boolean isInitComplete();

    public abstract NativeAdapter createNative(Context context, ArrowAdSlot slot);

    public abstract BannerAdapter createBanner(Context context, ArrowAdSlot slot);

    public abstract RewardAdapter createReward(Context context, ArrowAdSlot slot);

    public abstract InterstitialAdapter createInterstitial(Context context, ArrowAdSlot slot);

    public abstract SplashAdapter createSplash(Context context, ArrowAdSlot slot);

    public abstract FloatAdapter createFloat(Context context, ArrowAdSlot slot);

    /**
     * Returns null unless a subclass overrides it, so callers must check for null before using the
     * result.
     */
    public ButtonAdapter createButton(Context context, ArrowAdSlot slot) {
        return null;
    }

    /**
     * Any failure while reading the label, as well as a null context, yields an empty string
     * instead of an exception.
     */
    public String getAppName(final Context context) {
        try {
            if (context == null) {
                return "";
            }
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            return String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        } catch (Throwable ignore) {

        }

        return "";
    }

    public ArrowSource getSource() {
        return source;
    }
}
