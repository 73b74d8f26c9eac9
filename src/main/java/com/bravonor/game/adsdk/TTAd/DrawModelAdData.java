/*
 * Wraps one draw-feed express ad, either a Pangle TTNativeExpressAd or a KsDrawAd, behind the
 * DrawModelAd interface so callers drive both the same way. When ksDrawAd is set, the constructor
 * installs its listener once, and the listener setters only store the caller's listener for those
 * callbacks to forward to. Otherwise each setter wraps the caller's listener in a Pangle listener
 * on ttNativeExpressAd. Both paths report clicks, shows and some errors to nativeListener tagged
 * "ks" or "tt" with codeId and nativeUuid, so setNativeListener and setNativeUuid must be called
 * before events can arrive.
 */
package com.bravonor.game.adsdk.TTAd;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bravonor.game.adsdk.Interface.DrawModelAd;
import com.bravonor.game.adsdk.Interface.NativeListener;
import com.kwad.sdk.api.KsDrawAd;

//渲染信息流广告回调
public class DrawModelAdData implements DrawModelAd {
    /**
     * May be null for a Kuaishou-only ad; destroy, render, setCanInterruptVideoPlay and
     * setSlideIntervalTime check for null, but the listener setters and getExpressAdView use it
     * unchecked when ksDrawAd is null.
     */
    public TTNativeExpressAd ttNativeExpressAd;
    public String nativeUuid; //用于存放渲染信息流广告的uuid
    public String codeId; //广告id
    /**
     * Dereferenced without a null check inside every reporting callback, so it must be set before
     * the ad can be shown or clicked.
     */
    public NativeListener nativeListener;
    /** A Kuaishou draw ad instead of the Pangle one: its view comes from the activity, its events through the listeners below. */
    public KsDrawAd ksDrawAd;
    /**
     * Used only to build the Kuaishou draw view in getExpressAdView.
     */
    public Activity activity;
    /**
     * Passed as the type argument of the forwarded onAdClicked and onAdShow calls on the Kuaishou
     * path.
     */
    public int type;
    /**
     * Holds whichever overload of setExpressInteractionListener ran last; the Kuaishou callbacks
     * and render read it at call time, so a listener set after construction still receives them.
     */
    private ExpressAdInteractionListener expressListener;
    private ExpressVideoAdListener videoListener;

    public DrawModelAdData(TTNativeExpressAd ad,String codeId) {
        this.ttNativeExpressAd = ad;
        this.codeId = codeId;
    }

    /**
     * The Kuaishou listener is attached here rather than in the setters, so it exists even if no
     * caller listener is ever set; its callbacks then only report to nativeListener.
     */
    public DrawModelAdData(Activity activity, TTNativeExpressAd ad, KsDrawAd ksDrawAd, String codeId, int type) {
        this(ad, codeId);
        this.activity = activity;
        this.ksDrawAd = ksDrawAd;
        this.type = type;
        if (ksDrawAd != null) ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                nativeListener.click("ks", 0, "", "", codeId, "NativeDraw", nativeUuid);
                // The view is fetched again for each event rather than cached.
                if (expressListener != null) expressListener.onAdClicked(getExpressAdView(), type);
            }

            @Override
            public void onAdShow() {
                nativeListener.show("ks", 0, "", "", codeId, "NativeDraw", nativeUuid);
                if (expressListener != null) expressListener.onAdShow(getExpressAdView(), type);
            }

            @Override
            public void onVideoPlayStart() {
                // Only start and end of playback are forwarded on the Kuaishou path; pause,
                // progress, error and retry callbacks never fire there.
                if (videoListener != null) videoListener.onVideoAdStartPlay();
            }

