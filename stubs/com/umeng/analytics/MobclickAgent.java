// Stand-in for com.umeng.analytics.MobclickAgent of the Umeng SDK (not served by any package registry): only the
// members the stats plug-in calls; each event is kept in a list a run can read, no network.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    /** Each event as "id", "id|label" or "id|{map}". */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        events.add(eventId + "|" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(eventId + "|" + map);
    }
}
