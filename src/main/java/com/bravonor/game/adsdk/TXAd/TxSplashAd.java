/*
 * Builds a container, adds it to the caller's viewGroup and asks the SDK to fetch and show a
 * splash ad inside it, with a timeout given in seconds. Once the ad appears, the inflated skip
 * view and the caller's roundView are moved into that container, and a 5-second countdown starts
 * on the roundView. Dismissal and clicks cancel the countdown. Callbacks go to splashAdListener
 * and to stateListener tagged "tx" with the type "splash". The SDK listener is a field
 * initializer, so it already exists when the constructor's call to loadAd uses it.
 */
package com.bravonor.game.adsdk.TXAd;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravonor.game.adsdk.Interface.AdStateListener;
import com.bravonor.game.adsdk.Interface.KjSplashAdListener;
import com.bravonor.game.adsdk.R;
import com.bravonor.game.adsdk.Utils.SplashCountdown;
import com.bravonor.game.adsdk.global.GlobalConstants;
import com.bravonor.game.adsdk.view.roundView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class TxSplashAd {
    public SplashAD txSplashAD;

    public RelativeLayout layout_2;

    public long start_time;
    public ViewGroup viewGroup;
    public View splash_skip;
    public Activity context;
    public RelativeLayout rl_splash;
    public roundView skip;
    public KjSplashAdListener splashAdListener;
    public String txAppId;
    public String adZoneId;
    public String spareType;
    public AdStateListener stateListener;
    /**
     * Given in seconds and converted to milliseconds for SplashAD. For example, 3 becomes 3000.
     */
    public int overTime;
    public int errorTime;

    public TxSplashAd(Activity context, String txAppId, String adZoneId, String spareType,
                      KjSplashAdListener splashAdListener,
                      ViewGroup viewGroup, AdStateListener stateListener, roundView skip,
                      int overTime,int errorTime) {
        this.context = context;
        this.txAppId = txAppId;
        this.adZoneId = adZoneId;
        this.spareType = spareType;
        this.splashAdListener = splashAdListener;
        this.viewGroup = viewGroup;
        this.stateListener = stateListener;
        this.skip = skip;
        this.overTime = overTime;
        this.errorTime = errorTime;
        // Runs last, because loadAd reads viewGroup, adZoneId and overTime, which are assigned
        // above.
        loadAd();

    }

    private void loadAd() {
        layout_2 = new RelativeLayout(context);

        // The width comes from GlobalConstants.Width, and the height of -1 is MATCH_PARENT.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GlobalConstants.Width, -1);
        layout_2.setLayoutParams(layoutParams);

        TextView mTextDesc = new TextView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        10, context.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        10, context.getResources().getDisplayMetrics()));
        mTextDesc.setLayoutParams(lp);

        // Only splash_skip from this inflated layout is used later: it is passed to SplashAD and
        // moved into layout_2 once the ad appears.
        View layout_1 = LayoutInflater.from(context).inflate(R.layout.bravonor_sdk_skip, null);
        splash_skip = layout_1.findViewById(R.id.splash_skip);
        rl_splash = (RelativeLayout) layout_1.findViewById(R.id.rl_splash);

        if (layout_2.getParent() != null) {
            ((ViewGroup) layout_2.getParent()).removeAllViews();
        }

        // The container must already be in the view hierarchy before fetchAndShowIn places the ad
        // inside it.
        viewGroup.addView(layout_2);
        start_time = System.currentTimeMillis();

        // splash_skip is given to the SDK as the skip view, and the timeout is overTime seconds
        // expressed in milliseconds.
        txSplashAD = new SplashAD(context, splash_skip, adZoneId, bdSplashADListener, overTime * 1000);
        txSplashAD.fetchAndShowIn(layout_2);

    }

    /**
     * Set to true on the first ad click and never reset in this class.
     */
    public boolean click = false;
    public com.qq.e.ads.splash.SplashADListener bdSplashADListener =
            new com.qq.e.ads.splash.SplashADListener() {
                @Override
                public void onADPresent() {
                    Log.i("interface_time", "Splash_getAD_TX：" + (System.currentTimeMillis() - start_time));
                    splashAdListener.onAdShow();


                    // removeAllViews on the old parent clears every child of that parent, not just
                    // skip. Each view needs its parent detached before addView, or Android throws
                    // IllegalStateException.
                    if (skip.getParent() != null) {
                        ((ViewGroup) skip.getParent()).removeAllViews();
                    }
                    if (splash_skip.getParent() != null) {
                        ((ViewGroup) splash_skip.getParent()).removeAllViews();
                    }

                    // splash_skip is added before skip, so skip is drawn above it.
                    layout_2.addView(splash_skip);
                    layout_2.addView(skip);

                    // Starts the 5-second countdown on the roundView, independently of the SDK's
                    // own onADTick timer.
                    SplashCountdown.startCountdown(5, null, context, skip);


                }

                @Override
                public void onADDismissed() {
                    splashAdListener.onAdDismiss();
                    // The caller is told about dismissal before the countdown is cancelled.
                    SplashCountdown.cancelCountdown();

                }

                @Override
                public void onNoAD(AdError adError) {
                    // The caller's failure callback fires only when spareType is exactly the empty
                    // string. stateListener is told in every case.
                    if ("".equals(spareType)) {
                        splashAdListener.onFailed(adError.getErrorMsg());
                    }
                    stateListener.error("tx", adError.getErrorMsg(), spareType,
                            adZoneId, adError.getErrorCode() + "", errorTime);

                }

                @Override
                public void onADTick(long millisUntilFinished) {
                }

                @Override
                public void onADExposure() {
                    stateListener.show("tx", adZoneId, "splash");
                }

                @Override
                public void onADLoaded(long l) {

                }


                @Override
                public void onADClicked() {
                    click = true;
                    splashAdListener.onAdClick();

                    // The countdown is cancelled after the caller's click callback and before the
                    // click is reported to stateListener.
                    SplashCountdown.cancelCountdown();
                    stateListener.click("tx", adZoneId, "splash");
                }

            };


}
