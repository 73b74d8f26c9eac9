/*
 * Initializes the ad SDK once per process for every ad adapter of this network, through the
 * singleton held by Holder. Each adapter calls initSDK with its service params and a callback, and
 * creates its ad from that callback. The first successful call reads app_id, finds the app's
 * launcher activity, starts AdCenter and registers lifecycle callbacks. Those callbacks forward
 * onResume to AdCenter only when the launcher activity resumes. Later calls skip all setup and
 * invoke the callback right away.
 */
package com.lanvadex.custom.network.bravonor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.bravonor.game.adsdk.center.AdCenter;

import com.anythink.core.api.ATInitMediation;

import java.util.List;
import java.util.Map;

public class BravoNorATInitManager extends ATInitMediation {
    public static final String TAG = BravoNorATInitManager.class.getSimpleName();
    /**
     * Set only after AdCenter is set up and the lifecycle callbacks are registered, so the setup
     * runs once; it is never reset.
     */
    public boolean isInitComplete = false;
    /**
     * Stays empty if no launcher activity of this package is found, and then no activity ever
     * matches in isLauncherActivity.
     */
    public String mLauncherActivityName = "";
    public AdCenter adCenter;
    public String mAppId;

    public static synchronized BravoNorATInitManager getInstance() {
        return BravoNorATInitManager.Holder.sBravoNorATInitManager;
    }

    @Override
    public String getNetworkName() {
        return "bravonor";
    }


    @Override
    public void initSDK(Context context, Map<String, Object> serviceExtras) {
        initSDK(context, serviceExtras, null);
    }

    /**
     * serviceExtras must not be null, because it is read before any check. mAppId is overwritten
     * on every call, even after init, but only the first call passes it to AdCenter. With a null
     * context nothing is set up and the callback is not called.
     */
    public synchronized void initSDK(Context context, Map<String, Object> serviceExtras, InitCallback callback) {
        mAppId = (String) serviceExtras.get("app_id");
        if (isInitComplete) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }

        if (context == null) {
            return;
        }

        // Must run before the lifecycle callbacks are registered, because onActivityResumed
        // compares each activity against this name.
        findLauncherActivityName(context);

        //初始化appid
        adCenter = AdCenter.getInstance(context);
        adCenter.onCreate();
        adCenter.setAppID(context, mAppId);

        // Registered on the application context, so the callbacks see every activity of the
        // process for its whole lifetime.
        initKJOnResume(context);

        isInitComplete = true;
        if (callback != null) {
            callback.onFinish();
        }
        Log.e(TAG, "initSDK: 铠甲 init finish");
    }

    private void initKJOnResume(Context context) {
        try {
            Application application = ((Application) context.getApplicationContext());
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (adCenter != null) {
                        if (isLauncherActivity(activity)) {
                            adCenter.onResume();
                        }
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

    /**
     * Compares the activity's canonical class name with the activityInfo name found in
     * findLauncherActivityName.
     */
    private boolean isLauncherActivity(Activity activity) {
        String activityClassName = activity.getClass().getCanonicalName();
        return activityClassName.equals(mLauncherActivityName);
    }

    /**
     * Queries every MAIN/LAUNCHER activity on the device and keeps those of this app's package. If
     * this package has several, the last one in the list wins. Exceptions are only logged, and the
     * name keeps its last value.
     */
    private void findLauncherActivityName(Context context) {
        try {
            Context applicationContext = context .getApplicationContext();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager pm = applicationContext.getPackageManager();
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
            for (int i = 0; i < resolveInfos.size(); i++) {
                String className = resolveInfos.get(i).activityInfo.name;
                String packageName = resolveInfos.get(i).activityInfo.packageName;
                if (applicationContext.getPackageName().equals(packageName)) {
                    mLauncherActivityName = className;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface InitCallback {
        void onFinish();
    }

    /**
     * The holder class creates the instance when getInstance first touches it.
     */
    public static class Holder {
        public static final BravoNorATInitManager sBravoNorATInitManager = new BravoNorATInitManager();
    }
}
