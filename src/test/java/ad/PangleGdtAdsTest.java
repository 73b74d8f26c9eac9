/*
 * Drives Pangle and GDT ads end to end under Robolectric. Each test builds an ad source entity for
 * one network and format, hands it to a loader or a platform adapter, and compares the ordered
 * events the Recorder wrote with an expected list. The @Before method resets the static init
 * counters and no-fill sets on both SDK classes, initialises ArrowCore and then AdSdkManager with
 * one AdSourceConfig per network, and gives each test an activity whose content is a fresh
 * FrameLayout. The loops clear the shared events list per network, so each comparison covers a
 * single run.
 */
package ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTADManager;
import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.zalnezo.ad.common.ad.RenderInfo;
import com.zalnezo.base.ArrowCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ad.loader.InterstitialAdView;
import ad.loader.RewardAdLoader;
import ad.loader.source.FixedAdListProvider;
import ad.sdk.AdSdkManager;
import ad.sdk.AdapterRegistry;
import ad.sdk.core.loader.config.AdSourceConfig;
import ads.entity.AdSourceEntity;
import app.ad.adapter.AdPlatform;
import app.ad.adapter.AdType2;
import app.ad.adapter.BannerAdapter;
import app.ad.adapter.NativeAdapter;
import app.ad.adapter.SplashAdapter;
import app.ad.result.AdCallback;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.listener.AdNetworkListener;
import app.listener.NativeAdListener2;
import app.listener.RewardAdListener;
import app.listener.SplashData;
import standin.ad.PlaceholderAdView;

/** Pangle and GDT: each format they offer loads and shows through the SDK's entry points, and the events keep their meaning. */
@RunWith(RobolectricTestRunner.class)
public class PangleGdtAdsTest extends AdSdkTestBase {
    /**
     * Root view of the test activity; Recorder.rendered adds attached media views here, and
     * walkViewAd empties it and searches it for the tagged views it taps.
     */
    FrameLayout container;

    /** Records every event under its meaning, with the network it came from on load. */
    class Recorder implements AdNetworkListener, NativeAdListener2, RewardAdListener, SplashData {
        /**
         * The last media view a render callback delivered, kept whether or not it was attached.
         */
        View rendered;
        /**
         * Only load events carry the network name, so an entry such as "load gdt" shows which
         * network filled.
         */
        public void onAdLoad(AdHolder h) { events.add("load " + h.getSource().getName()); }
        /**
         * The error code is part of the entry, so a no-fill run reads as "error 3" rather than a
         * bare error.
         */
        public void onAdError(AdHolder h, AdError2 e) { events.add("error " + e.getCode()); }
        public void onAdClick(AdHolder h) { events.add("click"); }
        public void onAdExpose(AdHolder h) { events.add("expose"); }
        public void onAdClose(AdHolder h) { events.add("close"); }
        public void onAdStart(AdHolder h) { events.add("start"); }
        public void onAdComplete(AdHolder h) { events.add("complete"); }
        public void onAdFail(AdHolder h, AdError2 e) { events.add("fail"); }
        public void onAdPause(AdHolder h) { events.add("pause"); }
        public void onReward(AdHolder h, AdCallback c) { events.add("reward"); }
        /**
         * The render-success callbacks of both listener interfaces go through rendered, so either
         * path yields the same "render" entry.
         */
        public void onRenderSuccess(AdHolder h, RenderInfo r) { rendered(r); }
        public void onRenderFail(AdHolder h, AdError2 e) { events.add("render error"); }
        public void onRenderReady(AdHolder h, RenderInfo r) { rendered(r); }
        /**
         * Both render-failure callbacks record the same text, so the expected lists need not tell
         * the interfaces apart.
         */
        public void onRenderError(AdHolder h, AdError2 e) { events.add("render error"); }

        // The wrappers put the rendered view into their own layout when asked to attach it.
        void rendered(RenderInfo r) {
            events.add("render");
            rendered = r.getMediaView();
            // Adding the view here is what places a render-path ad inside container, where
            // walkViewAd's taps look for it.
            if (r.isAttach()) container.addView(rendered);
        }
    }