            @Override
            public void onVideoPlayEnd() {
                if (videoListener != null) videoListener.onVideoAdComplete();
            }
        });
    }
    @Override
    public void destroy() {
        // Only the Pangle ad is released; nothing is done for ksDrawAd.
        if (ttNativeExpressAd != null) ttNativeExpressAd.destroy();
    }

    @Override
    public View getExpressAdView() {
        // If both ads are present, the Kuaishou view wins.
        if (ksDrawAd != null) return ksDrawAd.getDrawView(activity);
        return ttNativeExpressAd.getExpressAdView();
    }

    @Override
    public void render() {
        // A Kuaishou draw view needs no rendering: it is ready at once.
        if (ksDrawAd != null && expressListener != null) expressListener.onRenderSuccess(getExpressAdView(), getExpressAdView().getWidth(), getExpressAdView().getHeight());
        // For a Pangle ad the render outcome arrives later through the interaction listener, so
        // setExpressInteractionListener should run before render.
        if (ttNativeExpressAd != null) ttNativeExpressAd.render();
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        if (ttNativeExpressAd != null) ttNativeExpressAd.setCanInterruptVideoPlay(canInterruptVideoPlay);
    }

    @Override
    public void setExpressInteractionListener(final AdInteractionListener listener) {
        expressListener = listener;
        // Kuaishou ads get their events from the constructor's listener, so storing the listener
        // is all that is needed here.
        if (ksDrawAd != null) return;
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                listener.onAdClicked(view, type);
            }

            @Override
            public void onAdDismiss() {
                listener.onAdDismiss();
            }

            @Override
            public void onAdShow(View view, int type) {
                listener.onAdShow(view, type);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Render failures are reported with the code as a string, e.g. code 5 becomes "5";
                // clicks and shows on this overload are not reported to nativeListener.
                nativeListener.error("tt",msg,codeId,code+"");
                listener.onRenderFail(view,msg,code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                listener.onRenderSuccess(view, width, height);
            }
        });
    }

    @Override
    public void setExpressInteractionListener(final ExpressAdInteractionListener listener) {
        expressListener = listener;
        if (ksDrawAd != null) return;
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                nativeListener.click("tt",0,"","",codeId,"NativeDraw",nativeUuid);

                listener.onAdClicked(view, type);
            }

            @Override
            public void onAdShow(View view, int type) {
                nativeListener.show("tt",0,"","",codeId,"NativeDraw",nativeUuid);
                listener.onAdShow(view, type);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                listener.onRenderFail(view,msg,code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                listener.onRenderSuccess(view, width, height);
            }
        });
    }

    @Override
    public void setSlideIntervalTime(int time) {
        if (ttNativeExpressAd != null) ttNativeExpressAd.setSlideIntervalTime(time);
    }
    @Override
    public void setVideoAdListener(final ExpressVideoAdListener listener) {
        // Stored for the Kuaishou start and end callbacks before the early return.
        videoListener = listener;
        if (ksDrawAd != null) return;
        ttNativeExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {
                listener.onVideoLoad();
            }

            @Override
            public void onVideoError(int code, int extra) {
                // The message is fixed as "VideoError" and only code is reported; extra goes only
                // to the caller's listener.
                nativeListener.error("tt","VideoError",codeId,code+"");

                listener.onVideoError(code,extra);
            }

            @Override
            public void onVideoAdStartPlay() {
                listener.onVideoAdStartPlay();
            }


            @Override
            public void onVideoAdPaused() {
                listener.onVideoAdPaused();
            }

            @Override
            public void onVideoAdContinuePlay() {
                listener.onVideoAdContinuePlay();
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                listener.onProgressUpdate(current,duration);
            }

            @Override
            public void onClickRetry() {
                listener.onClickRetry();
            }

            @Override
            public void onVideoAdComplete() {
                listener.onVideoAdComplete();
            }
        });
    }
    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    /**
     * Listeners installed earlier stay on the previous ad; set them again after replacing it.
     */
    public void setTtNativeExpressAd(TTNativeExpressAd ttNativeExpressAd) {
        this.ttNativeExpressAd = ttNativeExpressAd;
    }
    /**
     * Stamped on every click and show report so events of one ad can be told apart.
     */
    public void setNativeUuid(String nativeUuid) {
        this.nativeUuid = nativeUuid;
    }

    public void setNativeListener(NativeListener nativeListener) {
        this.nativeListener = nativeListener;
    }


}
