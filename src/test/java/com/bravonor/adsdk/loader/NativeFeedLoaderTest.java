/*
 * Checks NativeFeedLoader with the KJ test server and KsAdSDK. The returned ModelAdResponse view,
 * placed in the host container and tapped, must produce exactly one show report and one click
 * report of kind "xxl", each with a 32-character uuid. A later load for an id in KsAdSDK.noFill
 * must call reqError on the model listener and then error on the reporter, with source "ks" and
 * the position id.
 */
package com.bravonor.adsdk.loader;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.bravonor.KjTestBase;
import com.bravonor.game.adsdk.Interface.NativeListener;
import com.bravonor.game.adsdk.Interface.NativeModelListener;
import com.bravonor.game.adsdk.bean.ModelAdResponse;
import com.kwad.sdk.api.KsAdSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/** Job: the Kuaishou template feed: its view on screen reports show, a tap reports click, no fill reports the error to both listeners. */
@RunWith(RobolectricTestRunner.class)
public class NativeFeedLoaderTest extends KjTestBase {
    /**
     * Filled by reqSuccess; waitFor polls its size.
     */
    final List<ModelAdResponse> ads = new ArrayList<>();

    @After
    public void fill() {
        // noFill is static, so it is cleared after each test to keep ids marked here from failing
        // later loads.
        KsAdSDK.noFill.clear();
    }

    NativeModelListener model = new NativeModelListener() {
        public void reqSuccess(List<ModelAdResponse> list) { ads.addAll(list); }
        public void reqError(String errorInfo) { events.add("reqError"); }
    };

    NativeListener reporter = new NativeListener() {
        public void error(String source, String msg, String posId, String code) { events.add("error " + source + " " + posId); }
        // Logs only the uuid's length, so the assertion does not depend on the uuid's value.
        public void show(String source, int state, String type, String id, String posId, String kind, String uuid) { events.add("show " + kind + " " + uuid.length()); }
        public void click(String source, int state, String type, String id, String posId, String kind, String uuid) { events.add("click " + kind + " " + uuid.length()); }
    };

    @Test
    public void feedAdShowsAndIsClickedAndNoFillIsAnError() throws Exception {
        FragmentActivity activity = host();
        new NativeFeedLoader(activity, "77", model, reporter, 1);
        waitFor(() -> ads.size() == 1);
        View view = ads.get(0).getView();
        container(activity).addView(view);
        ((ViewGroup) view).getChildAt(0).performClick();
        assertEquals("[show xxl 32, click xxl 32]", events.toString());
        events.clear();
        // Marks 78, the number of position id "78", as no-fill so the next load fails.
        KsAdSDK.noFill.add(78L);
        new NativeFeedLoader(activity, "78", model, reporter, 1);
        // reqError is expected before the reporter's error.
        waitFor(() -> events.size() == 2);
        assertEquals("[reqError, error ks 78]", events.toString());
    }
}
