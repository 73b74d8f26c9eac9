/*
 * Exercises the custom ads that AdapterRegistry makes for several platforms: float icons for
 * WUTONG, YIMA and BC, and the XIGUANG banner, native card and splash. Each test registers the
 * JSON built by info() on /custom and creates an adapter whose tagged source points there. It then
 * follows the ad through fetch, display, a tap and its end. The outcome is read from the
 * listener's events, the views left in the container, the tracking paths the server received, and
 * the landing-page intent. BCAdActivityTest reuses info() and source().
 */
package app.ad;

import static app.ad.AdSdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pets.vacation.android.R;
import com.zalnezo.ad.common.ArrowADH5Activity;
import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import ad.sdk.AdapterRegistry;
import ads.entity.AdSourceEntity;
import app.ad.adapter.BannerAdapter;
import app.ad.adapter.FloatAdapter;
import app.ad.adapter.NativeAdapter;
import app.ad.adapter.SplashAdapter;
import device.advertising.AdManager;

/**
 * The custom ads, made by their platforms (named by string in AdapterRegistry), show from the
 * custom-ad info the server stand-in gives, report their show and click, and open their landing page.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAdsTest {
    /**
     * The landing URL the info points to. Tests compare the started page's URL extra and the web
     * view's last loaded URL against it.
     */
    static final String LANDING = "https://landing.example/ad";

    AdServerStandIn server;
    Activity activity;

    /** The custom-ad info the server gives: material type 1 = image, 2 = video; tracking pings go to /t/show and /t/click. */
    static String info(AdServerStandIn server, int materialType, String material) {
        // The show and click URLs are built on the server's own base, so tracking pings land in
        // its request log. The __DOWN_X__ placeholder is left as it stands. ad_show_duration 15 is
        // the show time that BCAdActivityTest plays its 8 s video against.
        return "{\"valid_duration\":600,\"ad_base_info\":{\"ad_title\":\"西瓜广告\",\"ad_description\":\"描述\","
                + "\"ad_operation_type\":1,\"ad_show_duration\":15,\"conv_url\":{\"show\":[\"" + server.url("/t/show")
                + "\"],\"click\":[\"" + server.url("/t/click?x=__DOWN_X__") + "\"]}},\"ad_conversion_info\":{\"h5_url\":\""
                + LANDING + "\"},\"ad_material_info\":{\"material_type\":" + materialType + ",\"material_url\":\""
                + server.url(material) + "\"}}";
    }

    /**
     * Every ad uses placement p1 and only the unit differs. Stored info is looked up by placement
     * and unit, so each test gets its own cached row.
     */
    static AdSourceEntity source(AdServerStandIn server, String unit) {
        AdSourceEntity source = new AdSourceEntity();
        source.setPlacementId("p1");
        source.setUnitId(unit);
        source.setCustomAdUrl(server.url("/custom"));
        return source;
    }

    @Before
    public void setUp() throws Exception {
        server = new AdServerStandIn();
        AdSdkTestSupport.setUp(server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Set<String> paths() {
        // A set, so repeated pings to one path count once; only which paths were hit matters.
        return server.requests.stream().map(r -> r.path).collect(Collectors.toSet());
    }

    private static void tap(View view) {
        // A down and then an up 50 ms later, a couple of pixels apart, are dispatched straight to
        // the view. The view's own touch handling, not performClick, turns them into the click.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 22, 0));
    }

    /** The page opened last is the ad's landing page. */
    private static void assertLandingPageOpened() {
        // getNextStartedActivity takes the next recorded start off the application's queue, so
        // each call checks a start not yet checked.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArrowADH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(LANDING, page.getStringExtra(ArrowADH5Activity.EXTRA_URL));
    }

    /** A float icon of the given platform whose source is the placement named name, reporting to heard. */
    private FloatAdapter floatAd(ArrowSource kind, String name, RecordingAdListener heard) {
        // The slot is empty; the ad's content comes only from the source set as its tag.
        FloatAdapter ad = AdapterRegistry.getPlatform(kind).createFloat(activity, new ArrowAdSlot());
        ad.setAd(heard);
        ad.setTag(source(server, name));
        return ad;
    }

    private void waitForTracking() throws InterruptedException {
        // Both pings are sent asynchronously after display and the tap, so the request log is
        // polled until both paths appear.
        waitFor(() -> paths().containsAll(List.of("/t/show", "/t/click")));
    }

    @Test
    public void floatIconsOfWutongYimaAndBcShowReportTheirClickAndOpenTheLandingPage() throws Exception {
        server.answer("/custom", info(server, 1, "/logo.png"));
        for (ArrowSource kind : new ArrowSource[]{ArrowSource.WUTONG, ArrowSource.YIMA, ArrowSource.BC}) {
            // The platform name is also the unit id. Each platform's icon therefore has its own
            // info row, and its listener events end in the same string.
            String name = kind.getName();
            RecordingAdListener heard = new RecordingAdListener();
            FloatAdapter ad = floatAd(kind, name, heard);
            FrameLayout box = new FrameLayout(activity);
            // A new container for each platform is made the content view, so the icon is attached
            // and can be clicked.
            activity.setContentView(box);

            ad.show(activity, box);
            waitFor(() -> heard.events.contains("expose:" + name));
            assertTrue(ad.isLoaded());
            // The icon is the container's first child; clicking it reports the click and starts
            // the landing page.
            box.getChildAt(0).performClick();
            assertLandingPageOpened();
            ad.load(); // the shifted lifecycle: load() releases
            assertEquals(0, box.getChildCount());
            // After release the container is empty. The events are compared as sets, which checks
            // that each callback happened without fixing their order.
            assertEquals(name, Set.of("load:" + name, "expose:" + name, "click:" + name, "close:" + name), Set.copyOf(heard.events));
        }
    }

    @Test
    public void aFloatIconReleasedBeforeTheServerAnswersStaysEmptyWhenTheAnswerArrives() throws Exception {
        server.answer("/custom", info(server, 1, "/logo.png"));
        Handler answers = AdManager.getInstance().getHandler(); // the SDK posts each answer there for the main thread
        for (ArrowSource kind : new ArrowSource[]{ArrowSource.WUTONG, ArrowSource.YIMA, ArrowSource.BC}) {
            String name = kind.getName();
            RecordingAdListener heard = new RecordingAdListener();
            FloatAdapter ad = floatAd(kind, name, heard);
            FrameLayout box = new FrameLayout(activity);
            activity.setContentView(box);

            ad.show(activity, box);
            ad.load(); // released while its request is out
            // Polls for up to 10 s (200 sleeps of 50 ms) until the fetched answer is posted to
            // that handler. The main looper has not run it yet, so the release certainly came
            // first.
            for (int i = 0; i < 200 && !answers.hasMessages(0); i++) Thread.sleep(50);
            assertTrue(name + " got no answer", answers.hasMessages(0));
            // Running the queued answer now shows that the released ad ignores it: no view is
            // added, and only the close from the release is reported.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, box.getChildCount());
            assertEquals(name, List.of("close:" + name), heard.events);
        }
    }

    @Test
    public void aFloatIconWithoutInfoFails() throws Exception {
        RecordingAdListener heard = new RecordingAdListener();
        FloatAdapter ad = floatAd(ArrowSource.WUTONG, "u1", heard); // the server has no answer
        FrameLayout box = new FrameLayout(activity);
        ad.show(activity, box);
        // Waits for any event, then requires it to be the only one, an error, with no view added.
        waitFor(() -> !heard.events.isEmpty());
        assertEquals(List.of("error:wutong"), heard.events);
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void xiguangBannerShowsOverTheScreenReportsShowAndClickAndOpensItsPage() throws Exception {
        server.answer("/custom", info(server, 1, "/banner.png"));
        BannerAdapter ad = AdapterRegistry.getPlatform(ArrowSource.XIGUANG).createBanner(activity, new ArrowAdSlot());
        RecordingAdListener heard = new RecordingAdListener();
        ad.setAd(heard);
        ad.setTag(source(server, "xg-banner"));

        ad.show(activity, null); // fetches
        waitFor(() -> heard.events.contains("load:xiguang"));
        ad.destroy(); // displays
        // Idling the main looper runs any posted display work before the banner's parent is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        View banner = heard.rendered.getMediaView();
        // show() got no container, and the banner is added straight to the activity's content
        // frame.
        assertSame(activity.findViewById(android.R.id.content), banner.getParent());
        tap(banner);
        waitForTracking();
        assertLandingPageOpened();
        assertEquals(List.of("load:xiguang", "start:xiguang", "expose:xiguang", "render:xiguang", "click:xiguang"), heard.events);
    }

    @Test
    public void xiguangNativeCardRendersReportsShowAndClickAndOpensItsPage() throws Exception {
        server.answer("/custom", info(server, 1, "/card.png"));
        NativeAdapter ad = AdapterRegistry.getPlatform(ArrowSource.XIGUANG).createNative(activity, new ArrowAdSlot());
        RecordingAdListener heard = new RecordingAdListener();
        ad.setAd(heard);
        ad.setTag(source(server, "xg-native"));

        ad.show(activity); // fetches
        waitFor(() -> heard.events.contains("load:xiguang"));
        ad.destroy(); // displays
        View card = heard.rendered.getMediaView();
        // The SDK hands back the card without placing it. The test makes it the content view so it
        // is laid out and can take touches.
        activity.setContentView(card);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("西瓜广告", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.tv_download).getVisibility()); // not a download ad
        tap(card);
        waitForTracking();
        assertLandingPageOpened();
        assertEquals(List.of("load:xiguang", "start:xiguang", "expose:xiguang", "render:xiguang", "click:xiguang"), heard.events);
    }

    @Test
    public void xiguangSplashShowsCountsDownFromFiveAndCloses() throws Exception {
        server.answer("/custom", info(server, 1, "/splash.png"));
        SplashAdapter ad = AdapterRegistry.getPlatform(ArrowSource.XIGUANG).createSplash(activity, new ArrowAdSlot());
        RecordingAdListener heard = new RecordingAdListener();
        ad.setAd(heard);
        ad.setTag(source(server, "xg-splash"));
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);

        ad.show(activity, box); // fetches, then shows
        waitFor(() -> heard.events.contains("expose:xiguang"));
        // The splash is the container's first child: a FrameLayout whose second child is the
        // countdown text.
        View splash = box.getChildAt(0);
        tap(splash);
        waitForTracking();
        assertLandingPageOpened();
        // After 4 s the countdown reads "1", a count from five. Two more seconds take it past the
        // end: the splash is removed, and complete and then close are reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(((FrameLayout) splash).getChildAt(1) instanceof TextView);
        assertEquals("1", ((TextView) ((FrameLayout) splash).getChildAt(1)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, box.getChildCount());
        assertEquals(List.of("load:xiguang", "start:xiguang", "expose:xiguang", "click:xiguang", "complete:xiguang", "close:xiguang"), heard.events);
    }
}
