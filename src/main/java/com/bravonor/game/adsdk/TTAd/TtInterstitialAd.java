/*
 * Loads one Pangle interstitial express ad on construction and renders it. On render success it
 * hands the ad to interstitialListener.readyShow rather than showing it, and logs the elapsed load
 * time from startTime. Clicks, shows and dismissals go to adListener, and clicks and shows are
 * also reported to stateListener as "inScreen". Load and render failures always go to
 * stateListener, and to adListener.onFailed only when adTag is empty.
 */
package com.bravonor.game.adsdk.TTAd;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bravonor.game.adsdk.Interface.AdStateListener;
import com.bravonor.game.adsdk.Interface.InterstitialListener;
import com.bravonor.game.adsdk.Interface.KjInterstitialADListener;

import java.util.List;

//加载插屏广告回调
public class TtInterstitialAd {
    public Activity activity;
    public KjInterstitialADListener adListener;
    public String codeId;
    public String adTag;
    public int expressWidth;
    public InterstitialListener interstitialListener;
    /**
     * Set when loading starts and read in onRenderSuccess to measure load-plus-render time.
     */
    public long startTime;
    public TTAdNative adNative;
    public AdStateListener stateListener;
    public int reportType;

    public TtInterstitialAd(Activity activity,KjInterstitialADListener adListener,String codeId,String adTag,
                            InterstitialListener interstitialListener, AdStateListener stateListener, int reportType,int width,int height){
        this.activity =activity;
        this.adListener = adListener;
        this.codeId = codeId;
        this.adTag = adTag;
        this.interstitialListener = interstitialListener;
        this.stateListener = stateListener;
        this.reportType = reportType;
        // Only the width is kept; it becomes the requested express view width.
        this.expressWidth = width;
        loadInterstitialAd();

    }

    private void loadInterstitialAd(){
        // Taken before the SDK call so the logged time covers the whole request.
        startTime = System.currentTimeMillis();
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressWidth,0)
                .setImageAcceptedSize(600,600)
                .build();
        adNative.loadInteractionExpressAd(adSlot,new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                if ("".equals(adTag)){
                    adListener.onFailed(s);
                }
                // Reported in every case, with the numeric code as a string.
                stateListener.error("tt",s,adTag,codeId,i+"",reportType);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result returns silently, with no failure reported.
                if (list == null || list.size() == 0) {
                    return;
                }

                // Only the first ad is used and it is not stored; it reaches the caller only
                // through readyShow.
                TTNativeExpressAd ad = list.get(0);
                bindAdListener(ad);
                ad.render();

            }
        });
    }

    public void bindAdListener(TTNativeExpressAd expressAd) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                adListener.onAdClick();
                stateListener.click("tt",codeId,"inScreen");

            }

            @Override
            public void onAdDismiss() {
                // Dismissal is passed only to adListener and is not reported to stateListener.
                adListener.onAdDismiss();
            }

            @Override
            public void onAdShow(View view, int type) {
                adListener.onAdShow();
                stateListener.show("tt",codeId,"inScreen");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if ("".equals(adTag)){
                    adListener.onFailed(msg);
                }
                stateListener.error("tt",msg,adTag,codeId,code+"",reportType);

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Logs elapsed milliseconds, e.g. startTime 1000 and now 1850 gives 850.
                Log.i("interface_time","interstitial_getAD_TT：" + (System.currentTimeMillis() - startTime));
                // Passing true with the ad and "tt" lets the receiver decide when to show it.
                interstitialListener.readyShow(true,expressAd,"tt");

            }
        });
    }

}
