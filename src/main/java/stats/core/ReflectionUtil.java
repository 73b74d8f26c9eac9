/*
 * Checks by name whether classes can be loaded, and gets singletons through a static no-argument
 * getInstance method, so optional SDKs and their integrators are reached without a compile-time
 * dependency. Each of the four availability checks probes one fixed SDK entry class and acts as
 * the loaders' first gate.
 */
package stats.core;

import java.lang.reflect.InvocationTargetException;

public class ReflectionUtil {

    /**
     * Class.forName also initializes the class it finds; a missing class is logged as an error and
     * reported as false.
     */
    public static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException ex) {
            StatsLogger.logError(ex.getMessage() + " class not found");
            return false;
        }
    }

    /**
     * Returns null when the class is missing or getInstance cannot be found or invoked, so callers
     * must test for null.
     */
    public static Object invokeGetInstance(String className) {
        Object loader = null;
        try {
            loader = Class.forName(className).getMethod("getInstance").invoke(null);
        } catch (ClassNotFoundException e) {
            StatsLogger.logError(e.getMessage() + " class not found");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return loader;
    }

    public static boolean isAppsFlyerAvailable() {
        return isClassPresent("com.appsflyer.AppsFlyerLib");
    }

    public static boolean isBuglyAvailable() {
        return isClassPresent("com.tencent.bugly.crashreport.CrashReport");
    }

    public static boolean isGameAnalyticsAvailable() {
        return isClassPresent("com.gameanalytics.sdk.GameAnalytics");
    }

    public static boolean isUmengAvailable() {
        return isClassPresent("com.umeng.commonsdk.UMConfigure");
    }
}
