/*
 * Loads one interstitial ad for a zone as soon as it is constructed, and passes the SDK's
 * callbacks to three listeners the caller supplies. The constructor stores every argument before
 * it calls loadAd, because the anonymous SDK listener reads these fields when its callbacks fire.
 * Readiness goes to interstitialListener together with the loaded ad object, so showing the ad is
 * up to whoever receives it. Exposure, click and close go to listener, while show, click and error
 * reports go to adStateListener tagged "tx".
 */
package com.bravonor.game.adsdk.TXAd;

import android.app.Activity;
import android.util.Log;

import com.bravonor.game.adsdk.Interface.AdStateListener;
import com.bravonor.game.adsdk.Interface.InterstitialListener;
import com.bravonor.game.adsdk.Interface.KjInterstitialADListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class TxInterstitialAd {

    public UnifiedInterstitialAD iad;

    /**
     * Set at the start of loadAd. On exposure, the milliseconds elapsed since then are logged.
     */
    public long start_time;


    public Activity mActivity;
    public String txAppId;
    public String adZoneId;
    public String spareType;
    public KjInterstitialADListener listener;
    public InterstitialListener interstitialListener;
    public AdStateListener adStateListener;
    /**
     * Not read here except to be passed unchanged to adStateListener.error on each failure.
     */
    public int errorTime;

    public TxInterstitialAd(Activity mActivity, String txAppId, String adZoneId, String spareType,
                            KjInterstitialADListener listener,
                            InterstitialListener interstitialListener,
                            AdStateListener adStateListener, int errorTime) {
        this.mActivity = mActivity;
        this.txAppId = txAppId;
        this.adZoneId = adZoneId;
        this.spareType = spareType;
        this.listener = listener;
        this.interstitialListener = interstitialListener;
        this.adStateListener = adStateListener;
        this.errorTime = errorTime;
        // Must run last, since the SDK listener created inside loadAd reads the fields assigned
        // above.
        loadAd();

    }

    private void loadAd() {
        start_time = System.currentTimeMillis();
        iad =  new UnifiedInterstitialAD(mActivity, adZoneId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // Passes iad itself, so the receiver can later show the ad from that object.
                interstitialListener.readyShow(true, iad, "tx");
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                // The caller's failure callback fires only when spareType is exactly the empty
                // string. For any other value, including null, only adStateListener hears of the
                // failure, and it receives spareType so it can act on it.
                if ("".equals(spareType)) {
                    listener.onFailed(adError.getErrorMsg());
                }
                // The numeric error code is turned into a string by concatenating it with an empty
                // string.
                adStateListener.error("tx", adError.getErrorMsg(), spareType,
                        adZoneId, adError.getErrorCode() + "", errorTime);

            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                // Logs load-to-exposure latency, for example 1200 when exposure comes 1.2 seconds
                // after loadAd began.
                Log.i("interface_time", "interstitial_getAD_TX：" + (System.currentTimeMillis() - start_time));

                listener.onAdShow();
                adStateListener.show("tx", adZoneId, "inScreen");
            }

            @Override
            public void onADClicked() {
                listener.onAdClick();
                adStateListener.click("tx", adZoneId, "inScreen");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                listener.onAdDismiss();
            }
        });
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .build();

        // Both video settings are applied before loadAD, so they are in place for this request.
        iad.setVideoOption(videoOption);
        iad.setVideoPlayPolicy(1);
        iad.loadAD();
    }
}