    @Before
    public void startNetworks() {
        // These counters and no-fill sets are static and outlive a test, so they are reset before
        // init runs; otherwise the init-count check would also count earlier tests' calls.
        TTAdSdk.initCount = 0;
        GDTADManager.initCount = 0;
        TTAdSdk.noFill.clear();
        GDTADManager.noFill.clear();
        ArrowCore.init(app); // as ArrowSDK.init does before it starts the ads
        AdSdkManager.InitConfig config = new AdSdkManager.InitConfig().setDebug(true).setChannel("test");
        config.addAdapter(new AdSourceConfig("tt-app", "tt-key", ArrowSource.PANGOLIN));
        config.addAdapter(new AdSourceConfig("gdt-app", "gdt-key", ArrowSource.GDT));
        // The config is complete before init; its two entries carry the app ids later asserted as
        // "tt-app" and "gdt-app".
        AdSdkManager.init(app, config);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * Builds an entity whose unit id is "u-" plus the network unit, and tags it with the network's
     * firm id and the format value. For example, PANGOLIN with "tt-reward" gives unit
     * "u-tt-reward".
     */
    static AdSourceEntity source(ArrowSource network, String networkUnit, AdType2 type) {
        AdSourceEntity e = source("u-" + networkUnit, networkUnit);
        e.setAdsourceFirmId(network.getType());
        e.setAdsourceAdType(type.getValue());
        return e;
    }

    static ArrowAdSlot slot() {
        // Every ad in this class uses the same code id and a 320 by 160 size.
        return new ArrowAdSlot.Builder().withCodeId("reward-slot").withSize(320, 160).build();
    }

    static void tap(View root, String mark) {
        // A missing tag makes findViewWithTag return null, so the click throws and the test fails
        // at the tap.
        root.findViewWithTag(mark).performClick();
    }

    View lastDialog() {
        // Interstitials show in a dialog, so their tagged views are looked up under the latest
        // dialog's decor view, not under container.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void rewardedVideoFromEitherNetworkRewardsTheCaller() throws Exception {
        // Both networks were started once by the SDK's init, with the app ids named for them.
        assertEquals("tt-app", TTAdSdk.config.appId);
        assertEquals("gdt-app", GDTADManager.getInstance().appId);
        // A total of 2, right after the reset in startNetworks, counts the init calls made by this
        // test's setup.
        assertEquals(2, TTAdSdk.initCount + GDTADManager.initCount);
        for (ArrowSource network : new ArrowSource[]{ArrowSource.GDT, ArrowSource.PANGOLIN}) {
            events.clear();
            // A fresh loader per network with a one-source list, so the load entry must name that
            // network; the list is copied into a mutable ArrayList.
            RewardAdLoader loader = new RewardAdLoader(app, slot(), new FixedAdListProvider(new ArrayList<>(List.of(source(network, network.getName() + "-reward", AdType2.REWARD)))));
            loader.setAd(new Recorder());
            // show starts the load and waitFor polls isLoaded; dismiss then plays the ad, and the
            // run counts as finished once "close" appears.
            loader.show(activity);
            waitFor(loader::isLoaded);
            loader.dismiss(activity);
            waitFor(() -> events.contains("close"));
            // A rewarded run reports start, expose, complete and reward in that order, ending with
            // close.
            assertEquals(List.of("load " + network.getName(), "start", "expose", "complete", "reward", "close"), events);
        }
    }

    @Test
    public void noFillPassesToTheNextNetworkAndWhenAllFailTheCallerGetsTheError() throws Exception {
        // Both units in the list get no fill, so every source fails.
        TTAdSdk.noFill.add("tt-reward");
        GDTADManager.noFill.add("gdt-reward");
        RewardAdLoader loader = new RewardAdLoader(app, slot(), new FixedAdListProvider(new ArrayList<>(List.of(
                source(ArrowSource.PANGOLIN, "tt-reward", AdType2.REWARD), source(ArrowSource.GDT, "gdt-reward", AdType2.REWARD)))));
        loader.setAd(new Recorder());
        loader.show(activity);
        waitFor(() -> !events.isEmpty());
        // The caller gets a single error entry with code 3 once both sources have failed, and no
        // load entry comes before it.
        assertEquals(List.of("error 3"), events);

        events.clear();
        // With GDT filling again, a second show on the same loader skips the still-empty Pangle
        // unit and loads from gdt.
        GDTADManager.noFill.clear();
        loader.show(activity);
        waitFor(loader::isLoaded);
        assertEquals(List.of("load gdt"), events);
    }

    /**
     * Shared setup for interstitials: one-source view, Recorder attached, load started by show.
     */
    InterstitialAdView interstitial(ArrowSource network, String unit, AdType2 type) {
        InterstitialAdView view = new InterstitialAdView(app, slot(), new FixedAdListProvider(new ArrayList<>(List.of(source(network, unit, type)))));
        view.setAd(new Recorder());
        view.show(activity);
        return view;
    }

    @Test
    public void interstitialsShowInADialogThatAnswersClickAndClose() throws Exception {
        for (ArrowSource network : new ArrowSource[]{ArrowSource.GDT, ArrowSource.PANGOLIN}) {
            events.clear();
            InterstitialAdView view = interstitial(network, network.getName() + "-inter", AdType2.INTERSTITIAL);
            waitFor(view::isLoaded);
            // dismiss opens the dialog; the taps below wait until "expose" shows it is on screen.
            view.dismiss(activity);
            waitFor(() -> events.contains("expose"));
            tap(lastDialog(), PlaceholderAdView.AD);
            // The close tap comes after the ad tap, which gives the click-then-close order in the
            // expected list.
            tap(lastDialog(), PlaceholderAdView.CLOSE);
            assertEquals(List.of("load " + network.getName(), "start", "expose", "click", "close"), events);
        }
        // A Pangle source of the full-screen type plays a video instead.
        events.clear();
        // The same view class with the FULLSCREEN type plays to completion, so "complete" replaces
        // "click" in the expected list.
        InterstitialAdView video = interstitial(ArrowSource.PANGOLIN, "tt-full", AdType2.FULLSCREEN);
        waitFor(video::isLoaded);
        video.dismiss(activity);
        waitFor(() -> events.contains("close"));
        assertEquals(List.of("load pangolin", "start", "expose", "complete", "close"), events);
    }

    /** A view ad as the wrappers drive it: show requests it, destroy renders it where needed, the user taps it and closes it, load releases it. */
    void walkViewAd(Runnable request, Runnable render, Runnable release, String... expected) throws Exception {
        // Clearing container keeps the taps from finding views left by the previous format.
        events.clear();
        container.removeAllViews();
        request.run();
        // The first event, normally the load, signals the request has returned before the render
        // step runs.
        waitFor(() -> !events.isEmpty());
        render.run();
        waitFor(() -> events.contains("expose"));
        tap(container, PlaceholderAdView.AD);
        tap(container, PlaceholderAdView.CLOSE);
        // release runs after both taps, so any event it triggers lands at the end of the list.
        release.run();
        // The varargs are compared as a list, in order.
        assertEquals(List.of(expected), events);
    }

    @Test
    public void bannerNativeAndSplashRenderIntoTheActivityAndAnswerClickAndClose() throws Exception {
        for (ArrowSource network : new ArrowSource[]{ArrowSource.GDT, ArrowSource.PANGOLIN}) {
            // The adapter factory for the network is looked up in AdapterRegistry, so each format
            // is built by that network's platform.
            AdPlatform platform = AdapterRegistry.getPlatform(network);
            String load = "load " + network.getName();

            // A GDT banner draws itself as it arrives (destroy renders nothing more); a Pangle banner
            // renders when asked and reports its close on release.
            BannerAdapter banner = platform.createBanner(activity, slot());
            banner.setAd(new Recorder());
            // Expected order for a banner: load, render, start, expose, click, close.
            walkViewAd(() -> banner.show(activity, container), banner::destroy, banner::load, load, "render", "start", "expose", "click", "close");

            NativeAdapter nativeAd = platform.createNative(activity, slot());
            nativeAd.setAd(new Recorder());
            // The native ad follows the same steps as the banner and expects the same events.
            walkViewAd(() -> nativeAd.show(activity), nativeAd::destroy, nativeAd::load, load, "render", "start", "expose", "click", "close");

            SplashAdapter splash = platform.createSplash(activity, slot());
            splash.setAd(new Recorder());
            // Splash passes an empty render step, so its expected list has no "render" entry.
            walkViewAd(() -> splash.show(activity, container), () -> { }, splash::load, load, "start", "expose", "click", "close");
        }
    }
}
