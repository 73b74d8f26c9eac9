/*
 * Tests KjInterstitialAd through the switch request against the local server. loadAd fetches the
 * switch answer and then the chosen ad, and onReady fires before showAd may put the ad in a
 * dialog. Failures of the own ad fall back to the GDT spare ("tx"), a GDT no-fill falls back to
 * the own spare, and a switch with code 300 readies the Pangle spare. The @After hook clears
 * GDTADManager's static no-fill set.
 */
package com.bravonor.game.adsdk.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravonor.KjTestBase;
import com.bravonor.game.adsdk.Interface.KjInterstitialADListener;
import com.bravonor.game.adsdk.activity.AppActivity;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.fragment.app.FragmentActivity;

/** Job: interstitial through the switch request: the own picture ad ready, shown, clicked to its landing page; GDT as spare. */
@RunWith(RobolectricTestRunner.class)
public class KjInterstitialAdTest extends KjTestBase {

    @After
    public void fill() {
        GDTADManager.noFill.clear();
    }

    /**
     * Each callback appends one word, so a run can be compared with a single string.
     */
    KjInterstitialADListener listener = new KjInterstitialADListener() {
        public void onReady() { events.add("ready"); }
        public void onFailed(String msg) { events.add("failed"); }
        public void onAdShow() { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdDismiss() { events.add("dismiss"); }
    };

    @Test
    public void ownAdIsShownAndItsClickOpensTheLandingPage() throws Exception {
        answerSwitch("kj", "tx");
        answerOwnAd();
        FragmentActivity activity = host();
        // Constructing the ad does not load it; loadAd does, and showAd is only called after
        // "ready".
        KjInterstitialAd ad = new KjInterstitialAd(activity, "inter-slot", 600, 900, 1, listener);
        ad.loadAd();
        waitFor(() -> events.contains("ready"));
        ad.showAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content frame holds one root view, whose first child is the ad picture.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ImageView picture = (ImageView) root.getChildAt(0);
        picture.performClick();
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> reports("show") == 1 && reports("click") == 1);
        // The click closes the ad as well, so "dismiss" follows "click".
        assertEquals("[ready, show, click, dismiss]", events.toString());
    }

    @Test
    public void ownAdFailureFallsBackToTheGdtSpare() throws Exception {
        // Without answerOwnAd the own ad has nothing to show, so the "tx" spare is shown and
        // reported under that source.
        answerSwitch("kj", "tx");
        FragmentActivity activity = host();
        KjInterstitialAd ad = new KjInterstitialAd(activity, "inter-slot", 600, 900, 1, listener);
        ad.loadAd();
        waitFor(() -> events.contains("ready"));
        ad.showAd();
        waitFor(() -> events.contains("show") && reports("show") == 1);
        assertEquals("tx", server.requests("event").get(0).optString("source"));
    }

    @Test
    public void gdtWithoutFillAndOwnSpareFailingIsReportedAfterOneAdRequest() throws Exception {
        answerSwitch("tx", "kj");
        // The primary is GDT with no fill, so the own "kj" spare is tried next.
        GDTADManager.noFill.add("net-code");
        FragmentActivity activity = host();
        // The own spare first unreachable, then answering a picture that is missing.
        for (String ownAd : new String[]{null, "{\"code\":\"200\",\"data\":[{\"adId\":5,\"uuid\":\"u\",\"picUrl\":\"" + server.url("/files/none.png") + "\"}]}"}) {
            server.answer("ad", ownAd);
            // Clearing the recorded requests makes the ad-request count apply to this run only.
            server.requests.clear();
            events.clear();
            new KjInterstitialAd(activity, "inter-slot", 600, 900, 1, listener).loadAd();
            waitFor(() -> events.contains("failed"));
            // Exactly one ad request per run: the spare is asked once and its failure goes to the
            // listener.
            assertEquals(1, server.requests("ad").size());
        }
    }

    @Test
    public void switchTurnedOffWithASpareReadiesThePangleSpareWithoutReportingAFailure() throws Exception {
        answerSwitchOff("tt");
        FragmentActivity activity = host();
        // Code 300 with a "tt" spare only gives "ready", with no "failed" entry first.
        new KjInterstitialAd(activity, "inter-slot", 600, 900, 1, listener).loadAd();
        waitFor(() -> events.contains("ready"));
        assertEquals("[ready]", events.toString());
    }

    @Test
    public void aShownAdIsNoLongerReadyNorShownAgain() throws Exception {
        answerSwitch("kj", "tx");
        answerOwnAd();
        KjInterstitialAd ad = new KjInterstitialAd(host(), "inter-slot", 600, 900, 1, listener);
        ad.loadAd();
        waitFor(() -> events.contains("ready"));
        ad.showAd();
        // After a show the ad is no longer ready, and a second showAd adds no events.
        assertFalse(ad.isReady());
        ad.showAd();
        assertEquals("[ready, show]", events.toString());
    }

    @Test
    public void unreachableSwitchIsReported() throws Exception {
        // No switch answer is queued, so loadAd ends in "failed".
        new KjInterstitialAd(host(), "inter-slot", 600, 900, 1, listener).loadAd();
        waitFor(() -> events.contains("failed"));
    }

    @Test
    public void ownAdWithoutFillIsReportedWhenTheSwitchNamesNoSpare() throws Exception {
        // The switch answer names no spare and the ad endpoint answers code 300, so the failure is
        // reported.
        server.answer("switch", "{\"code\":\"200\",\"source\":\"kj\",\"uuid\":\"u\"}");
        server.answer("ad", "{\"code\":\"300\",\"msg\":\"no ad\"}");
        new KjInterstitialAd(host(), "inter-slot", 600, 900, 1, listener).loadAd();
        waitFor(() -> events.contains("failed"));
    }
}
