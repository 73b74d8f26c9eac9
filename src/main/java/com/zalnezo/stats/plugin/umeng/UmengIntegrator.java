/*
 * Connects the stats layer to Umeng. setup needs an application and an app key; it starts
 * UMConfigure with the key, channel and push key, marks the plug-in started, and saves Umeng's
 * device id through AnalyticsManager under a fixed key. Each event method sends through
 * MobclickAgent with the saved application, and only once isInit is set.
 */
package com.zalnezo.stats.plugin.umeng;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import app.sdk.core.common.util.AnalyticsManager;
import stats.api.StatsConfig;
import stats.api.StatusListener;
import stats.core.StatsLogger;
import stats.integration.umeng.UmengTracker;

/**
 * Umeng plug-in, loaded by name from UmengLoader: starts Umeng with the manifest's key and
 * channel, keeps its device id for StatsHelper.getVariable and sends the events.
 */
@Keep
public class UmengIntegrator implements UmengTracker {
    public static UmengIntegrator sInstance = new UmengIntegrator();
    /**
     * Kept from setup; the event calls pass it to MobclickAgent as the context.
     */
    public Application application;
    public boolean isInit = false;

    public static UmengIntegrator getInstance() {
        return sInstance;
    }

    @Override
    public void setup(Application application, StatsConfig statsConfig) {
        // A missing config, application or app key ends setup with a debug log and leaves isInit
        // false, so every event is dropped.
        if (statsConfig == null || application == null || TextUtils.isEmpty(statsConfig.umengAppKey)) {
            StatsLogger.logDebug("Umeng appKey is null, check your meta-data in AndroidManifest.xml");
            return;
        }
        this.application = application;
        UMConfigure.init(application, statsConfig.umengAppKey, statsConfig.umengChannel,
                UMConfigure.DEVICE_TYPE_PHONE, statsConfig.umengPushKey);
        // isInit is set before the device-id step, so an exception there, caught below, still
        // leaves events working.
        isInit = true;
        try {
            String umid = UMConfigure.getUMIDString(application);
            // An empty id is not stored, so it never overwrites a value saved under that key.
            if (!TextUtils.isEmpty(umid)) {
                AnalyticsManager.getInstance().putString("arrow_umeng_device_id", umid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isInitialized() {
        return isInit;
    }

    @Override
    public void setEnableDebug(boolean enableDebug) {
        UMConfigure.setLogEnabled(enableDebug);
    }

    @Override
    public void setStatusHelper(StatusListener statusHelper) {
    }

    @Override
    public void logEvent(String name, String value) {
        if (isInit) MobclickAgent.onEvent(application, name, value);
    }

    @Override
    public void logUMEvent(String event) {
        if (isInit) MobclickAgent.onEvent(application, event);
    }

    @Override
    public void logUMEvent(String event, String attrKey) {
        if (isInit) MobclickAgent.onEvent(application, event, attrKey);
    }

    @Override
    public void logUMEvent(String event, Map<String, String> attrs) {
        if (isInit) MobclickAgent.onEvent(application, event, attrs);
    }
}
