/*
 * Drives UnityChannelHelper the way Unity would. A JSON request names a module and a method with
 * numbered parameters, the helper answers synchronously with a string, and later results arrive
 * through the ChannelListener. UnityHost builds the requests, records the callbacks and polls for
 * them while running the main looper. setUp resets the analytics singleton, installs a calendar
 * provider with permissions granted and creates a fresh host, so every test starts from empty
 * state.
 */
package com.zalnezo.helper.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zalnezo.helper.common.web.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.calendar.CalendarProviderFake;
import app.sdk.core.common.util.AnalyticsManager;
import app.netlog.NetworkErrorDb;
import app.netlog.NetworkErrorInfo;

/** The Unity bridge routes modules 0–3, answers, and calls the Unity host back. */
@RunWith(RobolectricTestRunner.class)
public class UnityChannelHelperTest {
    /** Plays the Unity host: it sets itself as the channel and keeps every message the SDK sends it. */
    static class UnityHost implements ChannelListener {
        /**
         * Copy-on-write, so await can iterate over the list while call appends to it without a
         * ConcurrentModificationException.
         */
        final List<JSONObject> messages = new CopyOnWriteArrayList<>();
        final UnityChannelHelper sdk;

        UnityHost(Activity activity) {
            // The helper is a singleton. Clearing INSTANCE makes getInstance build one for this
            // activity instead of reusing the previous test's.
            UnityChannelHelper.INSTANCE = null;
            sdk = UnityChannelHelper.getInstance(activity);
            sdk.setChannel(this);
        }

        @Override
        public void call(String data) {
            try {
                // Every message must be valid JSON. A parse failure is rethrown unchecked so the
                // test fails at once instead of silently losing the callback.
                messages.add(new JSONObject(data));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Builds {module_name, module_call_method_data:{method_name, method_params0…}}. For
         * example, send(3, "aesDecode", secret, key) puts secret at method_params0 and key at
         * method_params1, then returns the helper's synchronous answer.
         */
        String send(int module, String method, Object... params) throws Exception {
            JSONObject call = new JSONObject().put("method_name", method);
            for (int i = 0; i < params.length; i++) call.put("method_params" + i, params[i]);
            return sdk.onUnityCall(new JSONObject().put("module_name", module).put("module_call_method_data", call).toString());
        }

        /**
         * Polls up to 100 rounds, each running pending main-looper work and then sleeping 50 ms,
         * so a callback has about 5 s to arrive. It returns the first matching message, which may
         * be one left over from an earlier call.
         */
        JSONObject await(String method) throws Exception {
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (JSONObject m : messages) {
                    if (m.getJSONObject("module_call_method_data").getString("method_name").equals(method)) {
                        return m.getJSONObject("module_call_method_data");
                    }
                }
                Thread.sleep(50);
            }
            throw new AssertionError("no " + method + " in " + messages);
        }
    }

