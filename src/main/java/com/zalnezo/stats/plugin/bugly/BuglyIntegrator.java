/*
 * Starts Tencent Bugly crash reporting and upgrade checks from a StatsConfig, through one shared
 * instance. setup needs a non-null application and config and a non-empty buglyAppId. It sets the
 * Beta upgrade options and adds the activities allowed to show the upgrade dialog, taken from
 * StatsLib. Uploads are limited to the main process by comparing the process name read from /proc
 * with the package name. isDebug is read only by Bugly.init, so setEnableDebug must come before
 * setup to take effect. Event logging and status listeners are no-ops.
 */
package com.zalnezo.stats.plugin.bugly;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.zalnezo.stats.base.StatsLib;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

import stats.api.StatsConfig;
import stats.api.StatusListener;
import stats.integration.bugly.BuglyTracker;
import stats.core.StatsLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

@Keep
public class BuglyIntegrator implements BuglyTracker {
    public boolean isInit = false;
    public static BuglyIntegrator sInstance = new BuglyIntegrator();
    public boolean isDebug = false;

    public static BuglyIntegrator getInstance() {
        return sInstance;
    }

    @Override
    public void setup(Application application, StatsConfig statsConfig) {
        // With a null application or config, setup returns silently and isInit stays false.
        if (statsConfig != null && application != null) {
            String appId = statsConfig.buglyAppId;
            if (TextUtils.isEmpty(appId)) {
                StatsLogger.logDebug(
                        "bugly AppId is null, check your meta-data in AndroidManifest.xml");
                return;
            }
            Beta.autoInit = true;
            Beta.autoCheckUpgrade = true;
            Beta.upgradeCheckPeriod = 60 * 1000; // 检查升级周期，每分钟检查一次升级
            Beta.initDelay = 8 * 1000; // 延迟初始化，延迟8秒
            Beta.autoDownloadOnWifi = false; // Wi-Fi环境下不自动下载
            //设置可显示更新弹窗的Activity
            ArrayList<Class<? extends Activity>> showUpgradeActivityList = StatsLib.getInstance().getShowUpgradeActivityList();
            // A null or empty list leaves Beta's allowed activities unchanged.
            if (showUpgradeActivityList != null && showUpgradeActivityList.size() > 0) {
                Beta.canShowUpgradeActs.addAll(showUpgradeActivityList);
            }
            //只在主进程（或取不到进程名时）上报
            String packageName = application.getPackageName();
            String processName = getProcessName(android.os.Process.myPid());
            BuglyStrategy strategy = new CrashReport.UserStrategy(application);
            // A null process name also allows uploads, so failing to read /proc does not turn
            // reporting off.
            strategy.setUploadProcess(processName == null || processName.equals(packageName));
            Bugly.init(application.getApplicationContext(), appId, isDebug, strategy);
            isInit = true;
            StatsLogger.logError("Bulgy setup finish");
        }
    }

    @Override
    public boolean isInitialized() {
        return isInit;
    }

    @Override
    public void setEnableDebug(boolean enabled) {
        isDebug = enabled;
    }

    @Override
    public void logEvent(String key, String value) {

    }

    @Override
    public void setStatusHelper(StatusListener statusListener) {

    }

    /**
     * Reads the first line of /proc/<pid>/cmdline and returns null on any failure. trim also
     * strips the trailing NUL bytes, which sort below the space character, so the name can match
     * the package name.
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
