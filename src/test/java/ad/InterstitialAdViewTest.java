/*
 * Checks InterstitialAdView against the WindAds network. A waterfall whose first unit does not
 * fill falls through to the next unit. The caller's listener then receives load, then the
 * play-through events in a fixed order, then close. As the event lists between the calls show,
 * show(activity) starts the load and dismiss(activity) plays the loaded ad. A waterfall where
 * every unit refuses gives a single error event instead.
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

import ad.loader.InterstitialAdView;
import ad.loader.source.FixedAdListProvider;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.listener.AdEventListener;

/** Interstitial: InterstitialAdView loads through the waterfall and the network's events reach the caller. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdViewTest extends AdSdkTestBase {

    InterstitialAdView interstitial(String... networkUnits) {
        java.util.ArrayList<ads.entity.AdSourceEntity> list = new java.util.ArrayList<>();
        // Each network unit becomes a source whose own unit id is "u-" plus the unit, so "full-b"
        // is recorded under "u-full-b". List order is waterfall order.
        for (String u : networkUnits) list.add(source("u-" + u, u));
        InterstitialAdView view = new InterstitialAdView(app, new ArrowAdSlot.Builder().withCodeId("reward-slot").build(), new FixedAdListProvider(list));
        // Every callback appends one word to the shared events list, so tests can assert the exact
        // sequence. Errors carry their code.
        view.setAd(new AdEventListener() {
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
        return view;
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        initSdk();
        WindAds.noFill.add("full-a");
        InterstitialAdView view = interstitial("full-a", "full-b");
        view.show(activity);
        waitFor(view::isLoaded);
        assertEquals(List.of("load"), events);
        view.dismiss(activity);
        waitFor(() -> events.contains("close"));
        assertEquals(List.of("load", "expose", "start", "complete", "close"), events);
        // The unit that filled is expected to get a stat entry. It appears asynchronously, hence
        // the wait.
        waitFor(() -> stat("u-full-b") != null);
        // An interstitial that has been shown and closed no longer counts as loaded.
        assertFalse(view.isLoaded());
    }

    @Test
    public void interstitialWithNothingFillingReportsTheError() throws Exception {
        initSdk();
        WindAds.noFill.add("full-a");
        InterstitialAdView view = interstitial("full-a");
        view.show(activity);
        waitFor(() -> !events.isEmpty());
        // Code 3 is what the caller gets when the only unit does not fill, and no load event comes
        // before it.
        assertEquals(List.of("error 3"), events);
    }
}
