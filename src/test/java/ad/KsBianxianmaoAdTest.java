/*
 * Starts the Kuaishou (KS) and Bianxianmao (BIANXIANMAO) adapters through AdSdkManager.init and
 * drives every format they offer. One Recorder, implementing all the listener interfaces, writes
 * each callback into the shared events list. Full-screen formats go through RewardAdLoader and
 * InterstitialAdView with a fixed waterfall of KS sources. View formats are created straight from
 * the registered AdPlatform and drawn into a FrameLayout that is the host activity's content. Each
 * test asserts the exact event order, and for view formats that releasing the ad with load()
 * leaves the container empty.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorvanor.sdk.manager.BDManager;
import com.kwad.sdk.api.KsAdSDK;
import com.pets.vacation.android.R;
import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.zalnezo.ad.common.ad.RenderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
import app.ad.adapter.BannerAdapter;
import app.ad.adapter.ButtonAdapter;
import app.ad.adapter.FloatAdapter;
import app.ad.adapter.NativeAdapter;
import app.ad.adapter.SplashAdapter;
import app.ad.result.AdCallback;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.listener.AdNetworkListener;
import app.listener.ButtonAdListener;
import app.listener.CustomAdListener;
import app.listener.NativeAdListener2;
import app.listener.RewardAdListener;
import app.listener.SplashData;

/** The Kuaishou and Bianxianmao networks: each format they offer, loaded through the SDK's entry points. */
@RunWith(RobolectricTestRunner.class)
public class KsBianxianmaoAdTest extends AdSdkTestBase {
    /**
     * Rebuilt before every test, with container as its content view.
     */
    FragmentActivity host;
    FrameLayout container;
    /**
     * The last media view handed over by a render callback. Tests read it to attach it themselves
     * or to compare it with the container.
     */
    View rendered;

    /** The caller's listener: every event of every format, written down by meaning. */
    class Recorder implements RewardAdListener, NativeAdListener2, SplashData, AdNetworkListener, ButtonAdListener, CustomAdListener {
        /**
         * The source name in the load event tells which network filled, e.g. "load kuaishou" or
         * "load bxm".
         */
        public void onAdLoad(AdHolder h) { events.add("load " + h.getSource().getName()); }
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
         * The render callbacks of both listener interfaces record the same word and keep the media
         * view, so a test can check it whichever interface the adapter calls.
         */
        public void onRenderReady(AdHolder h, RenderInfo r) { rendered = r.getMediaView(); events.add("render"); }
        public void onRenderError(AdHolder h, AdError2 e) { events.add("render error"); }
        public void onRenderSuccess(AdHolder h, RenderInfo r) { rendered = r.getMediaView(); events.add("render"); }
        public void onRenderFail(AdHolder h, AdError2 e) { events.add("render error"); }
        /**
         * Dismiss and skip both count as "action", the word the button and float tests expect.
         */
        public void onAdDismiss(AdHolder h) { events.add("action"); }
        public void onAdSkip(AdHolder h) { events.add("action"); }
    }

    @Before
    public void startNetworks() {
        // KsAdSDK keeps its no-fill set and init counter in static fields, so they are cleared
        // before init runs; otherwise one test's state would change another's counts.
        KsAdSDK.noFill.clear();
        KsAdSDK.initCount = 0;
        AdSdkManager.InitConfig config = new AdSdkManager.InitConfig().setDebug(true).setChannel("test");
        config.addAdapter(new AdSourceConfig("ks-app", "ks-key", ArrowSource.KS));
        config.addAdapter(new AdSourceConfig("bxm-app", "bxm-key", ArrowSource.BIANXIANMAO));
        AdSdkManager.init(app, config);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new FrameLayout(host);
        host.setContentView(container);
    }

    static List<AdSourceEntity> ks(String... posIds) {
        List<AdSourceEntity> list = new ArrayList<>();
        for (String id : posIds) {
            AdSourceEntity e = source("u-" + id, id);
            // The firm id picks Kuaishou as the network for this source. The position id doubles
            // as the network unit and, with "u-" in front, as the source's own unit id.
            e.setAdsourceFirmId(ArrowSource.KS.getType());
            list.add(e);
        }
        return list;
    }

    <T> T created(ArrowSource network, java.util.function.Function<AdPlatform, T> create) {
        // Looks up the adapter that init registered for the network and lets the caller pick which
        // format to create from it.
        return create.apply(AdapterRegistry.getPlatform(network));
    }

    static ArrowAdSlot slot(String codeId) {
        return new ArrowAdSlot.Builder().withCodeId(codeId).build();
    }

