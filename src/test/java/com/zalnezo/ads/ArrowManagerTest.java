/*
 * Runs AdsHelper through ArrowADManager, whose placements come from a segment saved into AdManager
 * and are served by the WindAds and GDT classes. ARROW is the network list handed to startApp, and
 * SEGMENT maps each of its placement ids to exactly one ad source, so each test controls which
 * network serves which ad. Every test gets a fresh local server, wired in through manifest
 * metadata before start-up and stopped afterwards. The no-fill sets are cleared first so failures
 * from earlier tests don't leak in. waitFor polls while running the main looper, because loads and
 * renders finish asynchronously.
 */
package com.zalnezo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.sigmob.windad.WindAds;
import com.zalnezo.ads.arrow.ArrowADManager;
import com.zalnezo.helper.ads.AdsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import ad.event.Ad;
import ad.event.AdLoaderBase;
import ad.loader.BannerAdView;
import app.ad.AdServerStandIn;
import app.ads.mix.MixShower;
import device.advertising.AdManager;
import standin.ad.PlaceholderAdView;

/** Through the Arrow manager: an "arrow" network whose placements the ad configuration serves from GDT. */
public class ArrowManagerTest extends AdsTestBase {
    /**
     * One arrow network with two child platforms and five units. Each unit id (ai, ar, ab, an, as)
     * links to a placement in SEGMENT, and its name is what the tests pass to AdsHelper; 105, for
     * example, is unit ai.
     */
    static final String ARROW = "[{\"ads_name\":\"arrow\",\"ads_appid\":\"arrow-app\",\"ads_appkey\":\"arrow-key\","
            + "\"child_platform\":[{\"source_name\":\"gdt\",\"app_id\":\"gdt-app\",\"app_key\":\"gdt-key\"},"
            + "{\"source_name\":\"sigmob\",\"app_id\":\"sigmob-app\",\"app_key\":\"sigmob-key\"}],\"ads_units\":["
            + "{\"id\":\"ai\",\"type\":2,\"name\":\"105\"},{\"id\":\"ar\",\"type\":3,\"name\":\"106\"},"
            + "{\"id\":\"ab\",\"type\":1,\"name\":\"banner\"},{\"id\":\"an\",\"type\":4,\"name\":\"native\"},"
            + "{\"id\":\"as\",\"type\":5,\"name\":\"splash\"}]}]";
    // Full-screen (7) and rewarded (3) placements served by Sigmob; banner (2), native (1) and splash (5) by GDT.
    static final String SEGMENT = "{\"expiration\":3600,\"timeout\":5,\"ads\":[" + placement("ai", 7, 13, "sig-inter") + ","
            + placement("ar", 3, 13, "sig-reward") + "," + placement("ab", 2, 2, "gdt-banner") + "," + placement("an", 1, 2, "gdt-native") + ","
            + placement("as", 5, 2, "gdt-splash") + "]}";

    AdServerStandIn server;

    /**
     * Builds one placement with one non-group source. firm goes into adsource_firm_id, networkUnit
     * is the network's own unit id, the source unit id is "u-" plus the placement id, and the show
     * limits and interval are all -1.
     */
    static String placement(String id, int type, int firm, String networkUnit) {
        return "{\"placement_id\":\"" + id + "\",\"placement_type\":" + type + ",\"adsource_list\":[{\"is_group\":0,\"unit_id\":\"u-" + id
                + "\",\"adsource_firm_id\":" + firm + ",\"adsource_unit_id\":\"" + networkUnit + "\",\"adsource_ad_type\":" + type
                + ",\"daily_show_limit\":-1,\"hourly_show_limit\":-1,\"show_interval\":-1}]}";
    }

