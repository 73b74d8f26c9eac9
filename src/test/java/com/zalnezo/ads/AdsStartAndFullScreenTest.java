/*
 * Tests AdsHelper's start-up and its full-screen ads. The argument to startApp (a network list,
 * null, or an unreadable string) decides what the module starts. events records each callback as
 * kind:placement, so the tests compare whole callback sequences in order. ATSDK's static noFill
 * set picks the units that fail to load.
 */
package com.zalnezo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.anythink.core.api.ATSDK;
import com.gameanalytics.sdk.GameAnalytics;
import com.umeng.commonsdk.UMConfigure;
import com.zalnezo.stats.plugin.gameanalytics.GameAnalyticsIntegrator;
import com.zalnezo.helper.ads.AdsHelper;

import org.junit.Test;

import java.util.Arrays;

import ad.sdk.AdSdkManager;
import app.ad.AdServerStandIn;

/** The app's start finds the ads module and its shipped networks (TopOn, and the ad SDK's own); interstitial and rewarded video by placement name. */
public class AdsStartAndFullScreenTest extends AdsTestBase {

    @Test
    public void appStartFindsTheAdsModuleAndStartsEachShippedNetworkAndTheTrackers() throws Exception {
        // The trackers as a new process has them: not set up.
        UMConfigure.appKey = null;
        // The tracker keys are cleared first, so the asserts below prove that this start set them
        // and not an earlier test.
        GameAnalytics.gameKey = null;
        GameAnalyticsIntegrator.getInstance().isInit = false;
        AdServerStandIn server = new AdServerStandIn();
        // Points the ad SDK at the local server through the app's manifest metadata before the app
        // starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("com.zalnezo.ARROW_API_URL", server.url("/v"));
        try {
            // With null, the ids the asserts check come from what the app ships.
            AdsHelper ads = startApp(null);
            assertTrue(ads.isInitSuccessful());
            assertEquals("YOUR_TOPON_APP_ID", ATSDK.appId);
            assertEquals("YOUR_TOPON_APP_KEY", ATSDK.appKey);
            assertEquals("YOUR_UMENG_APPKEY", UMConfigure.appKey);
            assertEquals("YOUR_GAME_ANALYTICS_KEY", GameAnalytics.gameKey);
            // The ad SDK's own network: started, it asks its server for the app config, signed with the shipped secret.
            assertTrue(AdSdkManager.isInitialized());
            // The config request is sent in the background, so the server's request log is polled.
            // Its package_name parameter must be this app's package.
            ArrowManagerTest.waitFor(() -> server.requests.stream().anyMatch(r -> r.path.equals("/v/v2/ad/app")));
            assertEquals(app.getPackageName(), server.requests.stream().filter(r -> r.path.equals("/v/v2/ad/app")).findFirst().get()
                    .params.optString("package_name"));
        } finally {
            // The server is stopped in finally, so a failing assert does not leave it running.
            server.stop();
        }
    }

    @Test
    public void unreadableNetworkListLeavesTheModuleUnstarted() {
        assertFalse(startApp("not a list").isInitSuccessful());
    }

    @Test
    public void interstitialLoadsAllUnitsFirstSuccessWinsAndShowsInOrder() {
        AdsHelper ads = startApp(NETWORKS);
        // Unit i-1 will not fill. Placement 105 still becomes ready through another unit, and only
        // a single ready event is sent.
        ATSDK.noFill.add("i-1");
        ads.loadInterstitial(activity, "105");
        idle();
        assertEquals(Arrays.asList("ready:105"), events);
        assertTrue(ads.isInterstitialReady(activity, "105"));

        events.clear();
        ads.showInterstitial(activity, "105");
        idle();
        assertEquals(Arrays.asList("shown:105", "opened:105", "playended:105", "closed:105"), events);
        // Showing uses up the loaded ad, so the placement is no longer ready.
        assertFalse(ads.isInterstitialReady(activity, "105"));

        // Failure only once every unit failed.
        events.clear();
        // With both i-1 and i-2 not filling, every unit of 105 fails, and exactly one loadError
        // results.
        ATSDK.noFill.add("i-2");
        ads.loadInterstitial(activity, "105");
        idle();
        assertEquals(Arrays.asList("loadError:105"), events);
    }

    @Test
    public void rewardedVideoReachesTheHelperAndThePlacementsListener() {
        AdsHelper ads = startApp(null);
        // A second listener for placement 106, whose entries carry the "106 " prefix.
        ads.registerADMessageCallback("106", recorder("106 "));
        ads.loadRewardedVideo(activity, "106");
        idle();
        assertTrue(ads.isRewardedVideoReady(activity, "106"));
        events.clear();
        ads.showRewardedVideo(activity, "106");
        idle();
        // Each callback reaches the helper first and then the placement's listener, pair by pair,
        // in lifecycle order ending with closed.
        assertEquals(Arrays.asList("shown:106", "106 shown:106", "opened:106", "106 opened:106", "playended:106", "106 playended:106",
                "rewarded:106", "106 rewarded:106", "closed:106", "106 closed:106"), events);
    }
}
