/*
 * Tests KjSplashAd through the switch request against the local server. The constructor starts the
 * switch request at once and places the chosen splash in the given container. The own image ad
 * shows a skip view and starts a static countdown, and a click opens AppActivity with the ad's URL
 * and title as extras. Other tests cover the Pangle and Kuaishou paths, the spare taking over, and
 * the reported failures. The @After hook clears TTAdSdk's static no-fill set.
 */
package com.bravonor.game.adsdk.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bravonor.KjTestBase;
import com.bravonor.game.adsdk.Interface.KjSplashAdListener;
import com.bravonor.game.adsdk.activity.AppActivity;
import com.bravonor.game.adsdk.view.roundView;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import androidx.fragment.app.FragmentActivity;

/** Job: splash through the switch request: the own image ad with skip and countdown, its click opening the landing page; Pangle as spare. */
@RunWith(RobolectricTestRunner.class)
public class KjSplashAdTest extends KjTestBase {

    /**
     * The splash listener has no ready callback, so runs begin with "show".
     */
    KjSplashAdListener listener = new KjSplashAdListener() {
        public void onFailed(String msg) { events.add("failed"); }
        public void onAdShow() { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdDismiss() { events.add("dismiss"); }
    };

    @After
    public void fill() {
        TTAdSdk.noFill.clear();
    }

    /**
     * Depth-first search for the first roundView under v; a branch that contains one is searched a
     * second time to return it, and null means none was found.
     */
    static roundView skip(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i) instanceof roundView) return (roundView) v.getChildAt(i);
            if (v.getChildAt(i) instanceof ViewGroup && skip((ViewGroup) v.getChildAt(i)) != null) return skip((ViewGroup) v.getChildAt(i));
        }
        return null;
    }

    @Test
    public void ownAdCountsDownAndItsClickOpensTheLandingPage() throws Exception {
        answerSwitch("kj", "tt");
        answerOwnAd();
        FragmentActivity activity = host();
        // Creating the splash starts it; there is no separate load or show call.
        new KjSplashAd(activity, "splash-pos", container(activity), listener);
        waitFor(() -> events.contains("show"));
        // The skip button over the picture, and the countdown that writes its seconds into it.
        assertTrue(skip(container(activity)).getText().toString().startsWith("跳过"));
        // The countdown is kept in a static field on SplashCountdown, so its being non-null shows
        // it was started.
        assertTrue(com.bravonor.game.adsdk.Utils.SplashCountdown.countDownTimer != null);
        // The click goes to the container itself, not to the picture.
        container(activity).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), page.getComponent().getClassName());
        // The landing URL and title from answerOwnAd reach AppActivity as intent extras.
        assertEquals("http://127.0.0.1:1/land", page.getStringExtra("bravonor_adUrl"));
        assertEquals("新游戏", page.getStringExtra("bravonor_adTitle"));
        waitFor(() -> reports("show") == 1 && reports("click") == 1);
        // Clicking also ends the splash, so "dismiss" follows "click".
        assertEquals("[show, click, dismiss]", events.toString());
        // The splash's switch request is sent with adType "splash".
        assertEquals("splash", server.requests("switch").get(0).optString("adType"));
    }

    @Test
    public void skipEndsTheSplash() throws Exception {
        answerSwitch("kj", "");
        answerOwnAd();
        FragmentActivity activity = host();
        new KjSplashAd(activity, "splash-pos", container(activity), listener);
        waitFor(() -> events.contains("show"));
        skip(container(activity)).performClick();
        // Skipping ends the splash with "dismiss" and no click.
        assertEquals("[show, dismiss]", events.toString());
    }

    @Test
    public void ownAdFailureFallsBackToThePangleSpare() throws Exception {
        answerSwitch("kj", "tt");
        FragmentActivity activity = host();
        new KjSplashAd(activity, "splash-pos", container(activity), listener);
        waitFor(() -> events.contains("show"));
        // With no ad answer, the own ad's failure is sent to the exception endpoint under source
        // "getAD" before the spare is reported as shown.
        assertEquals("getAD", server.requests("exception").get(0).optString("source"));
        waitFor(() -> reports("show") == 1);
        assertEquals("tt", server.requests("event").get(0).optString("source"));
    }

    @Test
    public void ownAdWithoutFillFallsBackToThePangleSpareWithoutReportingAFailure() throws Exception {
        answerSwitch("kj", "tt");
        // A code 300 answer for the own ad leads straight to the spare, and the events hold only
        // "show".
        server.answer("ad", "{\"code\":\"300\",\"msg\":\"no ad\"}");
        FragmentActivity activity = host();
        new KjSplashAd(activity, "splash-pos", container(activity), listener);
        waitFor(() -> events.contains("show"));
        assertEquals("[show]", events.toString());
    }

    @Test
    public void pangleWithoutFillAndOwnSpareUnreachableIsReportedAfterOneAdRequest() throws Exception {
        answerSwitch("tt", "kj");
        // Pangle is the primary with no fill on "net-code", so the own "kj" spare is asked,
        // unanswered, exactly once.
        TTAdSdk.noFill.add("net-code");
        FragmentActivity activity = host();
        new KjSplashAd(activity, "splash-pos", container(activity), listener);
        waitFor(() -> events.contains("failed"));
        assertEquals(1, server.requests("ad").size());
    }

    @Test
    public void kuaishouSplashIsPlacedInTheContainer() throws Exception {
        // A "ks" switch answer with an empty spareType; the show report is expected under source
        // "ks".
        server.answer("switch", "{\"code\":\"200\",\"source\":\"ks\",\"appID\":\"ks-app\",\"codeZoneId\":\"9001\",\"spareType\":\"\",\"uuid\":\"u\"}");
        FragmentActivity activity = host();
        new KjSplashAd(activity, "splash-pos", container(activity), listener);
        waitFor(() -> events.contains("show") && reports("show") == 1);
        assertEquals("ks", server.requests("event").get(0).optString("source"));
    }

    @Test
    public void clickingTheKuaishouOrPangleSplashThenClosingItLeavesTheSplashOnce() throws Exception {
        // The same walk for both networks: a click on the view whose text contains the ad label,
        // then on the one containing the close mark.
        for (String network : new String[]{"ks", "tt"}) {
            server.answer("switch", "{\"code\":\"200\",\"source\":\"" + network + "\",\"appID\":\"net-app\",\"codeZoneId\":\"9001\",\"spareType\":\"\",\"uuid\":\"u\"}");
            events.clear();
            FragmentActivity activity = host();
            new KjSplashAd(activity, "splash-pos", container(activity), listener);
            waitFor(() -> events.contains("show"));
            ArrayList<View> ad = new ArrayList<>(), close = new ArrayList<>();
            // findViewsWithText matches views whose text contains the given string, ignoring case,
            // and collects them into the list.
            container(activity).findViewsWithText(ad, "广告", View.FIND_VIEWS_WITH_TEXT);
            container(activity).findViewsWithText(close, "×", View.FIND_VIEWS_WITH_TEXT);
            ad.get(0).performClick();
            close.get(0).performClick();
            // Idling runs any work the close click posted, so "dismiss" is recorded before the
            // comparison.
            shadowOf(Looper.getMainLooper()).idle();
            // The network name is the assertion message, so a failure shows which run broke.
            assertEquals(network, "[show, click, dismiss]", events.toString());
        }
    }

    @Test
    public void switchTurnedOffWithASpareShowsThePangleSpareWithoutReportingAFailure() throws Exception {
        // Code 300 with a "tt" spare shows the spare, and no "failed" entry appears.
        answerSwitchOff("tt");
        FragmentActivity activity = host();
        new KjSplashAd(activity, "splash-pos", container(activity), listener);
        waitFor(() -> events.contains("show"));
        assertEquals("[show]", events.toString());
    }

    @Test
    public void unreachableSwitchIsReported() throws Exception {
        FragmentActivity activity = host();
        // No switch answer is queued, so the splash reports "failed".
        new KjSplashAd(activity, "splash-pos", container(activity), listener);
        waitFor(() -> events.contains("failed"));
    }

    @Test
    public void ownAdWithoutFillIsReportedWhenTheSwitchNamesNoSpare() throws Exception {
        // The switch answer names no spare and the ad endpoint answers code 300, so the splash
        // fails.
        server.answer("switch", "{\"code\":\"200\",\"source\":\"kj\",\"uuid\":\"u\"}");
        server.answer("ad", "{\"code\":\"300\",\"msg\":\"no ad\"}");
        FragmentActivity activity = host();
        new KjSplashAd(activity, "splash-pos", container(activity), listener);
        waitFor(() -> events.contains("failed"));
    }
}
