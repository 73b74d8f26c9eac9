/*
 * Checks that each ad format (splash, interstitial, reward video and native) built through the
 * ATSDK classes loads and shows through the BravoNor adapter class registered for its placement.
 * serve registers the adapter in the static ATSDK.customNetworks map before the ad object is
 * created, and clear empties that map after every test. Each test sets the inherited answers and
 * builds the ad, then records every listener callback as a tag in events. It waits for the
 * asynchronous callbacks with waitFor and asserts on the tag order or on the requests and reports
 * the inherited server recorded.
 */
package com.lanvadex.custom.network.bravonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.bravonor.KjTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import androidx.fragment.app.FragmentActivity;

/** Job: the BravoNor custom-network adapters load and show KJ ads when TopOn's stand-in asks them by class name. */
@RunWith(RobolectricTestRunner.class)
public class BravoNorAdaptersTest extends KjTestBase {

    /**
     * Builds the extras handed to the adapter: app_id is fixed and unit_id is the placement
     * prefixed with kj-, so serve("p-splash", ...) yields kj-p-splash, the zoneId the splash test
     * later expects in the first switch request. The adapter argument is a simple class name
     * joined to the adapter package, and 100017 is passed through unchanged.
     */
    static void serve(String placement, String adapter) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("app_id", "kj-app");
        extras.put("unit_id", "kj-" + placement);
        ATSDK.customNetworks.put(placement, new ATSDK.CustomNetwork("com.lanvadex.custom.network.bravonor." + adapter, 100017, extras));
    }

    /**
     * Runs after every test because customNetworks is static: without clearing it, one test's
     * placement entries would still be present in the next test.
     */
    @After
    public void clear() {
        ATSDK.customNetworks.clear();
    }

    @Test
    public void splashAdapterLoadsTheOwnSplashAndShowsIt() throws Exception {
        // The network entry and the answers are in place before the splash is created and loaded.
        serve("p-splash", "BravoNorATSplashAdapter");
        answerSwitch("kj", "");
        answerOwnAd();
        FragmentActivity activity = host();
        // The null argument and the 5000 timeout go straight to the ATSplashAd constructor; each
        // callback only appends a tag so the asserts can see which ones fired.
        ATSplashAd splash = new ATSplashAd(activity, "p-splash", null, new ATSplashAdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onNoAdError(AdError error) { events.add("error"); }
            public void onAdShow(ATAdInfo info) { events.add("show"); }
            public void onAdClick(ATAdInfo info) { events.add("click"); }
            public void onAdDismiss(ATAdInfo info) { events.add("dismiss"); }
        }, 5000);
        splash.loadAd();
        // show is called only after the loaded callback has been recorded.
        waitFor(() -> events.contains("loaded"));
        splash.show(activity, container(activity));
        // The adapter must have put exactly one view into the container it was handed.
        assertEquals(1, container(activity).getChildCount());
        // The test itself never taps the splash, so the dismiss callback has to arrive without any
        // user action.
        waitFor(() -> events.contains("dismiss"));
        // Reads the first recorded switch request: its zoneId must be the unit_id built by serve,
        // kj-p-splash.
        assertEquals("kj-p-splash", server.requests("switch").get(0).optString("zoneId"));
    }

    @Test
    public void interstitialAdapterLoadsAndShows() throws Exception {
        serve("p-inter", "BravoNorATInterstitialAdapter");
        answerSwitch("tt", "");
        FragmentActivity activity = host();
        ATInterstitial ad = new ATInterstitial(activity, "p-inter");
        ad.setAdListener(new ATInterstitialListener() {
            public void onInterstitialAdLoaded() { events.add("loaded"); }
            public void onInterstitialAdLoadFail(AdError error) { events.add("error"); }
            public void onInterstitialAdClicked(ATAdInfo info) { events.add("click"); }
            public void onInterstitialAdShow(ATAdInfo info) { events.add("show"); }
            public void onInterstitialAdClose(ATAdInfo info) { events.add("close"); }
            public void onInterstitialAdVideoStart(ATAdInfo info) { }
            public void onInterstitialAdVideoEnd(ATAdInfo info) { }
            public void onInterstitialAdVideoError(AdError error) { }
        });
        ad.load();
        waitFor(() -> events.contains("loaded"));
        ad.show(activity);
        // Passes only once the show callback fired and the count of show reports is exactly 1; a
        // second report before the check would keep the condition false until waitFor gives up.
        waitFor(() -> events.contains("show") && reports("show") == 1);
    }

    @Test
    public void rewardVideoAdapterLoadsShowsAndRewards() throws Exception {
        serve("p-reward", "BravoNorATRewardVideoAdapter");
        answerSwitch("tt", "");
        FragmentActivity activity = host();
        ATRewardVideoAd ad = new ATRewardVideoAd(activity, "p-reward");
        ad.setAdListener(new ATRewardVideoListener() {
            public void onRewardedVideoAdLoaded() { events.add("loaded"); }
            public void onRewardedVideoAdFailed(AdError error) { events.add("error"); }
            public void onRewardedVideoAdPlayStart(ATAdInfo info) { events.add("start"); }
            public void onRewardedVideoAdPlayEnd(ATAdInfo info) { events.add("end"); }
            public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo info) { events.add("playFailed"); }
            public void onRewardedVideoAdClosed(ATAdInfo info) { events.add("closed"); }
            public void onRewardedVideoAdPlayClicked(ATAdInfo info) { events.add("click"); }
            public void onReward(ATAdInfo info) { events.add("reward"); }
        });
        ad.load();
        waitFor(() -> events.contains("loaded"));
        ad.show(activity);
        waitFor(() -> events.contains("closed"));
        // The whole tag list is compared as a string, so start, end and reward must each fire once
        // in that order between loaded and closed, with no error, click or playFailed tag.
        assertEquals("[loaded, start, end, reward, closed]", events.toString());
    }

    @Test
    public void nativeAdapterHandsTheTemplateViewToTopOn() throws Exception {
        serve("p-native", "BravoNorATNativeAdapter");
        answerSwitch("tt", "");
        FragmentActivity activity = host();
        ATNative nativeAd = new ATNative(activity, "p-native", new ATNativeNetworkListener() {
            public void onNativeAdLoaded() { events.add("loaded"); }
            public void onNativeAdLoadFail(AdError error) { events.add("error"); }
        });
        nativeAd.makeAdRequest();
        waitFor(() -> events.contains("loaded"));
        NativeAd ad = nativeAd.getNativeAd();
        ATNativeAdView adView = new ATNativeAdView(activity);
        container(activity).addView(adView);
        ad.renderAdView(adView, new ATNativeAdRenderer<CustomNativeAd>() {
            // The renderer's own view is a bare FrameLayout; renderAdView then moves the adapter's
            // media view into it.
            public View createView(android.content.Context context, int firmId) { return new FrameLayout(context); }
            public void renderAdView(View view, CustomNativeAd custom) {
                View media = custom.getAdMediaView(view);
                // A view may have only one parent, so the media view is detached from any earlier
                // parent first; addView would otherwise throw IllegalStateException.
                if (media.getParent() != null) ((ViewGroup) media.getParent()).removeView(media);
                ((ViewGroup) view).addView(media);
            }
        });
        // Once exactly one show report has arrived, the ATNativeAdView added to the container must
        // be shown on screen.
        waitFor(() -> reports("show") == 1);
        assertTrue(adView.isShown());
    }
}
