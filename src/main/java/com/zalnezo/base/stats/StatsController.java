package com.zalnezo.base.stats;

import android.app.Activity;

import androidx.annotation.Keep;

import ad.event.AdMessageEvent;
import sdk.internal.base.stats.AdExtraCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Event logging and upgrade-dialog hooks, implemented elsewhere.
 */
@Keep
public interface StatsController {

    /**
     * 打点
     *
     * @param eventKey   事件的Key
     * @param eventValue 事件的value
     */
    void logEvent(String eventKey, String eventValue);

    /**
     * 友盟事件统计
     */
    void logUMEvent(String eventId);

    /**
     * 友盟事件统计
     *
     * @param eventId    事件Id
     * @param eventValue 事件的value
     */
    void logUMEvent(String eventId, String eventValue);

    /**
     * 友盟事件统计
     *
     * @param eventId   事件Id
     * @param parameter 事件参数
     */
    void logUMEvent(String eventId, Map<String, String> parameter);

    /**
     * 打点
     *
     * @param eventName 事件名称
     * @param eventData 事件详情
     */
    void logAFEvent(String eventName, HashMap<String, Object> eventData);

    /**
     * 打点事件信息，并且获取返回参数
     *
     * @param eventId   事件Id
     * @param eventData 事件参数
     * @param callback  回调参数
     */
    void logAFEvent(String eventId, HashMap<String, Object> eventData, AdExtraCallback callback);

    /**
     * 设计的打点
     *
     * @param id 事件id
     */
    void logGADesignEvent(String id);

    /**
     * 设计类型打点
     *
     * @param id 事件id
     */
    void logGADesignEvent(String id, float value);

    /**
     * 内置打点
     *
     * @param actionName  内置类型
     */
    void logInAppEvent(String actionName, HashMap<String, Object> extra, String uid);

    /**
     * 添加显示更新的activity
     */
    void addShowUpgradeActivity(Class<? extends Activity> clazz);

    /**
     * 获取显示更新的activity
     */
    ArrayList<Class<? extends Activity>> getShowUpgradeActivityList();

    /**
     * 接收到了ad消息
     *
     * @param adMessageEvent 广告消息
     */
    void onADMessageEvent(AdMessageEvent adMessageEvent);
}
