/*
 * Drives DrawAdLoader against KjTestBase's server and KsAdSDK. One load yields a DrawModelAd;
 * after render, adding its view to the host container and tapping it must log rendered, show
 * report, shown, click report and clicked, in that order. A second load for an id in
 * KsAdSDK.noFill must reach the draw listener's onError and then the reporter's error with the
 * position id. All three listeners append to the shared events list, so the assertions check the
 * order across them.
 */
package com.bravonor.adsdk.loader;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.bravonor.KjTestBase;
import com.bravonor.game.adsdk.Interface.DrawModelAd;
import com.bravonor.game.adsdk.Interface.DrawModelListener;
import com.bravonor.game.adsdk.Interface.NativeListener;
import com.bravonor.game.adsdk.bean.DrawSlot;
import com.kwad.sdk.api.KsAdSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/** Job: the Kuaishou draw feed: its card renders, on screen reports show and plays, a tap reports click; no fill is an error to both listeners. */
@RunWith(RobolectricTestRunner.class)
public class DrawAdLoaderTest extends KjTestBase {
    /**
     * Filled by onNativeDrawAdLoad; waitFor polls its size.
     */
    final List<DrawModelAd> ads = new ArrayList<>();

    @After
    public void fill() {
        // noFill is static, so it is cleared after each test to keep a no-fill id from failing
        // loads in later tests.
        KsAdSDK.noFill.clear();
    }

    DrawModelListener draw = new DrawModelListener() {
        public void onError(String errorMsg) { events.add("onError"); }
        public void onNativeDrawAdLoad(List<DrawModelAd> adList) { ads.addAll(adList); }
    };

    NativeListener reporter = new NativeListener() {
        public void error(String source, String msg, String posId, String code) { events.add("error " + source + " " + posId); }
        // Records only source and kind; state, type, ids and uuid are not checked.
        public void show(String source, int state, String type, String id, String posId, String kind, String uuid) { events.add("report show " + source + " " + kind); }
        public void click(String source, int state, String type, String id, String posId, String kind, String uuid) { events.add("report click " + source + " " + kind); }
    };

    DrawModelAd.ExpressAdInteractionListener express = new DrawModelAd.ExpressAdInteractionListener() {
        public void onAdClicked(View view, int type) { events.add("clicked"); }
        public void onAdShow(View view, int type) { events.add("shown"); }
        public void onRenderFail(View view, String msg, int code) { events.add("renderFail"); }
        public void onRenderSuccess(View view, float width, float height) { events.add("rendered"); }
    };

    @Test
    public void drawCardRendersShowsAndIsClickedAndNoFillIsAnError() throws Exception {
        FragmentActivity activity = host();
        DrawSlot slot = new DrawSlot.Builder().setAdZoneId("55").build();
        // The loader starts loading from its constructor; nothing else is called to begin.
        new DrawAdLoader(activity, "55", slot, draw, reporter);
        waitFor(() -> ads.size() == 1);
        DrawModelAd ad = ads.get(0);
        ad.setExpressInteractionListener(express);
        ad.render();
        // The show report and shown are expected after the view is added and before the tap, as
        // the assertion below orders them.
        container(activity).addView(ad.getExpressAdView());
        ((ViewGroup) ad.getExpressAdView()).getChildAt(0).performClick();
        assertEquals("[rendered, report show ks NativeDraw, shown, report click ks NativeDraw, clicked]", events.toString());
        events.clear();
        // Marks 56, the number of position id "56", as no-fill so the second load fails.
        KsAdSDK.noFill.add(56L);
        new DrawAdLoader(activity, "56", slot, draw, reporter);
        // Waits for the two failure events, onError from the draw listener and then error from the
        // reporter.
        waitFor(() -> events.size() == 2);
        assertEquals("[onError, error ks 56]", events.toString());
    }
}
