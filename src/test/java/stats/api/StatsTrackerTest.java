/*
 * Starts the SDK against StatsServer and checks that StatsHelper calls and ad message events reach
 * the static fake trackers and the server. It also checks that the getters answer from stored
 * values. The second test calls StatsTracker's builders directly: ad type and source short names,
 * the withdraw flag taken from StatsPrefs, and the network placement id taken from the ad's label.
 * StatsPrefs is static, so each test sets the cash-user flag it depends on.
 */
package stats.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.gameanalytics.sdk.GameAnalytics;
import com.umeng.analytics.MobclickAgent;
import com.zalnezo.base.ads.AdType;
import com.zalnezo.base.ads.AdsSource;
import com.zalnezo.helper.stats.StatsHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.event.Ad;
import ad.event.AdAction;
import ad.event.AdMessageEvent;
import stats.core.StatsPrefs;

/** ArrowSDK starts the stats module; StatsHelper's calls and the ads module's events reach the trackers. */
@RunWith(RobolectricTestRunner.class)
public class StatsTrackerTest {
    StatsServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        // The names passed here are the events the first test later awaits from the server.
        server = new StatsServer("af_open", "arrow_ad_view_rv", "ab_arrow_ad_view_rv_g2", "arrow_ad_click_int");
        app = server.app;
        // The fake trackers' event lists are static, so they are cleared before the SDK starts
        // logging anything.
        MobclickAgent.events.clear();
        GameAnalytics.designEvents.clear();
        server.startSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void helperCallsAndAdEventsReachTheTrackersAndGettersAnswerFromStore() throws Exception {
        StatsHelper stats = new StatsHelper(app);
        // GameAnalytics starts with the first activity; this one opens from a share link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("appshare://" + app.getPackageName() + "?from=friend"));
        // The activity opens from an appshare link whose from=friend query is later returned by
        // getSharedParameter.
        Robolectric.buildActivity(Activity.class, link).setup();

        stats.logEvent("open", "home");
        stats.logUMEvent("um_only");
        stats.logGADesignEvent("level", 2f);
        // logEvent reaches both trackers, joined as name|value for one and name:value for the
        // other. logUMEvent and logGADesignEvent each reach only one, and the float 2f prints as
        // 2.0.
        assertEquals(List.of("open|home", "um_only"), MobclickAgent.events);
        assertEquals(List.of("open:home", "level=2.0"), GameAnalytics.designEvents);

        // arrow_cash_out marks the user as a cash user, which is why the click event below carries
        // withdraw 1.
        stats.logInAppEvent("arrow_cash_out", null, "");
        assertTrue(StatsPrefs.isCashUser());
        stats.logAFEvent("af_open", new HashMap<>(Map.of("a", 1)));
        Ad ad = new Ad("rv1", "p1", AdType.REWARDVIDEO, AdsSource.SOURCE_PANGOLIN);
        // A rewarded view and an interstitial click become arrow_ad_view_rv and
        // arrow_ad_click_int, with the type's short name appended to the action.
        stats.onADMessageEvent(new AdMessageEvent(ad, "rv1", AdAction.SHOW_SUCCESS));
        stats.onADMessageEvent(new AdMessageEvent(new Ad("i1", "p2", AdType.INTERSTITIAL, AdsSource.SOURCE_GDT), "i1", AdAction.CLICK));
        // Ad views are sent again per user group as ab_<event>_<group>.
        Map<String, JSONObject> sent = server.await("af_open", "arrow_ad_view_rv", "ab_arrow_ad_view_rv_g2", "arrow_ad_click_int");
        assertEquals(1, sent.get("arrow_ad_click_int").getInt("withdraw"));
        // The GDT source is reported under the short name "ylh".
        assertEquals("ylh", sent.get("arrow_ad_click_int").getString("map"));

        // These values come from what the SDK stored at start. An unknown key returns the supplied
        // default.
        assertEquals("umid-" + app.getPackageName(), stats.getVariable("arrow_umeng_device_id", ""));
        assertEquals("uuid-7", stats.getVariable("arrow_key_arrow_id", ""));
        assertEquals("dflt", stats.getVariable("other", "dflt"));
        assertEquals("v", stats.getRemoteConfig("k"));
        assertEquals("g2", stats.getUserGroup());
        assertEquals("friend", stats.getSharedParameter("from", ""));
    }

    /** Event names and parameters: type and network names, the withdraw flag, the network placement. */
    @Test
    public void adEventParametersFollowTypeSourceAndCashUser() {
        assertEquals("rv", StatsTracker.adTypeName(AdType.REWARDVIDEO));
        assertEquals("unknown_type", StatsTracker.adTypeName(null));
        assertEquals("csj", StatsTracker.adsSourceName(AdsSource.SOURCE_PANGOLIN));
        assertEquals("unknown_platform", StatsTracker.adsSourceName(AdsSource.SOURCE_UNKONWN));

        // Set explicitly because the first test may have left the user marked.
        StatsPrefs.setCashUser(false);
        Ad ad = new Ad("b1", "p9", AdType.BANNER, AdsSource.SOURCE_GDT);
        // An integer adsource_id in the extras comes back as the string "77".
        ad.extras.put("adsource_id", 77);
        HashMap<String, Object> params = StatsTracker.getInstance().buildLoadParams(ad);
        assertEquals("ylh", params.get("map"));
        assertEquals("banner", params.get("type"));
        assertEquals(0, params.get("withdraw"));
        assertEquals("77", params.get("adsource_id"));
        // With no label yet, network_placement_id is an empty string. Once the label is set, it
        // carries that value.
        assertEquals("", params.get("network_placement_id"));
        // "arrow_attr" is dropped, "arrow_cash_out" only marks the user.
        StatsTracker.getInstance().logInAppEvent("arrow_attr", null, "");
        // arrow_attr leaves the cash-user flag unchanged.
        assertFalse(StatsPrefs.isCashUser());
        ad.label = "net-1";
        assertEquals("net-1", StatsTracker.getInstance().buildLoadParams(ad).get("network_placement_id"));
    }
}