    static void tap(View root, String text) {
        // Walks the whole tree depth first and clicks every TextView whose text equals the given
        // text, not just the first. A text that is nowhere found clicks nothing and fails nothing.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tap(((ViewGroup) root).getChildAt(i), text);
        }
    }

    @Test
    public void initStartsKuaishouAndBianxianmaoOnce() {
        assertEquals(1, KsAdSDK.initCount);
        assertEquals("ks-app", KsAdSDK.config.appId);
        assertTrue(BDManager.getStance().issInit());
        assertEquals("bxm-app", BDManager.getStance().appId);
        assertTrue(AdapterRegistry.getPlatform(ArrowSource.KS).isInitComplete());
        assertTrue(AdapterRegistry.getPlatform(ArrowSource.BIANXIANMAO).isInitComplete());
        // A second init, even with an empty config, must not start Kuaishou again, so the count
        // stays at 1.
        AdSdkManager.init(app, new AdSdkManager.InitConfig());
        assertEquals(1, KsAdSDK.initCount);
    }

    @Test
    public void kuaishouRewardAndInterstitialPlayThroughTheLoaders() throws Exception {
        RewardAdLoader reward = new RewardAdLoader(app, slot("reward-slot"), new FixedAdListProvider(ks("1001")));
        reward.setAd(new Recorder());
        reward.show(host);
        waitFor(reward::isLoaded);
        reward.dismiss(host);
        waitFor(() -> events.contains("close"));
        // Kuaishou reports expose before start, and the reward comes after complete but before
        // close.
        assertEquals(List.of("load kuaishou", "expose", "start", "complete", "reward", "close"), events);
        // Once closed, the loader holds no ad until it loads again.
        assertFalse(reward.isLoaded());

        events.clear();
        InterstitialAdView interstitial = new InterstitialAdView(app, slot("reward-slot"), new FixedAdListProvider(ks("1002")));
        interstitial.setAd(new Recorder());
        interstitial.show(host);
        waitFor(interstitial::isLoaded);
        interstitial.dismiss(host);
        waitFor(() -> events.contains("close"));
        assertEquals(List.of("load kuaishou", "expose", "start", "complete", "close"), events);
    }

    @Test
    public void kuaishouWithNoFillReportsTheError() throws Exception {
        // KsAdSDK takes position ids as numbers, so 1001L matches the source built from "1001".
        KsAdSDK.noFill.add(1001L);
        RewardAdLoader reward = new RewardAdLoader(app, slot("reward-slot"), new FixedAdListProvider(ks("1001")));
        reward.setAd(new Recorder());
        reward.show(host);
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("error 3"), events);
        assertFalse(reward.isLoaded());
    }

    @Test
    public void kuaishouNativeRendersAFeedCardThatIsClickedAndClosed() throws Exception {
        NativeAdapter feed = created(ArrowSource.KS, p -> p.createNative(host, slot("1003")));
        feed.setAd(new Recorder());
        feed.show(host);
        waitFor(feed::isLoaded);
        // destroy() is the call after which the card's view has reached a render callback. The
        // test then attaches that view itself and waits for expose.
        feed.destroy();
        assertNotNull(rendered);
        container.addView(rendered);
        waitFor(() -> events.contains("expose"));
        tap(container, "广告");
        tap(container, "×");
        // load() here releases the card, and afterwards the container must have no children left.
        feed.load();
        assertEquals(List.of("load kuaishou", "render", "expose", "click", "close"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void kuaishouSplashFillsTheContainerAndClosesFromItsCloseMark() throws Exception {
        SplashAdapter splash = created(ArrowSource.KS, p -> p.createSplash(host, slot("1004")));
        splash.setAd(new Recorder());
        splash.show(host, container);
        waitFor(() -> events.contains("expose"));
        // Showing the splash gives the container the id ks_splash_ad_container from the app's
        // resources.
        assertEquals(R.id.ks_splash_ad_container, container.getId());
        tap(container, "广告");
        tap(container, "×");
        assertEquals(List.of("load kuaishou", "expose", "click", "close"), events);
        splash.load();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bianxianmaoBannerButtonAndFloatDrawIntoTheContainer() throws Exception {
        BannerAdapter banner = created(ArrowSource.BIANXIANMAO, p -> p.createBanner(host, slot("bxm-banner")));
        banner.setAd(new Recorder());
        banner.show(host, container);
        waitFor(banner::isLoaded);
        // A Bianxianmao banner renders into the given container itself, so the render callback's
        // media view is that container.
        assertEquals(container, rendered);
        tap(container, "广告");
        tap(container, "×");
        assertEquals(List.of("load bxm", "render", "start", "expose", "click", "close"), events);

        events.clear();
        ButtonAdapter button = created(ArrowSource.BIANXIANMAO, p -> p.createButton(host, slot("bxm-button")));
        button.setAd(new Recorder());
        button.show(host, container);
        waitFor(button::isLoaded);
        tap(container, "广告");
        // load() releases the button, which must leave the container empty for the float ad that
        // follows.
        button.load();
        assertEquals(List.of("load bxm", "start", "expose", "click", "action", "close"), events);
        assertEquals(0, container.getChildCount());

        events.clear();
        FloatAdapter icon = created(ArrowSource.BIANXIANMAO, p -> p.createFloat(host, slot("bxm-float")));
        icon.setAd(new Recorder());
        icon.show(host, container);
        waitFor(icon::isLoaded);
        tap(container, "广告");
        icon.load();
        // The float reports its action before the click, and the button after it; the exact lists
        // pin both orders.
        assertEquals(List.of("load bxm", "start", "expose", "action", "click", "close"), events);
    }
}
