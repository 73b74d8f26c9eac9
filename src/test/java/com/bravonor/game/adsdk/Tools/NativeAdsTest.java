/*
 * Robolectric tests for the native ad classes: self-rendered and template ads from the "kj"
 * source, the draw-feed ad, and the unified native ad. Each test scripts the switch answer, and
 * for "kj" also the "ad" answer from answerOwnNative. It requests ads into the shared ads list,
 * then shows or clicks a view and waits until the server has counted the expected "show" and
 * "click" reports. events collects listener errors and onNoAD calls, so tests can assert that none
 * or exactly one arrived. The static GDTADManager.noFill is cleared after every test.
 */
package com.bravonor.game.adsdk.Tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.bravonor.KjTestBase;
import com.bravonor.game.adsdk.Interface.DrawModelAd;
import com.bravonor.game.adsdk.Interface.DrawModelListener;
import com.bravonor.game.adsdk.Interface.NativeAdListener;
import com.bravonor.game.adsdk.Interface.NativeModelListener;
import com.bravonor.game.adsdk.Interface.NativeUnifiedAdData;
import com.bravonor.game.adsdk.Interface.NativeUnifiedLinstener;
import com.bravonor.game.adsdk.activity.AppActivity;
import com.bravonor.game.adsdk.bean.DrawSlot;
import com.bravonor.game.adsdk.bean.ModelAdResponse;
import com.bravonor.game.adsdk.bean.NativeAdResponse;
import com.bravonor.game.adsdk.global.KJADSize;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.fragment.app.FragmentActivity;
import standin.ad.PlaceholderAdView;