    /** The SDK's server is the local stand-in, as in the SDK's own tests (AdSdkTestBase). */
    @Before
    public void serverStandIn() throws Exception {
        server = new AdServerStandIn();
        // The app's metadata is changed in the shadow package manager, so the SDK reads the server
        // URL from the manifest as it would on a device.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("com.zalnezo.ARROW_API_URL", server.url("/v"));
        // The no-fill sets are static, so they are emptied before every test.
        GDTADManager.noFill.clear();
        WindAds.noFill.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    AdsHelper startArrow() throws Exception {
        AdsHelper ads = startApp(ARROW);
        // get() blocks until saveSegment finishes and rethrows any failure from it, so the segment
        // is in place before the test loads anything.
        Executors.newSingleThreadExecutor().submit(() -> {
            AdManager.getInstance().saveSegment(SEGMENT);
            return null;
        }).get();
        return ads;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms of looper time plus a 50 ms sleep, about 10 s of real time. A
        // final idle runs what the last round posted before the condition is checked once more.
        // The method is package-private so other tests in this package reuse it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void interstitialAndRewardedVideoLoadAndShowThroughTheArrowManager() throws Exception {
        AdsHelper ads = startArrow();
        assertTrue(ads.isInitSuccessful());
        // WindAds was started with the app id of the child platform named sigmob.
        assertEquals("sigmob-app", WindAds.sharedAds().options.appId);

        ads.loadInterstitial(activity, "105");
        waitFor(() -> ads.isInterstitialReady(activity, "105"));
        assertEquals(Arrays.asList("ready:105"), events);
        events.clear();
        ads.showInterstitial(activity, "105");
        waitFor(() -> events.contains("closed:105"));
        assertEquals(Arrays.asList("shown:105", "opened:105", "playended:105", "closed:105"), events);
        // Showing uses up the loaded interstitial.
        assertFalse(ads.isInterstitialReady(activity, "105"));

        events.clear();
        ads.loadRewardedVideo(activity, "106");
        waitFor(() -> ads.isRewardedVideoReady(activity, "106"));
        events.clear();
        ads.showRewardedVideo(activity, "106");
        waitFor(() -> events.contains("closed:106"));
        assertEquals(Arrays.asList("shown:106", "opened:106", "playended:106", "rewarded:106", "closed:106"), events);
    }

    @Test
    public void aPlacementThatDoesNotFillReportsOneLoadError() throws Exception {
        AdsHelper ads = startArrow();
        // sig-inter is the only source of 105, so its no-fill fails the placement outright.
        WindAds.noFill.add("sig-inter");
        ads.loadInterstitial(activity, "105");
        waitFor(() -> !events.isEmpty());
        // Exactly one loadError, and no other events.
        assertEquals(Arrays.asList("loadError:105"), events);
        assertFalse(ads.isInterstitialReady(activity, "105"));
    }

    @Test
    public void bannerShowsInItsContainerAndNativeAtItsBoundsWithItsColourUntilRemoved() throws Exception {
        AdsHelper ads = startArrow();
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout bannerBox = new FrameLayout(activity);
        content.addView(bannerBox);
        ads.showBanner(activity, "banner", bannerBox);
        waitFor(() -> find(bannerBox) != null);
        // The render success reaches the manager's show listener (the ads module's shower), which then ends.
        assertTrue(((MixShower) ((ArrowADManager.BannerListener) ((BannerAdView) bannerBox.getChildAt(0)).adListener).listener).finished);
        find(bannerBox).findViewWithTag(PlaceholderAdView.AD).performClick();
        assertTrue(events.contains("shown:banner"));
        assertTrue(events.contains("clicked:banner"));

        // A null container puts the native view into the content view at the given rect: 10,20 to
        // 370,220 becomes margins 10 and 20 and a size of 360 by 200.
        ads.showNative(activity, "native", null, new Rect(10, 20, 370, 220), 0xFF112233);
        // The wrapper, whose id is the hash of unit id an, exists right after showNative, before
        // its ad has loaded. If it were missing, waitFor would time out on a null view.
        View nativeView = content.findViewById("an".hashCode());
        waitFor(() -> find(nativeView) != null);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) nativeView.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 360, 200), Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        // The colour sits on the wrapper's first child, the drawn ad, not on the wrapper itself.
        View drawn = ((ViewGroup) nativeView).getChildAt(0);
        assertEquals(0xFF112233, ((ColorDrawable) drawn.getBackground()).getColor());
        ads.removeNative(activity, "native");
        assertNull(content.findViewById("an".hashCode()));
    }

    @Test
    public void splashShowsInTheActivityAndEndsInClose() throws Exception {
        AdsHelper ads = startArrow();
        AdLoaderBase splash = ads.showSplash(activity);
        splash.setLoadListener(new AdLoaderBase.AdLoadListener() {
            public void onLoaded(Ad ad) { events.add("end:" + ad.adId); }
            public void onError(Ad ad, String error) { events.add("fail:" + ad.adId); }
        });
        // shown and end are awaited separately, because the splash closes by itself some time
        // after it is shown.
        waitFor(() -> events.contains("shown:splash"));
        assertNotNull(find(activity.findViewById(com.pets.vacation.android.R.id.ad_container)));
        waitFor(() -> events.contains("end:splash"));
        assertEquals(Arrays.asList("shown:splash", "closed:splash", "end:splash"), events);
    }

    /**
     * The same depth-first search as in AdsViewsAndSplashTest, here static and package-private.
     */
    static PlaceholderAdView find(View view) {
        if (view instanceof PlaceholderAdView) return (PlaceholderAdView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PlaceholderAdView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
