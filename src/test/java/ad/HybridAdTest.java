/*
 * Robolectric tests of the hybrid ads that pick between a full-screen group and a rewarded group
 * of one placement. SEGMENT saves that placement, with one Sigmob source in each group. hybrid
 * sets the SDK and segment up once per test and attaches a listener that logs events by name. The
 * WindAds no-fill set chooses which group can fill, and each test checks the event sequence the
 * caller sees.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sigmob.windad.WindAds;
import com.zalnezo.ad.common.ad.ArrowAdSlot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.ad.hybrid.HybridAd;
import app.ad.hybrid.HybridAdLoader;
import app.ad.hybrid.RewardedInterstitialHybridAd;
import app.ad.result.AdCallback;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.listener.RewardAdListener;
import device.advertising.AdManager;

/** The rewarded-or-interstitial hybrid ad over a placement whose first group is full-screen, its backup rewarded. */
@RunWith(RobolectricTestRunner.class)
public class HybridAdTest extends AdSdkTestBase {
    // Backup rule 0 puts the backup group (full-screen, type 7) first and the main group (rewarded, type 3) last.
    static final String SEGMENT = "{\"expiration\":3600,\"timeout\":5,\"ads\":[{\"placement_id\":\"hy\",\"placement_type\":3,\"backup_rule\":0,\"preload\":0,"
            + "\"adsource_list\":[" + sigmob("h-r", "net-r", 3) + "],"
            + "\"backups\":[{\"placement_id\":\"hy-b\",\"placement_type\":7,\"adsource_list\":[" + sigmob("h-f", "net-f", 7) + "]}]}]}";

    /**
     * One non-group Sigmob source as JSON, with firm id 13, the app id and key that init uses, the
     * given ad type, and every show limit set to -1.
     */
    static String sigmob(String unit, String networkUnit, int adType) {
        return "{\"is_group\":0,\"unit_id\":\"" + unit + "\",\"adsource_firm_id\":13,\"adsource_unit_id\":\"" + networkUnit
                + "\",\"adsource_app_id\":\"sigmob-app\",\"adsource_app_key\":\"sigmob-key\",\"adsource_ad_type\":" + adType
                + ",\"daily_show_limit\":-1,\"hourly_show_limit\":-1,\"show_interval\":-1}";
    }

    <T extends HybridAd> T hybrid(T ad) throws Exception {
        // The SDK and segment are set up only on the first call in a test; a second hybrid in the
        // same test reuses them.
        if (activity == null) {
            initSdk();
            offMain(() -> {
                AdManager.getInstance().saveSegment(SEGMENT);
                return null;
            });
        }
        ad.setAd(new RewardAdListener() {
            public void onReward(AdHolder h, AdCallback c) { events.add("reward"); }
            public void onAdStart(AdHolder h) { events.add("start"); }
            public void onAdComplete(AdHolder h) { events.add("complete"); }
            public void onAdFail(AdHolder h, AdError2 e) { events.add("fail"); }
            public void onAdPause(AdHolder h) { events.add("pause"); }
            public void onAdLoad(AdHolder h) { events.add("load"); }
            public void onAdError(AdHolder h, AdError2 e) { events.add("error " + e.getCode()); }
            public void onAdClick(AdHolder h) { events.add("click"); }
            public void onAdExpose(AdHolder h) { events.add("expose"); }
            public void onAdClose(AdHolder h) { events.add("close"); }
        });
        return ad;
    }

    static ArrowAdSlot slot() {
        return new ArrowAdSlot.Builder().withCodeId("hy").build();
    }

    @Test
    public void rewardedInterstitialShowsTheFullScreenGroupWhenItFills() throws Exception {
        RewardedInterstitialHybridAd ad = hybrid(new RewardedInterstitialHybridAd(app, slot()));
        // Nothing is in the no-fill set, so the full-screen group, placed first, fills.
        ad.load(activity);
        waitFor(ad::isLoaded);
        ad.show(activity);
        waitFor(() -> events.contains("close"));
        // No reward event comes, because the full-screen group showed.
        assertEquals(List.of("load", "expose", "start", "complete", "close"), events);
        // Showing uses the ad up.
        assertFalse(ad.isLoaded());
    }

    @Test
    public void hybridLoaderFallsBackToTheRewardedGroupAndTheRewardReachesTheCaller() throws Exception {
        // The full-screen source gives no fill, so loading falls back to the rewarded group.
        WindAds.noFill.add("net-f");
        HybridAdLoader ad = hybrid(new HybridAdLoader(app, slot()));
        ad.load(activity);
        waitFor(ad::isLoaded);
        assertEquals(2, ad.getState());
        ad.show(activity);
        waitFor(() -> events.contains("close"));
        // Here the reward reaches the caller, between complete and close.
        assertEquals(List.of("load", "expose", "start", "complete", "reward", "close"), events);
    }

    @Test
    public void aSecondLoadBeforeThePlacementsAreReadStartsNoSecondLoad() throws Exception {
        HybridAdLoader ad = hybrid(new HybridAdLoader(app, slot()));
        ad.load(activity);
        // The second load comes straight after the first and must not add a second load event.
        ad.load(activity);
        waitFor(ad::isLoaded);
        assertEquals(List.of("load"), events);
    }

    @Test
    public void whenNothingFillsTheCallerGetsTheErrorOnce() throws Exception {
        WindAds.noFill.add("net-f");
        WindAds.noFill.add("net-r");
        RewardedInterstitialHybridAd ad = hybrid(new RewardedInterstitialHybridAd(app, slot()));
        ad.load(activity);
        waitFor(() -> !events.isEmpty());
        // Both groups fail, and the caller gets code 3 once, not once per group.
        assertEquals(List.of("error 3"), events);
        assertFalse(ad.isLoaded());

        // A placement the configuration does not hold has no valid ad.
        events.clear();
        HybridAdLoader unknown = hybrid(new HybridAdLoader(app, new ArrowAdSlot.Builder().withCodeId("nope").build()));
        unknown.load(activity);
        waitFor(() -> !events.isEmpty());
        // Only the count is checked: one event for a placement the segment lacks.
        assertEquals(1, events.size());
    }
}