/** Jobs: native self-render, native template, draw feed and GDT unified native through the switch request, their show and click reported. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest extends KjTestBase {
    /**
     * Holds whatever ad objects any listener hands back, typed Object so that one list serves
     * every ad kind. Tests cast the first entry to the kind they requested.
     */
    final List<Object> ads = new ArrayList<>();

    @After
    public void fill() {
        GDTADManager.noFill.clear();
    }

    void answerOwnNative() {
        // Answers the "ad" request with code "200" and a one-element data array whose picUrl
        // points at the PNG served by server.file, so there is exactly one ad to return.
        server.answer("ad", "{\"code\":\"200\",\"data\":[{\"adId\":7,\"picUrl\":\"" + server.file("ad.png", PNG)
                + "\",\"adName\":\"新游戏\",\"adInfo\":\"好玩\",\"isDownApp\":\"0\",\"clickUrl\":\"http://127.0.0.1:1/land\",\"uuid\":\"n-uuid\"}]}");
    }

    /**
     * Only the zone id changes between tests; every slot gets the same KJADSize.
     */
    DrawSlot slot(String zone) {
        return new DrawSlot.Builder().setAdZoneId(zone).setKjadSize(new KJADSize(-1, -2)).build();
    }

    /**
     * Common check for a click. The activity's next started intent must target AppActivity, and
     * the server must have counted exactly one show and one click.
     */
    void assertClickOpensLandingPage(FragmentActivity activity, View view) throws Exception {
        view.performClick();
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> reports("show") == 1 && reports("click") == 1);
    }

    @Test
    public void ownSelfRenderAdRecordsItsImpressionAndHandlesItsClick() throws Exception {
        answerSwitch("kj", "");
        answerOwnNative();
        FragmentActivity activity = host();
        new BravonorNativeAd(activity, "native-zone", new NativeAdListener() {
            public void reqSuccess(List<NativeAdResponse> list) { ads.addAll(list); }
            public void reqError(String errorInfo) { events.add("error"); }
        }).requestAd();
        waitFor(() -> ads.size() == 1);
        NativeAdResponse ad = (NativeAdResponse) ads.get(0);
        TextView view = new TextView(activity);
        view.setText(ad.getTitle());
        // The view is attached before recordImpression, and its click listener delegates to
        // handleClick, so the app-rendered path is run from impression to click.
        container(activity).addView(view);
        ad.recordImpression(view);
        view.setOnClickListener(ad::handleClick);
        assertClickOpensLandingPage(activity, view);
        // The first event request carries the source "kj" that the switch named.
        assertEquals("kj", server.requests("event").get(0).optString("source"));
    }

    @Test
    public void ownTemplateAdIsAReadyView() throws Exception {
        answerSwitch("kj", "");
        answerOwnNative();
        FragmentActivity activity = host();
        new BravonorNativeModelAd(activity, slot("model-zone"), new NativeModelListener() {
            public void reqSuccess(List<ModelAdResponse> list) { ads.addAll(list); }
            public void reqError(String errorInfo) { events.add("error"); }
        }).requestAd();
        waitFor(() -> ads.size() == 1);
        // A template ad brings its own view. The test only attaches that view and clicks it,
        // without wiring any click listener of its own.
        View view = ((ModelAdResponse) ads.get(0)).getView();
        container(activity).addView(view);
        assertClickOpensLandingPage(activity, view);
    }

    @Test
    public void nativeAdReportsOneErrorForAFailedFetchAndNoneForAFailedReport() throws Exception {
        answerSwitch("kj", "");
        FragmentActivity activity = host();
        List<Integer> failed = new ArrayList<>();
        // An anonymous subclass that records every request type passed to onReqFailed, while still
        // running the normal handling through super.
        BravonorNativeAd nativeAd = new BravonorNativeAd(activity, "native-zone", new NativeAdListener() {
            public void reqSuccess(List<NativeAdResponse> list) { ads.addAll(list); }
            public void reqError(String errorInfo) { events.add("error"); }
        }) {
            public void onReqFailed(int requestType, String response) {
                super.onReqFailed(requestType, response);
                failed.add(requestType);
            }
        };
        nativeAd.requestAd();
        // No "ad" answer is scripted for this first request. Once onReqFailed has seen type 0, the
        // listener must have received exactly one "error".
        waitFor(() -> failed.contains(0));
        assertEquals("[error]", events.toString());
        answerOwnNative();
        nativeAd.requestAd();
        waitFor(() -> ads.size() == 1);
        ((NativeAdResponse) ads.get(0)).handleClick(new View(activity));
        // The click's failed request arrives as type 4. events still holding a single "error"
        // shows that this failure is not passed to the listener.
        waitFor(() -> failed.contains(4));
        assertEquals("[error]", events.toString());
    }

    @Test
    public void templateAdReportsAnEmptyListAsAnErrorOnly() throws Exception {
        answerSwitch("kj", "");
        // Code "200" with an empty data array, for which the listener must get reqError and never
        // reqSuccess.
        server.answer("ad", "{\"code\":\"200\",\"data\":[]}");
        new BravonorNativeModelAd(host(), slot("model-zone"), new NativeModelListener() {
            public void reqSuccess(List<ModelAdResponse> list) { events.add("success"); }
            public void reqError(String errorInfo) { events.add("error"); }
        }).requestAd();
        // Waits for the first event of any kind, then checks that it was the only one.
        waitFor(() -> !events.isEmpty());
        assertEquals("[error]", events.toString());
    }

    @Test
    public void drawAdFromPangleReportsShowAndClick() throws Exception {
        answerSwitch("tt", "");
        FragmentActivity activity = host();
        new BravonorDrawModelAd(activity, slot("draw-zone"), new DrawModelListener() {
            public void onError(String errorMsg) { events.add("error"); }
            public void onNativeDrawAdLoad(List<DrawModelAd> adList) { ads.addAll(adList); }
        }).loadDrawModelAd();
        waitFor(() -> ads.size() == 1);
        DrawModelAd ad = (DrawModelAd) ads.get(0);
        // Set before render() so that no callback is missed. The rendered view is added to the
        // container only in onRenderSuccess.
        ad.setExpressInteractionListener(new DrawModelAd.ExpressAdInteractionListener() {
            public void onAdClicked(View view, int type) { events.add("click"); }
            public void onAdShow(View view, int type) { events.add("show"); }
            public void onRenderFail(View view, String msg, int code) { events.add("fail"); }
            public void onRenderSuccess(View view, float width, float height) { container(activity).addView(view); }
        });
        ad.render();
        waitFor(() -> events.contains("show"));
        // The clickable part is found inside the express view by its PlaceholderAdView.AD tag,
        // rather than clicking the express view itself.
        ad.getExpressAdView().findViewWithTag(PlaceholderAdView.AD).performClick();
        waitFor(() -> reports("show") == 1 && reports("click") == 1);
        assertEquals("[show, click]", events.toString());
        // The show report is labelled with adKind "NativeDraw".
        assertEquals("NativeDraw", server.requests("event").get(0).optString("adKind"));
    }

    /** Loads one GDT unified ad for the zone, recording the ads loaded and each "noAd". */
    void loadUnifiedAd(FragmentActivity activity) {
        new BravonorNativeUnifiedAD(activity, "unified-zone", new NativeUnifiedLinstener() {
            public void onADLoaded(List<NativeUnifiedAdData> list) { ads.addAll(list); }
            public void onNoAD(int i, String msg) { events.add("noAd"); }
        }).loadAD(1);
    }

    @Test
    public void gdtUnifiedAdFallsBackToItsSparePlacement() throws Exception {
        // Both switch values are "tx" and "net-code" is in noFill, so the one ad must come from
        // the spare placement of the same source.
        answerSwitch("tx", "tx");
        GDTADManager.noFill.add("net-code");
        FragmentActivity activity = host();
        loadUnifiedAd(activity);
        waitFor(() -> ads.size() == 1);
        NativeUnifiedAdData ad = (NativeUnifiedAdData) ads.get(0);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        container(activity).addView(title);
        // title is passed as the clickable view, so clicking it below must produce the click
        // report.
        ad.bindAdToView(activity, container(activity), Collections.singletonList(title));
        title.performClick();
        waitFor(() -> reports("show") == 1 && reports("click") == 1);
        // An empty events list means onNoAD never fired. The failed first attempt appears only as
        // an exception request with msg "no fill".
        assertEquals("[]", events.toString());
        assertEquals("no fill", server.requests("exception").get(0).optString("msg"));
    }

    @Test
    public void switchTurnedOffWithAGdtSpareLoadsItWithoutReportingNoAd() throws Exception {
        // The switch is off and names a "tx" spare, which must deliver an ad with no onNoAD call.
        answerSwitchOff("tx");
        FragmentActivity activity = host();
        loadUnifiedAd(activity);
        waitFor(() -> ads.size() == 1);
        assertEquals("[]", events.toString());
    }

    @Test
    public void unifiedAdWithASpareItCannotLoadReportsNoAd() throws Exception {
        GDTADManager.noFill.add("net-code");
        // Runs the same check for two switch answers, once with the switch on and once off, both
        // with a "tt" spare while "net-code" stays in noFill. events is cleared each round; ads is
        // not, since no round is expected to add to it.
        for (Runnable answer : new Runnable[]{() -> answerSwitch("tx", "tt"), () -> answerSwitchOff("tt")}) {
            events.clear();
            answer.run();
            // Each round gets its own host activity.
            loadUnifiedAd(host());
            waitFor(() -> events.size() == 1);
            assertEquals("[noAd]", events.toString());
        }
    }

    @Test
    public void unreachableSwitchOfTheTemplateOrDrawAdIsReported() throws Exception {
        FragmentActivity activity = host();
        new BravonorNativeModelAd(activity, slot("model-zone"), new NativeModelListener() {
            public void reqSuccess(List<ModelAdResponse> list) { ads.addAll(list); }
            public void reqError(String errorInfo) { events.add("model error"); }
        }).requestAd();
        new BravonorDrawModelAd(activity, slot("draw-zone"), new DrawModelListener() {
            public void onError(String errorMsg) { events.add("draw error"); }
            public void onNativeDrawAdLoad(List<DrawModelAd> adList) { ads.addAll(adList); }
        }).loadDrawModelAd();
        // Both requests are started before waiting. The distinct words ensure that one listener's
        // error cannot stand in for the other's.
        waitFor(() -> events.contains("model error") && events.contains("draw error"));
    }
}
