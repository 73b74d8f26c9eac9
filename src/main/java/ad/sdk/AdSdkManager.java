/*
 * Holds the SDK's process-wide state and runs its one-time setup. init stores the application
 * context and prepares the activity tracker and database once. It then initialises device info,
 * applies logging and channel settings from an InitConfig and loads ad data. Last, it starts each
 * configured platform through AdapterRegistry. The order matters because later steps read the
 * context and the channel saved by earlier ones.
 */
package ad.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalnezo.ad.db.db.ArrowADDatabase;

import app.log.ArrowLogger;
import app.log.LogCallback;
import app.util.Preferences;
import app.device.info.DeviceTool;
import device.advertising.ActivityTracker;
import device.advertising.AdManager;
import ad.sdk.core.loader.config.AdSourceConfig;

import java.util.ArrayList;
import java.util.List;

public class AdSdkManager {

    public static boolean initialized = false;
    public static Context appContext;
    /**
     * Bound to the main looper when the class loads, so posts made through it run on the UI
     * thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setLogCallback(LogCallback callback) {
        ArrowLogger.setCallback(callback);
    }

    /**
     * 初始化SDK，整个SDK只需要初始化一次
     */
    public static void init(Context context, InitConfig initConfig) {
        // initialized is set only after every step completes, so if a step throws, a later call
        // runs init again.
        if (initialized) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        appContext = applicationContext;

        //只执行一次：保存Context、初始化数据库并注册Activity生命周期回调
        if (!ActivityTracker.initialized) {
            ActivityTracker.initialized = true;
            ActivityTracker.ContextHolder.instance.context = applicationContext;
            // The tracker flag is checked apart from initialized. If the application context is
            // not an Application, its own getApplicationContext() is tried before the cast.
            ArrowADDatabase.getInstance(applicationContext);
            ((Application) (!(applicationContext instanceof Application) ? applicationContext.getApplicationContext()
                    : applicationContext)).registerActivityLifecycleCallbacks(ActivityTracker.activityStack);
        }

        DeviceTool.init(appContext);

        // applyConfig uses appContext, so it must follow the assignment above. It also saves the
        // channel that AdapterRegistry reads when it builds each platform config.
        applyConfig(initConfig);

        AdManager.getInstance().initAdData();

        AdapterRegistry.initPlatforms(InitConfig.getAdapters(initConfig));
        initialized = true;
    }

    public static void applyConfig(InitConfig initConfig) {
        // When debug is set, logging goes to VERBOSE, otherwise to NONE. A null initConfig throws
        // NullPointerException here.
        ArrowLogger.setLevel(InitConfig.isDebug(initConfig) ? ArrowLogger.LogLevel.VERBOSE : ArrowLogger.LogLevel.NONE);
        Preferences.init(appContext);
        DeviceTool.saveChannel(appContext, InitConfig.getChannel(initConfig));
    }

    public static void setChannel(Context context, String channel){
        // This stores the value through saveChannel, replacing the channel saved by init.
        DeviceTool.saveChannel(context, channel);
    }

    public static class InitConfig {

        public boolean debug;
        public String channel;
        public List<AdSourceConfig> adapters = new ArrayList<>();

        public InitConfig() {

        }


        public InitConfig setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public InitConfig setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public void addAdapter(AdSourceConfig config) {
            adapters.add(config);
        }

        /*proxy methods for sdk core*/
        public static boolean isDebug(InitConfig config) {
            return config.debug;
        }

        public static String getChannel(InitConfig config) {
            return config.channel;
        }

        /**
         * Returns the adapters list itself as a raw List, which initPlatforms receives as
         * List<AdSourceConfig>.
         */
        public static List getAdapters(InitConfig config) {
            return config.adapters;
        }
    }

}
