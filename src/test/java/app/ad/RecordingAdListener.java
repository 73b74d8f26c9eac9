/*
 * Collects every callback the loaders fire into one ordered list, so a test can compare a whole
 * sequence as a single string. All five listener interfaces feed into add, which tags each event
 * name with the holder's source name when there is one. The render-success callbacks also keep the
 * last RenderInfo.
 */
package app.ad;

import com.zalnezo.ad.common.ad.RenderInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ad.result.AdCallback;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.listener.AdNetworkListener;
import app.listener.CustomAdListener;
import app.listener.NativeAdListener2;
import app.listener.RewardAdListener;
import app.listener.SplashData;

/** What the loaders hear from an ad: every event by name, with the source it came from; the rendered view. */
class RecordingAdListener implements CustomAdListener, AdNetworkListener, NativeAdListener2, SplashData, RewardAdListener {
    /**
     * Thread-safe list, so callbacks arriving on other threads can append. An entry is the bare
     * name or the name plus a source: a click from a holder whose source is named x records
     * "click:x".
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Last RenderInfo from either onRenderSuccess or onRenderReady; each later render overwrites
     * it.
     */
    RenderInfo rendered;

    /**
     * A null holder, or one without a source, records only the name, so the suffix step cannot
     * throw on either.
     */
    private void add(String name, AdHolder holder) {
        events.add(name + (holder == null || holder.getSource() == null ? "" : ":" + holder.getSource().getName()));
    }

    @Override public void onAdLoad(AdHolder h) { add("load", h); }
    @Override public void onAdError(AdHolder h, AdError2 e) { add("error", h); }
    @Override public void onAdClick(AdHolder h) { add("click", h); }
    @Override public void onAdExpose(AdHolder h) { add("expose", h); }
    @Override public void onAdClose(AdHolder h) { add("close", h); }
    @Override public void onAdStart(AdHolder h) { add("start", h); }
    @Override public void onAdComplete(AdHolder h) { add("complete", h); }
    @Override public void onAdFail(AdHolder h, AdError2 e) { add("fail", h); }
    @Override public void onAdPause(AdHolder h) { add("pause", h); }
    @Override public void onAdSkip(AdHolder h) { add("skip", h); }
    @Override public void onReward(AdHolder h, AdCallback c) { add("reward", h); }
    @Override public void onRenderSuccess(AdHolder h, RenderInfo r) { rendered = r; add("render", h); }
    @Override public void onRenderFail(AdHolder h, AdError2 e) { add("renderFail", h); }
    /**
     * Uses the same names as onRenderSuccess and onRenderFail, so events cannot tell the two
     * render paths apart.
     */
    @Override public void onRenderReady(AdHolder h, RenderInfo r) { rendered = r; add("render", h); }
    @Override public void onRenderError(AdHolder h, AdError2 e) { add("renderFail", h); }
}
