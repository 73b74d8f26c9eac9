/*
 * Static entry point that starts the SDK in the app's main process. init stores the Application,
 * starts the core stores and the network-error database, then loads the stats and ads modules by
 * reflection so either may be absent without breaking startup. It then forwards ad events from the
 * ads controller to the stats controller, sends ad load errors to NetworkErrorReporter, and starts
 * its upload loop. Upgrade activities must be added before init, because the list is handed to the
 * stats module only during initStats. Later helpers such as setFloatIconProvider depend on the
 * mApp that init sets.
 */
package com.zalnezo.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.zalnezo.base.ArrowCore;
import com.zalnezo.base.ads.AdsController;
import com.zalnezo.base.stats.StatsController;
import com.zalnezo.helper.ads.AdsHelper;
import com.zalnezo.helper.ads.UnityAdsHelper;
import com.zalnezo.helper.channel.UnityChannelHelper;
import com.zalnezo.helper.stats.StatsHelper;

import ad.event.AdEventCallback;
import ad.event.AdEventListener;
import ad.event.AdItem;
import ad.event.AdListCallback;
import ad.event.AdMessageEvent;
import ad.event.AdProvider;
import ad.event.FloatIconAware;
import ad.event.FloatIconProvider;
import app.log.ArrowLogger;
import app.netlog.NetworkErrorDb;
import d.d.e.bridge.NetworkErrorReporter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@Keep
public class ArrowSDK {
    /**
     * Read only by initBuglyUpgradeAct, so entries added after init are not forwarded to the stats
     * module.
     */
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    /**
     * Bound to the main looper, so work posted through uiHandler runs on the UI thread.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static Application mApp;

    /**
     * Caches the first name read successfully; later calls return it whatever pid they pass.
     */
    public static String sCurrentProcess = null;
    public static Application getApplication() {
        return mApp;
    }

    public static void addCanShowUpgradeActs(Class<? extends Activity> clazz) {
        canShowUpgradeActs.add(clazz);
    }

    public static Handler uiHandler() {
        return handler;
    }

    public static void setLogEnable(boolean enable) {
        ArrowLogger.setLevel(enable ? ArrowLogger.LogLevel.DEBUG : ArrowLogger.LogLevel.NONE);
    }

    public static void setNativeBgColor(int color) {
        UnityAdsHelper.nativeBgColor = color;
    }


    public static String getProcessName(int pid) {
        if (TextUtils.isEmpty(sCurrentProcess)) {
            BufferedReader reader = null;
            try {
                // cmdline holds NUL-separated text with no newline, so readLine returns all of it.
                // trim then strips leading and trailing NUL padding, since NUL is below the space
                // character. Example: "com.app\0\0" becomes "com.app".
                reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
                String processName = reader.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.trim();
                    sCurrentProcess = processName;
                }
                return sCurrentProcess;
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null if the read failed or the file was empty. The cache stays empty in that
        // case, so the next call reads again.
        return sCurrentProcess;
    }


    public static boolean inMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = getProcessName(Process.myPid());
        // A secondary process such as "com.app:remote" differs from the package name and gives
        // false, and so does a null process name.
        return packageName.equals(processName);
    }

    public static void initInMainProgress(Application application) {
        if (inMainProcess(application)) {
            // Application.onCreate runs once per process, so this check stops the SDK from
            // initialising in each extra process the app spawns.
            init(application);
        }
    }

    public static void init(Application mApp) {
        ArrowSDK.mApp = mApp;
        // The order matters here. The core starts before the modules, the error database before
        // the reporter loop, and registerInAppEvent after initAds, so the ads controller is looked
        // up once the ads module has started.
        ArrowCore.init(mApp);
        NetworkErrorDb.initialize(mApp);
        initStats(mApp);
        initAds(mApp);
        registerInAppEvent(mApp);
        NetworkErrorReporter.startUploadLoop();
    }

    public static void initAds(Application mApp) {
        try {
            // Looked up by name so the ads module is optional. If the class is missing or its init
            // throws, the exception is only printed.
            Class mAdsCoreClazz = Class.forName("com.zalnezo.ads.AdsCore");
            Method mAdsCoreInitMethod = mAdsCoreClazz.getMethod("init", Application.class);
            mAdsCoreInitMethod.invoke(null, mApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置支持bugly显示的activity
     */
    public static void initBuglyUpgradeAct() {
        try {
            // With no registered activities, the stats module is not touched here.
            if (canShowUpgradeActs == null || canShowUpgradeActs.size() == 0) {
                return;
            }
            Class<?> statsClazz = Class.forName("com.zalnezo.stats.base.StatsLib");
            Method getInstance = statsClazz.getMethod("getInstance");
            Object statsLib = getInstance.invoke(null);
            Method addShowUpgradeActivity = statsClazz.getMethod("addShowUpgradeActivity", Class.class);
            for (Class<? extends Activity> act : canShowUpgradeActs) {
                addShowUpgradeActivity.invoke(statsLib, act);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initStats(Application mApp) {
        try {
            // Runs before initSDK, so the stats module has the upgrade activities when it starts.
            initBuglyUpgradeAct();

            Class<?> statsClazz = Class.forName("com.zalnezo.stats.base.StatsLib");
            Method getInstance = statsClazz.getMethod("getInstance");
            Object statsLib = getInstance.invoke(null);
            Method initSdk = statsClazz.getMethod("initSDK", Application.class);
            initSdk.invoke(statsLib, mApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听广告事件
     */
    public static void registerInAppEvent(final Context context) {
        AdsController controller = AdsHelper.getController(context);
        // Controllers that do not implement AdProvider get no forwarding, so their events reach
        // neither stats nor the error reporter.
        if (controller instanceof AdProvider) {
            ((AdProvider) controller).setEventCallback(new AdEventCallback() {
                @Override
                public void onAdEvent(AdMessageEvent event) {
                    // The stats controller is looked up on each event, so an event that arrives
                    // while none exists is dropped.
                    StatsController statsController = StatsHelper.getStatsController();
                    if (statsController != null) {
                        statsController.onADMessageEvent(event);
                    }
                }
            });
            ((AdProvider) controller).setAdLoadErrorCallback(new AdListCallback() {
                @Override
                public void onAdsLoaded(List<AdItem> ads) {
                    NetworkErrorReporter.reportAdErrors(ads);
                }
            });
        }
    }

    /**
     * 给广告设置浮动的图标
     *
     * @param floatIconProvider
     */
    public static void setFloatIconProvider(FloatIconProvider floatIconProvider) {

        Application application = getApplication();
        // mApp stays null until init runs, so a call made earlier only logs a warning.
        if (application == null) {
            ArrowLogger.warn("please call init()");
            return;
        }

        AdsController controller = AdsHelper.getController(application);
        // Only controllers that implement FloatIconAware accept the provider; any other controller
        // ignores it without a message.
        if (controller instanceof FloatIconAware) {
            ((FloatIconAware) controller).setFloatIconProvider(floatIconProvider);
        }
    }

    /**
     * 注册静态广告回调
     *
     * @param callback
     */
    public static void registerStaticAdsCallback(AdEventListener callback) {
        UnityChannelHelper.registerStaticAdsCallback(callback);
    }
}
