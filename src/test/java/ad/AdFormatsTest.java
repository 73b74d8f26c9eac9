package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvanor.sdk.PlaceholderAd;
import com.qq.e.comm.managers.GDTADManager;
import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.zalnezo.ad.common.ad.RenderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ad.loader.BannerAdView;
import ad.loader.ButtonAdView;
import ad.loader.FloatAdView;
import ad.loader.NativeAdView;
import ad.loader.SplashAdLoader;
import ad.loader.source.FixedAdListProvider;
import ad.sdk.AdSdkManager;
import ad.sdk.core.loader.config.AdSourceConfig;
import ads.entity.AdSourceEntity;
import ads.entity.AdSourceShow;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.listener.ButtonAdListener;
import app.listener.CustomAdListener;
import app.listener.NativeAdListener2;
import app.listener.SplashData;
import device.advertising.AdManager;
import standin.ad.PlaceholderAdView;

/** The view formats: each wrapper on an Activity loads through its sources, shows the network's view, and hands load, show, click and close to the caller. */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest extends AdSdkTestBase {
    /**
     * Root view of the Activity; native and splash ads are drawn into it.
     */
    FrameLayout container;

    /** Every event of the caller's listener, recorded by name; one class answers all five format listeners. */
    class Recorder implements NativeAdListener2, SplashData, CustomAdListener, ButtonAdListener {
        public void onAdLoad(AdHolder h) { events.add("load " + h.getSource().getName()); }
        public void onAdError(AdHolder h, AdError2 e) { events.add("error " + e.getCode()); }
        public void onAdClick(AdHolder h) { events.add("click"); }
        public void onAdExpose(AdHolder h) { events.add("expose"); }
        public void onAdClose(AdHolder h) { events.add("close"); }
        public void onAdStart(AdHolder h) { events.add("start"); }
        public void onAdComplete(AdHolder h) { events.add("complete"); }
        public void onAdFail(AdHolder h, AdError2 e) { events.add("fail"); }
        public void onAdPause(AdHolder h) { events.add("pause"); }
        public void onAdSkip(AdHolder h) { events.add("skip"); }
        public void onAdDismiss(AdHolder h) { events.add("dismiss"); }
        public void onRenderReady(AdHolder h, RenderInfo info) {
            events.add("render");
            // The native format hands rendering to the caller, so the media view is put into the
            // container here, where find can reach it.
            container.addView(info.getMediaView());
        }
        public void onRenderError(AdHolder h, AdError2 e) { events.add("render error"); }
    }

    /**
     * Called first in each test; it sets up the network apps that the sources below refer to.
     */
    void startNetworks() {
        AdSdkManager.InitConfig config = new AdSdkManager.InitConfig().setDebug(true).setChannel("test");
        config.addAdapter(new AdSourceConfig("gdt-app", "gdt-key", ArrowSource.GDT));
        config.addAdapter(new AdSourceConfig("bxm-app", "bxm-key", ArrowSource.BIANXIANMAO));
        AdSdkManager.init(app, config);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // The no-fill sets are static, so entries added by one test would otherwise leak into the
        // next.
        GDTADManager.noFill.clear();
        PlaceholderAd.noFill.clear();
    }

    /**
     * Builds one source per network unit, with a unit id of "u-" plus that unit. For example,
     * "button-b" gives unit u-button-b and network unit button-b.
     */
    static FixedAdListProvider sources(ArrowSource network, String... networkUnits) {
        List<AdSourceEntity> list = new ArrayList<>();
        for (String u : networkUnits) {
            AdSourceEntity e = source("u-" + u, u);
            e.setAdsourceFirmId(network.getType());
            list.add(e);
        }
        return new FixedAdListProvider(list);
    }

    static ArrowAdSlot slot() {
        return new ArrowAdSlot.Builder().withCodeId("reward-slot").build();
    }

    /** The placeholder's ad text and close mark, whichever stand-in drew it. */
    static View find(View root, String what) {
        // Depth-first search of the view tree. It returns the first TextView whose text, tag or
        // content description equals what, or null when none does.
        if (root instanceof TextView && (what.equals(((TextView) root).getText().toString())
                || what.equals(root.getTag()) || what.equals(root.getContentDescription()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), what);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void bannerFromThePlacementConfigFallsPastNoFillAndRendersTheNetworkViewInsideItself() throws Exception {
        startNetworks();
        // The placement holds two GDT sources in order, banner-a then banner-b.
        offMain(() -> {
            AdManager.getInstance().saveSegment("{\"expiration\":3600,\"timeout\":5,\"ads\":[{\"placement_id\":\"bn\",\"placement_type\":2,\"adsource_list\":["
                    + gdt("u-a", "banner-a") + "," + gdt("u-b", "banner-b") + "]}]}");
            return null;
        });
        // banner-a gives no fill, so the banner must fall through to banner-b. The events hold no
        // error, because the caller hears only about the source that filled.
        GDTADManager.noFill.add("banner-a");
        BannerAdView banner = new BannerAdView(activity);
        container.addView(banner);
        banner.setSlot(new ArrowAdSlot.Builder().withCodeId("bn").build());
        banner.setAdListener(new Recorder());
        banner.load();
        waitFor(() -> events.contains("expose"));
        // Checked only after expose, so it holds for an ad already on screen.
        assertTrue(banner.isBannerReady());
        find(banner, "广告").performClick();
        find(banner, PlaceholderAdView.CLOSE).performClick();
        assertEquals(List.of("load gdt", "start", "expose", "click", "close"), events);
        // The show is recorded against the unit that filled, u-b, and the stat can arrive after
        // close.
        waitFor(() -> stat("u-b", "bn") != null);
    }

    /**
     * One non-group GDT source as JSON, with firm id 2 and every show limit set to -1.
     */
    static String gdt(String unit, String networkUnit) {
        return "{\"is_group\":0,\"unit_id\":\"" + unit + "\",\"adsource_firm_id\":2,\"adsource_unit_id\":\"" + networkUnit
                + "\",\"adsource_app_id\":\"gdt-app\",\"daily_show_limit\":-1,\"hourly_show_limit\":-1,\"show_interval\":-1}";
    }

    static AdSourceShow stat(String unit, String placement) {
        try {
            // The query runs through offMain, as the configuration save above does.
            return offMain(() -> AdManager.getInstance().queryStat(unit, placement));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void nativeRendersIntoTheCallersContainerAndSplashShowsInItsContainer() throws Exception {
        startNetworks();
        NativeAdView nativeAd = new NativeAdView(app, slot(), sources(ArrowSource.GDT, "native"));
        nativeAd.setAd(new Recorder());
        nativeAd.show(activity);
        waitFor(nativeAd::isLoaded);
        // Destroying the loader right after load still lets the rendered ad expose, click and
        // close.
        nativeAd.destroy();
        waitFor(() -> events.contains("expose"));
        assertTrue(find(container, "广告") != null);
        find(container, "广告").performClick();
        find(container, PlaceholderAdView.CLOSE).performClick();
        // Native alone reports render, because the Recorder put its media view into the container.
        assertEquals(List.of("load gdt", "render", "start", "expose", "click", "close"), events);

        events.clear();
        // Cleared so that find sees only the splash view.
        container.removeAllViews();
        SplashAdLoader splash = new SplashAdLoader(app, slot(), sources(ArrowSource.GDT, "splash"));
        splash.setAd(new Recorder());
        splash.show(activity, container);
        waitFor(() -> events.contains("expose"));
        assertTrue(splash.isLoaded());
        find(container, "广告").performClick();
        find(container, PlaceholderAdView.CLOSE).performClick();
        assertEquals(List.of("load gdt", "start", "expose", "click", "close"), events);
    }

    @Test
    public void floatAndButtonIconsShowInTheGivenViewAndReportTapsAndRelease() throws Exception {
        startNetworks();
        FrameLayout floatArea = new FrameLayout(activity);
        container.addView(floatArea);
        // The float ad is drawn into floatArea, a child of the container.
        FloatAdView floatAd = new FloatAdView(app, slot(), sources(ArrowSource.BIANXIANMAO, "float"));
        floatAd.setAd(new Recorder());
        floatAd.show(activity, floatArea);
        waitFor(floatAd::isLoaded);
        find(floatArea, "广告").performClick();
        // A new load after the click releases the shown float. The log then gains skip before
        // click and close at the end, and the ad text is gone.
        floatAd.load();
        assertEquals(List.of("load bxm", "start", "expose", "skip", "click", "close"), events);
        assertEquals(null, find(floatArea, "广告"));

        events.clear();
        // button-a gives no fill, so the loaded ad must come from button-b, as the tag check
        // shows.
        PlaceholderAd.noFill.add("button-a");
        FrameLayout buttonArea = new FrameLayout(activity);
        container.addView(buttonArea);
        ButtonAdView button = new ButtonAdView(app, slot(), sources(ArrowSource.BIANXIANMAO, "button-a", "button-b"));
        button.setAd(new Recorder());
        button.show(activity, buttonArea);
        waitFor(button::isLoaded);
        assertEquals("u-button-b", ((AdSourceEntity) button.getTag()).getUnitId());
        find(buttonArea, "广告").performClick();
        button.load();
        // For the button, dismiss comes between click and close, and skip does not appear.
        assertEquals(List.of("load bxm", "start", "expose", "click", "dismiss", "close"), events);
    }
}