    Application app;
    UnityHost unity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The static instance survives between tests; nulling it before init gives each test a
        // fresh one.
        ReflectionHelpers.setStaticField(AnalyticsManager.class, "instance", null);   // the store of this test's app
        AnalyticsManager.init(app);
        // Calendar calls resolve the "com.android.calendar" authority. The fake provider is
        // therefore registered there, and both calendar permissions are granted before any
        // calendar method runs.
        Robolectric.setupContentProvider(CalendarProviderFake.class, "com.android.calendar");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        unity = new UnityHost(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void apiBridgeAnswersAndCallsBackThroughTheChannel() throws Exception {
        // Every answer is a string, so booleans and numbers are compared as text such as "false"
        // or "0".
        assertEquals(app.getPackageName(), unity.send(3, "getPackageName"));
        unity.send(3, "setUserId", "u-42");
        assertEquals("u-42", unity.send(3, "getUserId"));
        // The ciphertext is checked only by round trip: decoding it with the same 16-character key
        // must return the original text.
        String secret = unity.send(3, "aesEncode", "你好", "0123456789abcdef");
        assertEquals("你好", unity.send(3, "aesDecode", secret, "0123456789abcdef"));
        assertEquals("false", unity.send(3, "isEmulator"));
        // With no matching package installed, the pay platform is "0". The next test installs one
        // and gets "1".
        assertEquals("0", unity.send(3, "getPayPlatform"));

        // openUrl opens the SDK's web page and answers nothing (it no longer falls into aesEncode).
        assertEquals("", unity.send(3, "openUrl", "https://x.example/a", "0123456789abcdef"));
        // The started activity is read back from the shadow application to check that the URL
        // arrived as the url extra.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://x.example/a", web.getStringExtra("url"));

        // Calendar: each event is added count times, a day apart, and the result is reported to Unity.
        JSONObject event = new JSONObject().put("method_params0", "签到").put("method_params1", "daily-1")
                .put("method_params2", 10_000L).put("method_params3", 20_000L).put("method_params4", 2)
                .put("method_params5", 86_400_000L).put("method_params6", 5);
        // "1" is the synchronous answer. The outcome arrives separately as OnCalendarCallback,
        // carrying a success flag and the title.
        assertEquals("1", unity.send(3, "AddCalendarEvent", new JSONArray().put(event)));
        JSONObject callback = unity.await("OnCalendarCallback");
        assertTrue(callback.getBoolean("method_params0"));
        assertEquals("签到", callback.getString("method_params1"));
        // One event object yields two rows because its count parameter is 2.
        assertEquals(2, new JSONArray(unity.send(3, "getCalendarEvents", "签到")).length());
        // hasCalendarEvent(id, title, …): the id is the event's description.
        assertEquals("true", unity.send(3, "hasCalendarEvent", "daily-1", "签到", 0, 0));
        // The same title with a different description answers false, so a match needs the id as
        // well as the title.
        assertEquals("false", unity.send(3, "hasCalendarEvent", "daily-2", "签到", 0, 0));
        assertEquals("true", unity.send(3, "DeleteCalendarEvent", "签到"));
        // Deleting by title removes both rows, leaving an empty JSON array.
        assertEquals("[]", unity.send(3, "getCalendarEvents", "签到"));
    }

    /** Module 3's device and app answers, and an API error that lands in the network-error log. */
    @Test
    public void apiBridgeReadsTheDeviceAndStoresApiErrors() throws Exception {
        // The meta-data is edited inside the shadow package manager's live package info, so
        // getChannel reads the changed AD_CHANNEL value.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("AD_CHANNEL", "huawei");
        assertEquals("huawei", unity.send(3, "getChannel"));
        // isInstallApp takes a number, not a package name. Code 2 turns true only after
        // com.tencent.mm is installed, and the pay platform changes to "1" along with it.
        assertEquals("false", unity.send(3, "isInstallApp", 2));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        assertEquals("true", unity.send(3, "isInstallApp", 2));
        assertEquals("1", unity.send(3, "getPayPlatform"));
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
        // The SIM country "cn" is answered upper-cased; any other key answers an empty string.
        assertEquals("CN", unity.send(3, "GetEnvironmentVariable", "key_get_country"));
        assertEquals("", unity.send(3, "GetEnvironmentVariable", "other"));
        // The server time is stored as whole seconds: "1700000000.9" keeps 1700000000 and drops
        // the fraction.
        unity.send(3, "SyncServerTime", "1700000000.9");
        assertEquals(1_700_000_000L, app.getSharedPreferences("arrow_analytics", 0).getLong("arrow_server_time", 0));

        // The error database must be initialized before addApiError. Its write may finish after
        // send returns, so the test polls for up to 50 × 20 ms.
        NetworkErrorDb.initialize(app);
        unity.send(3, "addApiError", "http://api.x/b", "GET", "", "bad gateway", 502);
        for (int i = 0; i < 50 && NetworkErrorDb.getInstance().queryErrors(10).isEmpty(); i++) Thread.sleep(20);
        NetworkErrorInfo stored = NetworkErrorDb.getInstance().queryErrors(10).get(0);
        assertEquals("http://api.x/b", stored.getRequestUrl());
        assertEquals(502, stored.getResponseCode());
    }

    @Test
    public void adsStatsAndSignInModulesAnswerAndCallBack() throws Exception {
        // Module 0 reaches AdsHelper, which has no ads module here and reports no ad.
        assertEquals("false", unity.send(0, "isRewardedVideoReady", "rv"));
        // Module 1: stats answers from what was stored.
        assertEquals("d", unity.send(1, "getSharedParameter", "none", "d"));
        // Module 2: Alipay sign-in through its stand-in, answered to Unity with the auth code and tag.
        assertEquals("", unity.send(2, "auth", 0, "app_id=2021&scope=auth_user", "tag-1"));
        // auth answers "" at once. The result comes later as authResult: its first parameter
        // starts with "auth" and its third echoes the tag passed in.
        JSONObject result = unity.await("authResult");
        assertTrue(result.getString("method_params0").startsWith("auth"));
        assertEquals("tag-1", result.getString("method_params2"));
        // An unknown module has no handler.
        assertNull(unity.send(9, "x"));
    }
}
