/*
 * Exercises KjVideoAD, the confirmed reward video, against the local server from KjTestBase. Each
 * test queues a switch answer, starts the load, presses the confirm dialog's positive button and
 * compares the listener's entries as one string. Putting the switch's code on RewardVideoAd.noFill
 * makes the primary fail and brings in the Pangle spare; the @After hook clears that static set so
 * it does not carry into later tests.
 */
package com.bravonor.adsdk.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bravonor.KjTestBase;
import com.bravonor.adsdk.Interface.SkipVideoADListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import androidx.fragment.app.FragmentActivity;

/** Job: the confirmed reward video — confirm, switch request, Baidu fails over to its Pangle spare, plays, reward dialog. */
@RunWith(RobolectricTestRunner.class)
public class KjVideoADTest extends KjTestBase {

    @After
    public void fill() {
        RewardVideoAd.noFill.clear();
    }

    /**
     * Each callback appends a fixed word, and videoSureClick adds the confirm flag, so a full run
     * reads as a single string.
     */
    SkipVideoADListener listener = new SkipVideoADListener() {
        public void videoSureClick(boolean isConfirm) { events.add("sure " + isConfirm); }
        public void videoLoadSuccess() { events.add("loaded"); }
        public void videoADShow() { events.add("show"); }
        public void videoPlayComplete() { events.add("complete"); }
        public void videoAdClose() { events.add("close"); }
        public void videoADClick() { events.add("click"); }
        public void videoCached() { events.add("cached"); }
        public void videoAdFailed(String msg) { events.add("failed"); }
    };

    @Test
    public void confirmedVideoFallsBackFromBaiduToPangleRewardsAndThenWaitsItsInterval() throws Exception {
        answerSwitch("bd", "tt");
        // "net-code" is the codeZoneId in answerSwitch, so the Baidu primary gets no fill.
        RewardVideoAd.noFill.add("net-code");
        FragmentActivity activity = host();
        KjVideoAD ad = new KjVideoAD(activity, "video-slot", listener);
        ad.loadAdVideo();
        // The load waits for the user's confirmation; pressing the positive button records "sure
        // true".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(() -> events.contains("cached"));
        // The loading dialog was shown during the load and has closed once the spare is cached.
        assertTrue(ShadowDialog.getShownDialogs().contains(ad.loadingDialog));
        assertFalse(ad.loadingDialog.isShowing());
        // The primary's failure is sent to the exception endpoint under source "bd", and the
        // switch request asked for a rewardVideo.
        assertEquals("bd", server.requests("exception").get(0).optString("source"));
        assertEquals("rewardVideo", server.requests("switch").get(0).optString("adType"));
        ad.show();
        // Waiting for the show report as well makes sure the reward dialog checked below has
        // already been shown.
        waitFor(() -> events.contains("close") && reports("show") == 1);
        assertEquals("[sure true, loaded, cached, show, complete, close]", events.toString());
        AlertDialog reward = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reward.isShowing());
        assertEquals("视频已看完，奖励已发放", ((TextView) reward.findViewById(android.R.id.message)).getText().toString());
        events.clear();
        // Loading again right after a reward fails at once with no confirm dialog, which is the
        // interval the test name refers to.
        ad.loadAdVideo();
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void showingAnAlreadyShownGdtVideoLoadsThePangleSpareWithoutReportingAFailure() throws Exception {
        answerSwitch("tx", "tt");
        FragmentActivity activity = host();
        KjVideoAD ad = new KjVideoAD(activity, "video-slot", listener);
        ad.loadAdVideo();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> events.contains("cached"));
        ad.show();
        waitFor(() -> events.contains("close"));
        events.clear();
        // A second show of the already shown GDT ad loads the spare; only loaded and cached
        // follow, with no failure and no new confirmation.
        ad.show();
        waitFor(() -> events.contains("cached"));
        assertEquals("[loaded, cached]", events.toString());
    }

    @Test
    public void switchTurnedOffWithASpareLoadsThePangleSpareWithoutReportingAFailure() throws Exception {
        answerSwitchOff("tt");
        FragmentActivity activity = host();
        KjVideoAD ad = new KjVideoAD(activity, "video-slot", listener);
        ad.loadAdVideo();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> events.contains("cached"));
        // A switch answer with code 300 still leads to the spare, and no "failed" entry appears.
        assertEquals("[sure true, loaded, cached]", events.toString());
    }
}
