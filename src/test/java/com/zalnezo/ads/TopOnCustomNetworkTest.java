/*
 * Registers custom-network adapters with TopOn per placement, then drives each ad format through
 * AdsHelper and checks the events it reports. The shared noFill set makes chosen unit ids fail, so
 * the test can see TopOn fall through to the next placement. The events list, activity, startApp
 * and idle are inherited, and each test calls startApp before registering any adapter.
 */
package com.zalnezo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATSDK;
import com.dorvanor.sdk.PlaceholderAd;
import com.dorvanor.sdk.manager.BDManager;
import com.lanvadex.custom.network.AdInfoHolder;
import com.zalnezo.helper.ads.AdsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ad.event.Ad;
import ad.event.AdLoaderBase;
import standin.ad.PlaceholderAdView;

/** TopOn asks the Bianxianmao custom-network adapters (firm 100018) for its ads by class name. */
public class TopOnCustomNetworkTest extends AdsTestBase {
    private static final String BXM = "com.lanvadex.custom.network.bianxianmao.";

    /**
     * Builds the extras an adapter reads: a fixed app_id, the unit_id, and an adsource_id made of
     * "as-" plus the unit id. For example, bxm("i-2", …, "bxm-inter2") ties adsource
     * "as-bxm-inter2" to that unit.
     */
    private static void bxm(String placement, String adapter, String unitId) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("app_id", "bxm-app");
        extras.put("unit_id", unitId);
        extras.put("adsource_id", "as-" + unitId);
        // The adapter class name is the prefix plus the simple name, so BXM + "BxmNativeAdapter"
        // names the native adapter for placement n-1.
        ATSDK.customNetworks.put(placement, new ATSDK.CustomNetwork(BXM + adapter, 100018, extras));
    }

    @Test
    public void bxmAdaptersServeInterstitialRewardedVideoNativeAndBanner() {
        AdsHelper ads = startApp(NETWORKS);
        // noFill is static and outlives a test, so it is emptied before any unit id is marked.
        PlaceholderAd.noFill.clear();
        bxm("i-1", "BxmInterstitialAdapter", "bxm-inter");
        bxm("i-2", "BxmInterstitialAdapter", "bxm-inter2");
        bxm("r-1", "BxmRewardVideoAdapter", "bxm-reward");
        bxm("n-1", "BxmNativeAdapter", "bxm-native");
        bxm("b-1", "BxmBannerAdapter", "bxm-banner");

        // Marking the first interstitial unit as unfilled leaves only i-2 able to serve. The app
        // id, the placement mapping and the single ready event below confirm this.
        PlaceholderAd.noFill.add("bxm-inter");
        ads.loadInterstitial(activity, "105");
        idle();
        assertEquals(Arrays.asList("ready:105"), events);
        assertEquals("bxm-app", BDManager.getStance().appId);
        assertEquals("bxm-inter2", AdInfoHolder.getPlacementId("as-bxm-inter2"));
        ads.showInterstitial(activity, "105");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking the ad view and then the close view inside the latest dialog drives the click,
        // play-end and close callbacks in that order.
        dialog.findViewById(android.R.id.content).findViewWithTag(PlaceholderAdView.AD).performClick();
        dialog.findViewById(android.R.id.content).findViewWithTag(PlaceholderAdView.CLOSE).performClick();
        assertEquals(Arrays.asList("ready:105", "shown:105", "clicked:105", "playended:105", "closed:105"), events);

        events.clear();
        ads.loadRewardedVideo(activity, "106");
        idle();
        ads.showRewardedVideo(activity, "106");
        idle();
        // Nothing is clicked here: after idle() the rewarded flow runs on its own from show to
        // close.
        assertEquals(Arrays.asList("ready:106", "shown:106", "opened:106", "playended:106", "rewarded:106", "closed:106"), events);

        events.clear();
        FrameLayout box = new FrameLayout(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(box);
        // The native ad renders into box, a child of the activity's content view, so the clickable
        // ad view is searched for inside box only.
        ads.showNative(activity, "native", box, new Rect(0, 0, 300, 200), Color.BLUE);
        idle();
        View nativeAd = box.findViewWithTag(PlaceholderAdView.AD);
        nativeAd.performClick();
        assertEquals(Arrays.asList("ready:native", "shown:native", "clicked:native"), events);

        events.clear();
        ads.showBanner(activity, "banner");
        idle();
        // The banner container is expected under a view id equal to the placement name's hashCode,
        // and it must hold a child once the ad has loaded.
        View banner = activity.findViewById("b-1".hashCode());
        assertTrue(((FrameLayout) banner).getChildCount() > 0);
        // containsAll is used instead of equality because only the presence of the ready and shown
        // events matters.
        assertTrue(events.containsAll(Arrays.asList("ready:banner", "shown:banner")));
    }

    @Test
    public void bxmSplashShowsInTheSplashAndItsSkipEndsIt() {
        AdsHelper ads = startApp(NETWORKS);
        PlaceholderAd.noFill.clear();
        // Both splash placements can fill, since noFill was just cleared.
        bxm("s-1", "BxmSplashAdapter", "bxm-splash");
        bxm("s-2", "BxmSplashAdapter", "bxm-splash2");
        ads.showSplash(activity).setLoadListener(new AdLoaderBase.AdLoadListener() {
            public void onLoaded(Ad ad) { events.add("end:" + ad.adId); }
            public void onError(Ad ad, String error) { events.add("fail:" + ad.adId); }
        });
        idle();
        ViewGroup splash = activity.findViewById(com.pets.vacation.android.R.id.ad_container);
        ArrayList<View> skip = new ArrayList<>();
        // The splash container must hold exactly one view with the skip label. Clicking it should
        // close the splash and then end the loader.
        splash.findViewsWithText(skip, "跳过", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, skip.size());
        skip.get(0).performClick();
        assertEquals(Arrays.asList("closed:splash", "end:splash"), events);
    }
}
