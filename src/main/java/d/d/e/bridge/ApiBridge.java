/*
 * Handles JSON calls made up of a method_name plus method_params0, method_params1 and so on, and
 * answers each one with a string. Depending on the name, consume sends the call to app-install
 * checks, AES helpers, user and server-time setters, error reporting, device queries or calendar
 * operations. Adding calendar events checks permissions first. When they are missing, a
 * PermissionRequestTask is posted to the UI thread, and its callback later inserts the events or
 * reports failure. Each insertion outcome goes through notifyCalendarCallback, which sends an
 * OnCalendarCallback message through channelHelper. Shared state is the Application, a cached
 * channel string and a lazily set PermissionHelper.
 */
package d.d.e.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.zalnezo.base.ArrowCore;
import com.zalnezo.helper.ArrowSDK;
import com.zalnezo.helper.channel.UnityChannelHelper;
import com.zalnezo.helper.common.web.WebActivity;
import com.snail.antifake.jni.EmulatorDetectUtil;

import app.ads.adapter.AdManagerBase;
import app.sdk.core.common.util.AnalyticsManager;
import sdk.lib.base.util.Callback2;
import app.log.ArrowLogger;
import sdk.lib.base.util.ui.permission.PermissionHelper;
import app.calendar.CalendarHelper;
import d.d.e.handler.ApiHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiBridge implements ApiHandler {

    public Application app;
    /**
     * Optional listener told each calendar insertion outcome before the channel message is built.
     * When it is null, that step is skipped.
     */
    public Callback2<Boolean, String> calendarCallback;
    public UnityChannelHelper channelHelper;
    /**
     * Cache for getChannel. It stays empty until the ad manager returns something other than
     * "unknown", so the lookup repeats on each call until then.
     */
    public String appChannel = "";
    /**
     * Set lazily by PermissionRequestTask the first time calendar permissions are requested.
     */
    public PermissionHelper permissionHelper;

    public ApiBridge(Activity activity) {
        app = activity.getApplication();
    }

    /**
     * Resolves an activity for a VIEW intent on a custom URI scheme. A non-null component means
     * some installed app handles that scheme.
     */
    public static boolean isAlipayInstalled(Context ctx) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(ctx.getPackageManager());
        return componentName != null;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Walks every installed package looking for an exact package-name match. A null list gives
     * false.
     */
    public static boolean isWeChatInstalled(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                if (packageInfoList.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * These static accessors let PermissionRequestTask and PermissionResultCallback reach the
     * bridge's helper, insertion and notification.
     */
    public static PermissionHelper getPermissionHelper(ApiBridge bridge) {
        return bridge.permissionHelper;
    }

    public static PermissionHelper setPermissionHelper(ApiBridge bridge, PermissionHelper helper) {
        bridge.permissionHelper = helper;
        return helper;
    }

    public static void insertEvents(ApiBridge bridge, List<CalendarEvent> events) {
        bridge.insertEventList(events);
    }

    public static void notifyCalendarResult(ApiBridge bridge, boolean success, String title) {
        bridge.notifyCalendarCallback(success, title);
    }

    /**
     * Combines the two install checks into a code. Example: both installed gives 4, not 1 + 2 = 3.
     * Neither installed gives 0, and -1 is only left in place if a check throws.
     */
    public static int getPayPlatform(Context context) {
        int result = -1;

        try {
            // 定义结果常量
            final int WE_CHAT = 1;
            final int ALIPAY = 2;
            final int ALL = 4;

            boolean hasWeChat = isWeChatInstalled(context);
            boolean hasAlipay = isAlipayInstalled(context);

            if (hasWeChat && hasAlipay) {
                result = ALL;
            } else if (hasWeChat) {
                result = WE_CHAT;
            } else if (hasAlipay) {
                result = ALIPAY;
            } else {
                result = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断是否有日历权限
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean hasCalendarPermissions(Context context) {
        return hasPermission(context, "android.permission.READ_CALENDAR") && hasPermission(context, "android.permission.WRITE_CALENDAR");
    }

    /**
     * method_params0 picks the check: 1 uses the URI-scheme probe, 2 the package-name scan, and
     * any other value gives "false". A missing parameter throws JSONException from getInt.
     */
    public String isInstallApp(Context context, JSONObject jsonObject) throws JSONException {
        String def = "false";
        int packageType = jsonObject.getInt("method_params0");
        switch (packageType) {
            case 1:
                return String.valueOf(isAlipayInstalled(context));
            case 2:
                return String.valueOf(isWeChatInstalled(context));
            default:
                return def;
        }
    }

    // 使用自己的web打开
    public void openWebPage(String url) {

        // A null or empty URL is ignored without opening anything.
        if (TextUtils.isEmpty(url)) return;

        try {
            Intent intent = new Intent(app, WebActivity.class);
            intent.putExtra("url", url);
            // NEW_TASK is required because the activity is started from the Application context
            // rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openUrl(JSONObject jsonObject) {
        String url = jsonObject.optString("method_params0");

        openWebPage(url);
    }

    /**
     * 请求日历权限
     */
    public final void requestCalendarPermission(List<CalendarEvent> events) {
        ArrowSDK.uiHandler().post(new PermissionRequestTask(this, events));//Android UI必须要在主线程中才能真正生效
    }

    public ApiBridge setUnityChannelHelper(UnityChannelHelper helper) {
        this.channelHelper = helper;

        return this;
    }

    public void setUserId(JSONObject jsonObject) {
        String userId = jsonObject.optString("method_params0");
        // The user id is stored in the core first and then passed by reflection to the ads class.
        // If that class or method is absent, the error is swallowed and only the core copy is set.
        ArrowCore.setUserId(userId);

        try {
            Class<?> aClass = Class.forName("com.zalnezo.ads.AdsControllerImp");
            Method setUserId = aClass.getMethod("setUserId", Context.class, String.class);
            setUserId.invoke(null, app, userId);
        } catch (Exception e) {
        }
    }

    public void syncServerTime(JSONObject jsonObject) throws JSONException {
        String serverTime = jsonObject.getString("method_params0");
        try {
            // The value is parsed as a double and truncated, so "12.9" becomes 12. Text that is
            // not numeric is silently ignored, but a missing parameter still throws from getString
            // above.
            Double aDouble = Double.valueOf(serverTime);
            long valueOfServerTime = (long) aDouble.doubleValue();

            AnalyticsManager.getInstance().setServerTime(valueOfServerTime);
        } catch (Exception e) {
        }
    }

    /**
     * Called once per CalendarEvent from insertRepeatedEvent, and once with false when permission
     * is denied.
     */
    public final void notifyCalendarCallback(boolean result, String eventTitle) {
        if (calendarCallback != null) {
            calendarCallback.onResult(result, eventTitle);
        }

        // Without a channel helper, only the Java listener above is notified.
        if (channelHelper == null) return;

        JSONObject event = createEventJson("OnCalendarCallback");
        try {
            event.put("method_params0", result);
            event.put("method_params1", eventTitle);
        } catch (Exception e) {
            e.getMessage();
        }
        channelHelper.callUnity(3, event);
    }

    @Override
    public String consume(JSONObject jsonObject) throws JSONException {
        String result = "";

        // A missing method_name throws JSONException. Unknown names, and names that only perform
        // an action, return "".
        String methodName = jsonObject.getString("method_name");

        switch (methodName) {
            case "SyncServerTime":// 同步服务器时间
                syncServerTime(jsonObject);
                break;
            case "getChannel":
                result = getChannel(app);
                break;
            case "getPayPlatform":
                // 0 : 不支持任何支付宝或者微信
                // 1：只支持微信
                // 2：只支持支付宝
                // 4：两者都支持
                result = "" + getPayPlatform(app);
                break;
            case "isInstallApp":
                // 0:不支持
                // 1: 支持支付宝
                // 2：支持微信
                result = isInstallApp(app, jsonObject);
                break;
            case "getUserId":
                result = getUserId();
                break;
            case "setUserId":
                setUserId(jsonObject);
                break;
            case "addApiError":
                addApiError(jsonObject);
                break;
            case "openUrl":
                openUrl(jsonObject);
                break;
            case "aesEncode":
                result = aesEncode(jsonObject);
                break;
            case "aesDecode":
                result = aesDecode(jsonObject);
                break;
            case "AddCalendarEvent":
                result = addCalendarEvent(jsonObject);
                break;
            case "DeleteCalendarEvent":
                result = deleteCalendarEvent(jsonObject);
                break;
            case "hasCalendarEvent":
                result = hasCalendarEvent(jsonObject);
                break;
            case "getCalendarEvents":
                result = getCalendarEvents(jsonObject);
                break;
            case "getPackageName":
                result = getPackageName();
                break;
            case "isEmulator":// 是否模拟器
                result = String.valueOf(EmulatorDetectUtil.isEmulator(app));
                break;
            case "GetEnvironmentVariable":// 环境变量
                result = getEnvironmentVariable(jsonObject);
                break;
        }

        return result;
    }

    public void addApiError(JSONObject jsonObject) throws JSONException {
        // Parameters 0 to 3 become URL, method, request body and error message, and parameter 4
        // becomes the HTTP code. The response-body slot is always "". A missing parameter throws.
        NetworkErrorReporter.reportRequestError(jsonObject.getString("method_params0")
                , jsonObject.getString("method_params1")
                , jsonObject.getString("method_params2")
                , ""
                , jsonObject.getString("method_params3")
                , jsonObject.getLong("method_params4"));
    }

    /**
     * 添加多个日历
     *
     * @param calendarEvents
     */
    public int addCalendarEvents(List<CalendarEvent> calendarEvents) {
        // Returns -1 when permission is missing and a request has been posted, in which case the
        // events are inserted later from the permission callback. Returns 1 when insertion happens
        // now. Neither value reflects whether any event was actually added.
        boolean hasPermissions = hasCalendarPermissions(app);
        if (!hasPermissions) {
            requestCalendarPermission(calendarEvents);
            return -1;
        }

        insertEventList(calendarEvents);
        return 1;
    }

    /**
     * 添加日历, method_params0 为事件数组, 每项 {method_params0:标题, method_params1:描述, method_params2:开始时间, method_params3:结束时间, method_params4:重复次数, method_params5:重复间隔时间, method_params6:提醒}
     *
     * @param jsonObject
     */
    public String addCalendarEvent(JSONObject jsonObject) {
        try {
            JSONArray events = jsonObject.optJSONArray("method_params0");
            // A missing or non-array method_params0 gives "-1", the same as a parse failure below.
            if (events == null) return -1 + "";

            List<CalendarEvent> calendarEvents = new ArrayList<CalendarEvent>();
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);

                // The optX getters default missing fields to "" or 0. A missing repeat count
                // becomes 0, which makes insertRepeatedEvent skip that event without notifying.
                CalendarEvent ce = new CalendarEvent(event.optString("method_params0")
                        , event.optString("method_params1")
                        , event.optLong("method_params2")
                        , event.optLong("method_params3")
                        , event.optInt("method_params4")
                        , event.optLong("method_params5")
                        , event.optInt("method_params6"));
                calendarEvents.add(ce);
            }
            int result = addCalendarEvents(calendarEvents);
            return String.valueOf(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1 + "";
    }

    public final void insertRepeatedEvent(String title, String description
            , long startTime, long endTime, int count, long interval, int reminder) {
        if (count < 1) return;

        // With an interval of zero or less, every repeat would fall on the same times, so only one
        // occurrence is added.
        if (interval <= 0) {
            count = 1;
        }

        boolean eventResult = false;
        for (int i = 0; i < count; i++) {
            // Example: start 1000, end 2000, interval 500 and count 3 add (1000,2000), (1500,2500)
            // and (2000,3000). Because interval is long, the product is computed in long.
            long st = i * interval + startTime;
            long et = i * interval + endTime;
            if (CalendarHelper.addEventSafely(app, title, description, st, et, reminder)) {
                eventResult = true;
            }
        }

        // One notification per event, true if at least one occurrence was added.
        notifyCalendarCallback(eventResult, title);
    }

    /**
     * 添加日历列表
     *
     * @param events
     */
    public final void insertEventList(List<CalendarEvent> events) {
        for (CalendarEvent event : events) {
            insertRepeatedEvent(event.title, event.description, event.startTime, event.endTime, event.count, event.interval, event.reminder);
        }
    }

    // AES解密：传入密文和密钥
    public final String aesDecode(JSONObject jsonObject) {
        String content = jsonObject.optString("method_params0");
        String key = jsonObject.optString("method_params1");
        // Both content and key are required. An empty value for either returns "", the same as a
        // crypto failure.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) return "";

        return AesUtil.decrypt(content, key);
    }

    // AES加密：传入加密内容各密钥
    public final String aesEncode(JSONObject jsonObject) {
        String content = jsonObject.optString("method_params0");
        String key = jsonObject.optString("method_params1");
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) return "";

        return AesUtil.encrypt(content, key);
    }

    /**
     * 创建消息
     *
     * @param methodName
     * @return
     */
    public final JSONObject createEventJson(String methodName) {
        // Builds a message holding only method_name. Callers add the method_params fields
        // themselves.
        JSONObject jo = new JSONObject();
        try {
            jo.put("method_name", methodName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    public String deleteCalendarEvent(JSONObject jsonObject) {
        String eventTitle = "";
        try {
            eventTitle = jsonObject.optString("method_params0");
            return String.valueOf(deleteEvent(eventTitle));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return String.valueOf(false);
    }

    public boolean deleteEvent(String title) {
        boolean hasPermissions = hasCalendarPermissions(app);
        if (!hasPermissions) return false;

        // Deletes every event matching the title. Returns false when permission is missing.
        return CalendarHelper.deleteEventsByTitle(app, title);
    }

    public String getCalendarEventsJson(String title) {
        JSONArray jsonArray = new JSONArray();

        boolean hasPermissions = hasCalendarPermissions(app);
        // Without permission, or when the query throws partway, the result is "[]" or the array
        // built so far.
        if (!hasPermissions) return jsonArray.toString();

        try {
            for (CalendarHelper.CalendarEvent event : CalendarHelper.queryEventsByTitle(app, title)) {
                JSONObject jsonObject = new JSONObject();
                // Each match is written as title, st (start) and et (end).
                jsonObject.put("title", event.title);
                jsonObject.put("st", event.startTime);
                jsonObject.put("et", event.endTime);

                jsonArray.put(jsonObject);
            }
        } catch (Exception ignored) {
        }
        return jsonArray.toString();
    }

    public String getCalendarEvents(JSONObject jsonObject) {
        String eventTitle = "";
        try {
            eventTitle = jsonObject.optString("method_params0");
            return getCalendarEventsJson(eventTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new JSONArray().toString();
    }

    public final String getChannel(Context context) {
        // The ad manager is only asked while the cache is empty, and a failure leaves the cache
        // unchanged.
        if (TextUtils.isEmpty(appChannel)) {
            try {
                String chanel = AdManagerBase.getChannel(context);
                if (!chanel.equals("unknown")) {
                    appChannel = chanel;
                }
                ArrowLogger.info("normal channel " + appChannel);
            } catch (Exception e) {
            }
        }

        return appChannel;
    }

    public final String getCountry2(Context applicationContext) {
        String country = null;

        try {
            TelephonyManager mTelephonyManager = (TelephonyManager)
                    applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager != null) {
                // The SIM country is upper-cased here. If it is null, empty or throws, the default
                // locale's country is used below.
                country = mTelephonyManager.getSimCountryIso().toUpperCase();
            }
        } catch (Exception ignored) {
        }

        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry().toUpperCase();
        }
        return country;
    }

    public String getEnvironmentVariable(JSONObject jsonObject) throws JSONException {
        String key = jsonObject.getString("method_params0");
        // Only the key "key_get_country" is recognised, and any other key gives "". A missing
        // parameter throws.
        if (TextUtils.equals("key_get_country", key)) {
            return getCountry2(app);
        }

        return "";
    }

    public String getPackageName() {
        return app.getPackageName();
    }

    public String getUserId() {
        return ArrowCore.getUserId();
    }

    public String hasCalendarEvent(JSONObject jsonObject) {
        try {
            String id = jsonObject.optString("method_params0");
            String title = jsonObject.optString("method_params1");
            long st = jsonObject.optLong("method_params2");
            long et = jsonObject.optLong("method_params3");

            boolean hasEvent = hasEvent(id, title, st, et);
            return String.valueOf(hasEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return String.valueOf(false);
    }

    /**
     * 检查事件是否存在
     *
     * @return
     */
    public boolean hasEvent(String id, String tittle, long startTime, long endTime) {
        boolean hasPermissions = hasCalendarPermissions(app);
        // Returns false when permission is missing, so callers cannot tell "no permission" from
        // "no such event".
        if (!hasPermissions) return false;

        // method_params0 (the id) is the event's description and method_params1 its title.
        return CalendarHelper.hasEvent(app, tittle, id, startTime, endTime);
    }

    /**
     * Holds one add request: count occurrences spaced interval apart, with reminder passed as-is
     * to CalendarHelper.
     */
    public static class CalendarEvent {
        public String title;
        public String description;
        public long startTime;
        public long endTime;
        public int count;
        public long interval;
        public int reminder;

        public CalendarEvent(String title, String description, long startTime, long endTime, int count, long interval, int reminder) {
            this.title = title;
            this.description = description;
            this.startTime = startTime;
            this.endTime = endTime;
            this.count = count;
            this.interval = interval;
            this.reminder = reminder;
        }

    }
}
