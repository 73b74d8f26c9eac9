/*
 * Loads a splash ad with a timeout. On success, its view and an optional roundView countdown go
 * into a full-screen RelativeLayout that replaces the container's children. When roundView is
 * given, SplashCountdown drives the countdown and the SDK's own countdown is turned off. Clicks,
 * skips and time-over each end the splash through onAdDismiss, guarded to fire at most once per
 * loaded ad. Shows and clicks go to AdStateListener tagged "tt" and "splash". Load errors and
 * timeouts reach the caller's onFailed only when positionId is empty.
 */
package com.bravonor.game.adsdk.TTAd;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bravonor.game.adsdk.Interface.AdStateListener;
import com.bravonor.game.adsdk.Interface.KjSplashAdListener;
import com.bravonor.game.adsdk.Utils.SplashCountdown;
import com.bravonor.game.adsdk.view.roundView;

public class TtSplashAd {
    private Activity activity;
    private TTAdNative adNative;
    private ViewGroup container;
    private roundView roundView;
    private RelativeLayout splashLayout;
    private AdStateListener stateListener;
    private KjSplashAdListener listener;
    private String codeId, positionId;
    /**
     * timeoutSeconds bounds only the SDK load and is turned into milliseconds at the request, so 3
     * becomes 3000.
     */
    private int timeoutSeconds,reportType;
    /**
     * Set when loadAd starts, so onSplashAdLoad can log how many milliseconds the load took.
     */
    private long startTime;

    public TtSplashAd(Activity activity, String codeId, String positionId, KjSplashAdListener listener, ViewGroup container,
                      AdStateListener stateListener, roundView roundView, int timeoutSeconds, int reportType){
        this.activity = activity;
        this.positionId = positionId;
        this.codeId = codeId;
        this.listener = listener;
        this.container = container;
        this.stateListener = stateListener;
        this.roundView = roundView;
        this.timeoutSeconds = timeoutSeconds;
        this.reportType = reportType;
        loadAd();
    }

    private void loadAd() {
        startTime = System.currentTimeMillis();
        // The wrapping layout is made before the request so the load callback can fill it; it
        // matches its parent in both directions.
        splashLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashLayout.setLayoutParams(layoutParams);
        adNative = TTAdSdk.getAdManager().createAdNative(activity);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int i, String s) {
                if("".equals(positionId)) listener.onFailed(s);
                stateListener.error("tt",s, positionId, codeId, i+"", reportType);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A null ad returns without calling either listener, so the caller gets no failure
                // in that case.
                if (ttSplashAd == null) {
                    return;
                }
                Log.i("interface_time","Splash_getAD_TT："+(System.currentTimeMillis()-startTime));
                View ttSplashView = ttSplashAd.getSplashView();
                // Old container content is removed before any new view is placed.
                container.removeAllViews();

                // When a roundView is given, the SDK's own countdown is turned off because the
                // countdown is driven by SplashCountdown on roundView instead.
                if (null != roundView) ttSplashAd.setNotAllowSdkCountdown();

                // An Android view can have only one parent, and addView throws otherwise.
                // Detaching first avoids that, though it clears every child of that old parent,
                // not just this view.
                if (ttSplashView.getParent() != null){
                    ((ViewGroup)ttSplashView.getParent()).removeAllViews();
                }
                splashLayout.addView(ttSplashView);

                if(null != roundView) {
                    // The same single-parent rule applies to the passed-in roundView, which may
                    // still sit in an earlier layout.
                    if(roundView.getParent() != null){
                        ((ViewGroup)roundView.getParent()).removeAllViews();
                    }
                    splashLayout.addView(roundView);
                    // The countdown length is fixed at 5 here, separate from timeoutSeconds.
                    SplashCountdown.startCountdown(5,
                            listener, activity, roundView);
                }

                if(splashLayout.getParent() != null){
                    ((ViewGroup)splashLayout.getParent()).removeAllViews();
                }
                // The container is filled only after the layout holds the ad view and the optional
                // roundView.
                container.addView(splashLayout);

                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    // This flag belongs to one listener and therefore one loaded ad, so click,
                    // skip and time-over together yield a single onAdDismiss.
                    private boolean dismissed;

                    @Override
                    public void onAdClicked(View view, int i) {
                        // On a click, the countdown stops, the caller is told of the click, and
                        // the splash is dismissed once. Only after that is the click reported to
                        // stateListener.
                        SplashCountdown.cancelCountdown();  //取消倒计时
                        listener.onAdClick();
                        if (!dismissed) { dismissed = true; listener.onAdDismiss(); }
                        ttSplashAd.getInteractionType();
                        stateListener.click("tt",codeId, "splash");
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        stateListener.show("tt",codeId, "splash");
                        listener.onAdShow();
                    }

                    @Override
                    public void onAdSkip() {
                        if (!dismissed) { dismissed = true; listener.onAdDismiss(); }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (!dismissed) { dismissed = true; listener.onAdDismiss(); }
                    }
                });
            }

            @Override
            public void onTimeout() {
                // A timeout follows the same rule as onError, with the message "Timeout" and an
                // empty error code.
                if("".equals(positionId)) listener.onFailed("Timeout");
                stateListener.error("tt","Timeout", positionId, codeId, "", reportType);
            }
        },timeoutSeconds*1000);
    }

}
