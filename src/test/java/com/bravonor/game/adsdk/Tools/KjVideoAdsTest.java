/*
 * Robolectric tests that drive the reward-video and full-screen-video classes against the server
 * inherited from KjTestBase. Each test scripts the switch answer, sometimes puts "net-code" into
 * the static GDTADManager.noFill, and then waits on listener events and on the requests the server
 * has counted. The two anonymous listeners each add one fixed word per callback to the shared
 * events list, so the exact order of callbacks can be compared as a string.
 */
package com.bravonor.game.adsdk.Tools;

import static org.junit.Assert.assertEquals;

import com.bravonor.KjTestBase;
import com.bravonor.game.adsdk.Interface.KjFullScreenVideoAdInteractionListener;
import com.bravonor.game.adsdk.Interface.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.fragment.app.FragmentActivity;

/** Jobs: reward video and full-screen video through the switch request, with their spare network or stored ids when the first fails. */
@RunWith(RobolectricTestRunner.class)
public class KjVideoAdsTest extends KjTestBase {

    /**
     * noFill is static and outlives each test, so it is emptied here to keep a "net-code" entry
     * from carrying into the next test.
     */
    @After
    public void fill() {
        GDTADManager.noFill.clear();
    }

    /**
     * Records each reward callback as one word and drops the failure message, so the assertions
     * can check both which callbacks fired and in what order.
     */
    RewardVideoADListener reward = new RewardVideoADListener() {
        public void videoLoadSuccess() { events.add("loaded"); }
        public void videoADShow() { events.add("show"); }
        public void videoPlayComplete() { events.add("complete"); }
        public void videoAdClose() { events.add("close"); }
        public void videoADClick() { events.add("click"); }
        public void videoCached() { events.add("cached"); }
        public void videoAdFailed(String msg) { events.add("failed"); }
    };

    @Test
    public void rewardVideoFallsBackFromGdtToThePangleSpareAndPlays() throws Exception {
        answerSwitch("tx", "tt");
        // With "net-code" in noFill, the ad is expected to end with adSource "tt", the second
        // value passed to answerSwitch.
        GDTADManager.noFill.add("net-code");
        FragmentActivity activity = host();
        KjRewardVideoAD ad = new KjRewardVideoAD(activity, "kj-app", "reward-pos", 30, reward);
        ad.load();
        waitFor(() -> events.contains("cached"));
        assertEquals("tt", ad.adSource);
        ad.show();
        // Waiting for "close" alone is not enough: the wait also holds until the server has
        // counted exactly one "show" report, so the request checks below see it.
        waitFor(() -> events.contains("close") && reports("show") == 1);
        // The exact list shows that no "failed" reached the listener, even though the first source
        // was passed over.
        assertEquals("[loaded, cached, show, complete, close]", events.toString());
        // The passed-over source "tx" still shows up on the server as an exception request.
        assertEquals("tx", server.requests("exception").get(0).optString("source"));
        assertEquals("rewardVideo", server.requests("switch").get(0).optString("adType"));
    }

    @Test
    public void showingAnAlreadyShownGdtVideoLoadsThePangleSpareWithoutReportingAFailure() throws Exception {
        answerSwitch("tx", "tt");
        FragmentActivity activity = host();
        KjRewardVideoAD ad = new KjRewardVideoAD(activity, "kj-app", "reward-pos", 30, reward);
        ad.load();
        waitFor(() -> events.contains("cached"));
        ad.show();
        waitFor(() -> events.contains("close"));
        // Clears the events so that only what the second show causes is compared.
        events.clear();
        ad.show();
        waitFor(() -> events.contains("cached"));
        // A fresh "loaded, cached" with no "failed" is the expected result of showing the same ad
        // twice.
        assertEquals("[loaded, cached]", events.toString());
    }

    @Test
    public void afterASwitchFailureTheRewardVideoFromTheStoredIdsIsShown() throws Exception {
        // An empty second value leaves no spare, so this first load must succeed on "tt" alone.
        answerSwitch("tt", "");
        FragmentActivity activity = host();
        new KjRewardVideoAD(activity, "kj-app", "reward-pos", 30, reward).load();
        waitFor(() -> events.contains("cached"));
        events.clear();
        // From here the switch answers null, so the second ad can only load from what the first
        // load left behind.
        server.answer("switch", null);
        KjRewardVideoAD second = new KjRewardVideoAD(activity, "kj-app", "reward-pos", 30, reward);
        second.load();
        waitFor(() -> events.contains("cached"));
        second.show();
        waitFor(() -> events.contains("close"));
    }

    /**
     * Uses the same one-word-per-callback recording for the full-screen listener. Both listeners
     * write into the same events list.
     */
    KjFullScreenVideoAdInteractionListener full = new KjFullScreenVideoAdInteractionListener() {
        public void onVideoComplete() { events.add("complete"); }
        public void onAdClose() { events.add("close"); }
        public void onAdShow() { events.add("show"); }
        public void onSkippedVideo() { events.add("skipped"); }
        public void onFullVideooCached() { events.add("cached"); }
        public void onFailed(String message) { events.add("failed"); }
        public void onAdVideoClick() { events.add("click"); }
        public void onAdLoadSuccess() { events.add("loaded"); }
    };

    @Test
    public void fullScreenVideoPlaysAndAfterASwitchFailureUsesTheStoredIds() throws Exception {
        answerSwitch("tt", "");
        FragmentActivity activity = host();
        // No load call is made, so the constructor alone is expected to start loading, as the wait
        // for "cached" shows.
        KjFullScreenVideoAd first = new KjFullScreenVideoAd(activity, "full-slot", full);
        waitFor(() -> events.contains("cached"));
        first.show();
        waitFor(() -> events.contains("close") && reports("show") == 1);
        events.clear();
        server.answer("switch", null);
        KjFullScreenVideoAd second = new KjFullScreenVideoAd(activity, "full-slot", full);
        waitFor(() -> events.contains("cached"));
        // Here the exception source is "switch" and not a network name, because the failed switch
        // request itself is what gets reported.
        assertEquals("switch", server.requests("exception").get(0).optString("source"));
    }

    @Test
    public void switchTurnedOffWithASpareLoadsThePangleSpareWithoutReportingAFailure() throws Exception {
        // The switch is off but names the spare "tt". Both ad kinds must then load it and report
        // exactly "loaded, cached" with no "failed".
        answerSwitchOff("tt");
        FragmentActivity activity = host();
        new KjRewardVideoAD(activity, "kj-app", "reward-pos", 30, reward).load();
        waitFor(() -> events.contains("cached"));
        assertEquals("[loaded, cached]", events.toString());
        events.clear();
        new KjFullScreenVideoAd(activity, "full-slot", full);
        waitFor(() -> events.contains("cached"));
        assertEquals("[loaded, cached]", events.toString());
    }

    @Test
    public void unreachableSwitchWithoutStoredIdsIsReported() throws Exception {
        // No switch answer is scripted and no earlier load in this test stored ids, so each
        // listener must end in "failed".
        FragmentActivity activity = host();
        new KjRewardVideoAD(activity, "kj-app", "reward-pos", 30, reward).load();
        waitFor(() -> events.contains("failed"));
        // Clears the events so that the full-screen failure is seen on its own and not satisfied
        // by the reward one.
        events.clear();
        new KjFullScreenVideoAd(activity, "full-slot", full);
        waitFor(() -> events.contains("failed"));
    }
}
