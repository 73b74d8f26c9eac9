/*
 * Connects one ad source to WindAds, offering interstitial and reward adapters and returning null
 * for banner, splash, native and float. initSDK needs both an app id and an app key from AdConfig
 * and stores them in fields, then records the start time. It starts WindAds at once when given an
 * Activity, or defers the start to a resumed Activity through an application lifecycle callback.
 * appId, appKey and initStartTime are shared between initSDK and that deferred start.
 * isInitComplete turns true only when initSDKNow has called WindAds.startWithOptions.
 */
package com.zalnezo.ad.adapter.sigmob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.log.ArrowLogger;
import app.ad.adapter.AdConfig;
import app.ad.adapter.AdPlatform;
import app.ad.adapter.BannerAdapter;
import app.ad.adapter.FloatAdapter;
import app.ad.adapter.InterstitialAdapter;
import app.ad.adapter.NativeAdapter;
import app.ad.adapter.RewardAdapter;
import app.ad.adapter.SplashAdapter;
import ad.sigmob.SigmobInterstitialAd;
import ad.sigmob.SigmobRewardAd;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

@Keep
public class SigmobAdapter extends AdPlatform {

    /**
     * Stays false while a start is deferred, so until an Activity resumes isInitComplete() reports
     * false. A repeat initSDK call in that window registers another callback.
     */
    public boolean isInitComplete = false;
    /**
     * Filled by initSDK and read by initSDKNow, which may run much later from the lifecycle
     * callback.
     */
    public String appId = "";
    public String appKey = "";
    /**
     * Taken only after the id and key checks pass, so the logged time includes any wait for an
     * Activity to resume.
     */
    public long initStartTime = 0;

    public SigmobAdapter(ArrowSource source) {
        super(source);
    }


    @Override
    public BannerAdapter createBanner(Context context, ArrowAdSlot adSlot) {
        return null;
    }

    @Override
    public InterstitialAdapter createInterstitial(Context context, ArrowAdSlot adSlot) {
        return new SigmobInterstitialAd(context, adSlot);
    }

    @Override
    public SplashAdapter createSplash(Context context, ArrowAdSlot adSlot) {
        return null;
    }

    @Override
    public NativeAdapter createNative(Context context, ArrowAdSlot adSlot) {
        return null;
    }

    @Override
    public RewardAdapter createReward(Context context, ArrowAdSlot adSlot) {
        return new SigmobRewardAd(context, adSlot);
    }

    @Override
    public FloatAdapter createFloat(Context context, ArrowAdSlot adSlot) {
        return null;
    }

    @Override
    public void initSDK(Context context, AdConfig adConfig) {
        if (isInitComplete) {
            ArrowLogger.error(source.getName() + " Already initialized !");
            return;
        }
        appId = adConfig.getAppId();
        appKey = adConfig.getAppKey();

        // TextUtils.isEmpty treats null and empty strings alike. A missing id or key returns early
        // with the flag still false, so a later call can try again.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            ArrowLogger.error(source.getName() + " init failed. appId/appKey needed!");
            return;
        }

        initStartTime = System.currentTimeMillis();

        // A non-Activity Context, such as an Application, takes the deferred path.
        if (context instanceof Activity) {
            initSDKNow((Activity) context);
        } else {
            initSDKOnResume(context);
        }
    }

    // The SDK needs an Activity, so initialization waits for the first resumed one.
    private void initSDKOnResume(Context context) {

        try {
            // getApplicationContext lets any Context reach the Application that dispatches
            // lifecycle callbacks. The cast and registration sit in a try block, so a failure is
            // printed instead of thrown, and the SDK is then never started by this call.
            Application application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    try {
                        // initSDKNow returns true on every path shown, so the callback unregisters
                        // itself on the first resumed Activity. If the start throws, unregistering
                        // is skipped and the next resume tries again.
                        if (initSDKNow(activity)) {
                            application.unregisterActivityLifecycleCallbacks(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean initSDKNow(Activity activity) {
        // Lets extra callbacks left by repeated deferred initSDK calls return true and unregister
        // without starting WindAds a second time.
        if (isInitComplete) {
            return true;
        }
        WindAds.sharedAds().startWithOptions(activity, new WindAdOptions(appId, appKey));
        // Elapsed time since initSDK accepted the id and key. For a start deferred until an
        // Activity resumes 300 ms later, about 300 is logged.
        ArrowLogger.debug(source.getName() + " setup complete " + (System.currentTimeMillis() - initStartTime));
        isInitComplete = true;
        return true;
    }

    @Override
    public boolean isInitComplete() {
        return isInitComplete;
    }
}
