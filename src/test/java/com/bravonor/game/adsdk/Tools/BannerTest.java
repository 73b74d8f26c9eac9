/*
 * Tests Banner through the switch request against the local server: the own picture banner, the
 * Pangle spare taking over, and the failures reported when nothing can show. The listener inserts
 * the delivered view at the top of a vertical LinearLayout above a 300-pixel filler and keeps it
 * in the banner field so the test can click it.
 */
package com.bravonor.game.adsdk.Tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravonor.KjTestBase;
import com.bravonor.game.adsdk.Interface.BannerAdListener;
import com.bravonor.game.adsdk.activity.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.fragment.app.FragmentActivity;

/** Job: banner through the switch request: the own picture banner loaded once on screen and clicked to its landing page; Pangle as spare. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest extends KjTestBase {
    /**
     * The last view passed to AdView; it stays null until a banner arrives.
     */
    View banner;

    /** The host places the banner at the top of its screen, above its own content. */
    BannerAdListener listener(LinearLayout screen) {
        return new BannerAdListener() {
            public void onFailed(String msg) { events.add("failed"); }
            public void AdView(View view) {
                banner = view;
                // Index 0 places the banner above the filler that screen() adds, full width and
                // 150 pixels high.
                screen.addView(view, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
            }
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onAdClose() { events.add("close"); }
        };
    }

    LinearLayout screen(FragmentActivity activity) {
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(new View(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // container() finds the layout that host() created under its fixed id.
        container(activity).addView(screen);
        return screen;
    }

    @Test
    public void ownBannerLoadsOnScreenAndItsClickOpensTheLandingPage() throws Exception {
        answerSwitch("kj", "tt");
        answerOwnAd();
        FragmentActivity activity = host();
        new Banner(activity, "banner-zone", 600, listener(screen(activity)));
        waitFor(() -> events.contains("show"));
        // A click on the own banner starts AppActivity, the landing page.
        banner.performClick();
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Show and click are each reported to the event endpoint once.
        waitFor(() -> reports("show") == 1 && reports("click") == 1);
        assertEquals("[show, click]", events.toString());
        // The banner's switch request is sent with type "gameSwitch".
        assertEquals("gameSwitch", server.requests("switch").get(0).optString("type"));
    }

    @Test
    public void ownBannerFailureFallsBackToThePangleSpare() throws Exception {
        // No ad answer is queued, so the own banner fails and the "tt" spare shows; the first
        // event report names "tt".
        answerSwitch("kj", "tt");
        FragmentActivity activity = host();
        new Banner(activity, "banner-zone", 600, listener(screen(activity)));
        waitFor(() -> events.contains("show") && reports("show") == 1);
        assertEquals("tt", server.requests("event").get(0).optString("source"));
    }

    @Test
    public void unreachableOwnBannerWithoutSpareIsReported() throws Exception {
        // An empty spareType gives no spare, so the own banner's failure reaches the listener.
        answerSwitch("kj", "");
        FragmentActivity activity = host();
        new Banner(activity, "banner-zone", 600, listener(screen(activity)));
        waitFor(() -> events.contains("failed"));
    }

    @Test
    public void switchTurnedOffWithASpareShowsThePangleSpareWithoutReportingAFailure() throws Exception {
        answerSwitchOff("tt");
        FragmentActivity activity = host();
        new Banner(activity, "banner-zone", 600, listener(screen(activity)));
        waitFor(() -> events.contains("show"));
        assertEquals("[show]", events.toString());
    }

    @Test
    public void unreachableSwitchIsReported() throws Exception {
        // No switch answer is queued, so the switch request itself fails and is reported.
        FragmentActivity activity = host();
        new Banner(activity, "banner-zone", 600, listener(screen(activity)));
        waitFor(() -> events.contains("failed"));
    }

    @Test
    public void ownBannerWithoutFillIsReportedWhenTheSwitchNamesNoSpare() throws Exception {
        // The switch answer has no spareType at all and the ad endpoint answers code 300, so
        // nothing can fill.
        server.answer("switch", "{\"code\":\"200\",\"source\":\"kj\",\"uuid\":\"u\"}");
        server.answer("ad", "{\"code\":\"300\",\"msg\":\"no ad\"}");
        FragmentActivity activity = host();
        new Banner(activity, "banner-zone", 600, listener(screen(activity)));
        waitFor(() -> events.contains("failed"));
    }
}
