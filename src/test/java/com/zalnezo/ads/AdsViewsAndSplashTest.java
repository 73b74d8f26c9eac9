/*
 * Tests that AdsHelper puts banner, native, float and button ads into the activity and takes them
 * out again. It also checks that a splash ends with a close, and that a substitute ad shows only
 * when its placement fails. Ad views are found by walking the view tree for a PlaceholderAdView.
 * Clicks on its tagged children act as a user tapping the ad or its close control, and events
 * records the resulting callbacks in order.
 */
package com.zalnezo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATSDK;
import standin.ad.PlaceholderAdView;
import com.anythink.splashad.api.ATSplashAd;
import com.zalnezo.helper.ads.AdsHelper;

import org.junit.Test;

import java.util.Arrays;

import ad.event.Ad;
import ad.event.AdLoaderBase;

/** Banner, native, float and button views and their removal; splash from several sources; substitute ads. */
public class AdsViewsAndSplashTest extends AdsTestBase {

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * close picks the child tagged CLOSE, otherwise the one tagged AD. The target must exist, or
     * the click throws.
     */
    private static void tapAd(View adView, boolean close) {
        PlaceholderAdView ad = find(adView);
        View target = ad.findViewWithTag(close ? PlaceholderAdView.CLOSE : PlaceholderAdView.AD);
        target.performClick();
    }

    /**
     * Depth-first search that returns the first PlaceholderAdView in child order, or null when the
     * subtree has none or the view itself is null.
     */
    private static PlaceholderAdView find(View view) {
        if (view instanceof PlaceholderAdView) return (PlaceholderAdView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PlaceholderAdView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void bannersNativeFloatAndButtonShowTheirAdAndGoAway() {
        AdsHelper ads = startApp(NETWORKS);
        // The banner view's id is the hash of its unit id b-1, which is how it is looked up in the
        // content view.
        int banner = "b-1".hashCode();
        ads.showBanner(activity, "banner", 10, 20, 110, 70);
        idle();
        View view = content().findViewById(banner);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Left, top, right and bottom of 10, 20, 110, 70 become margins 10 and 20 and a 100 by 50
        // view (110 - 10 wide, 70 - 20 high).
        assertEquals(Arrays.asList(10, 20, 100, 50), Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        tapAd(view, false);
        assertEquals(Arrays.asList("ready:banner", "shown:banner", "clicked:banner"), events);
        ads.removeBanner(activity, "banner");
        // Removal takes effect at once, with no idle in between.
        assertNull(content().findViewById(banner));

        FrameLayout box = new FrameLayout(activity);
        content().addView(box);
        // This overload puts the banner into the given container instead of placing it at
        // coordinates.
        ads.showBanner(activity, "banner", box);
        idle();
        events.clear();
        tapAd(box.findViewById(banner), true);
        // The close tap sends only closed, because the ready and shown events of this second show
        // were cleared just before.
        assertEquals(Arrays.asList("closed:banner"), events);

        events.clear();
        FrameLayout nativeBox = new FrameLayout(activity);
        content().addView(nativeBox);
        ads.showNative(activity, "native", nativeBox, new Rect(0, 0, 300, 200), Color.BLUE);
        idle();
        PlaceholderAdView nativeAd = find(nativeBox);
        // The colour argument becomes the native view's background.
        assertEquals(Color.BLUE, ((ColorDrawable) nativeAd.getBackground()).getColor());
        tapAd(nativeBox, false);
        tapAd(nativeBox, true);
        assertEquals(Arrays.asList("ready:native", "shown:native", "clicked:native", "closed:native"), events);
        // Closing a native ad empties its container, so it can be shown again there.
        assertEquals(0, nativeBox.getChildCount());
        ads.showNative(activity, "native", nativeBox, new Rect(0, 0, 300, 200), Color.BLUE);
        idle();
        assertNotNull(find(nativeBox));
        ads.removeNative(activity, "native");
        assertEquals(0, nativeBox.getChildCount());

        ads.showFloat(activity, "float", 5, 5, 65, 65);
        ads.showButton(activity, "button", box);
        idle();
        // A float goes into the content view and a button into the given container. Each is found
        // by the hash of its unit id.
        assertNotNull(find(content().findViewById("f-1".hashCode())));
        assertNotNull(find(box.findViewById("t-1".hashCode())));
        ads.removeFloat(activity, "float");
        ads.removeButton(activity, "button");
        assertNull(content().findViewById("f-1".hashCode()));
    }

    @Test
    public void splashFromSeveralSourcesShowsOneAndEndsInClose() {
        AdsHelper ads = startApp(NETWORKS);
        // showSplash returns the loader, so the test can hear the splash end as onLoaded, logged
        // as end:splash.
        AdLoaderBase splash = ads.showSplash(activity);
        splash.setLoadListener(new AdLoaderBase.AdLoadListener() {
            public void onLoaded(Ad ad) { events.add("end:" + ad.adId); }
            public void onError(Ad ad, String error) { events.add("fail:" + ad.adId); }
        });
        idle();
        assertEquals(Arrays.asList("shown:splash"), events);
        // The splash is drawn into the activity's ad_container.
        assertNotNull(find(activity.findViewById(com.pets.vacation.android.R.id.ad_container)));
        // Running ATSplashAd's countdown lets the splash close by itself, which then ends the
        // loader.
        idleFor(ATSplashAd.COUNTDOWN_MS);
        assertEquals(Arrays.asList("shown:splash", "closed:splash", "end:splash"), events);
    }

    @Test
    public void substituteAdShowsAfterTheDelayOnlyWhenThePlacementFails() {
        AdsHelper ads = startApp(NETWORKS);
        // Shows 105 and, 2000 ms later, turns to 106 only if 105 has failed.
        ads.showSubstituteAd(activity, "105", "106", 2000);
        idle();
        idleFor(2000);
        assertTrue(events.contains("closed:105"));
        // 105 loaded and ran through to closed, so no event for 106 appears even after the delay.
        assertTrue(events.stream().noneMatch(e -> e.endsWith(":106")));

        events.clear();
        ATSDK.noFill.add("i-1");
        ads.showSubstituteAd(activity, "105", "106", 2000);
        idle();
        // With i-1 not filling, 105 reports its load error at once, and the rewarded 106 follows
        // once the 2000 ms have run.
        assertEquals(Arrays.asList("loadError:105"), events);
        idleFor(2000);
        assertTrue(events.containsAll(Arrays.asList("shown:106", "rewarded:106", "closed:106")));
    }
}
