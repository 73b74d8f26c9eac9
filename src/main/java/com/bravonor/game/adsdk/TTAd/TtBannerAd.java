/*
 * Loads one Pangle banner express ad as soon as it is constructed, renders it and hands the
 * rendered view to bannerListener. The flow runs from the constructor through loadBannerAd to the
 * load callback, which takes the first ad, binds interaction and dislike callbacks, then renders.
 * Load and render failures always go to stateListener, and to bannerListener.onFailed only when
 * adTag is empty.
 */
package com.bravonor.game.adsdk.TTAd;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bravonor.game.adsdk.Interface.AdStateListener;
import com.bravonor.game.adsdk.Interface.BannerAdListener;

import java.util.List;

//加载横幅信息流广告回调
public class TtBannerAd {
    public Activity activity;
    public String codeId; //开发者提供
    public String adTag;
    public BannerAdListener bannerListener;
    public AdStateListener stateListener;
    public int reportType;
    public TTAdNative adNative;
    public TTNativeExpressAd expressAd;
    /**
     * All fields are assigned before loadBannerAd runs because its callbacks read them.
     */
    public TtBannerAd(Activity activity,String codeId,String adTag,BannerAdListener bannerListener, AdStateListener stateListener, int reportType){
        this.activity = activity;
        this.codeId = codeId;
        this.adTag = adTag;
        this.bannerListener = bannerListener;
        this.stateListener = stateListener;
        this.reportType = reportType;
        loadBannerAd();
    }

    private void loadBannerAd(){
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(600,50) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(600,300) //这个参数设置即可，不影响模板广告的size
                .build();
        adNative.loadBannerExpressAd(adSlot,new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // stateListener is told in every case, with the numeric code as a string and
                // reportType passed through.
                if ("".equals(adTag)){
                    bannerListener.onFailed(s);
                }
                stateListener.error("tt",s, adTag,codeId,i+"",reportType);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result ends the load silently: no listener is called.
                if (list == null || list.size() == 0) {
                    return;
                }
                // Only the first ad is used; it is kept in the field so the dislike callback can
                // destroy it.
                expressAd = list.get(0);

                if (expressAd != null) {
                    // Listeners are bound before render so the render result reaches
                    // onRenderSuccess or onRenderFail.
                    bindAdListener(expressAd);
                    bindDislike(expressAd);
                    expressAd.render();
                }
            }
        });

    }

    public void bindAdListener(TTNativeExpressAd expressAd) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                bannerListener.onAdClick();
                stateListener.click("tt",codeId,"banner");
            }

            @Override
            public void onAdShow(View view, int type) {
                // Only stateListener hears the SDK show event; bannerListener.onAdShow fires on
                // render success instead.
                stateListener.show("tt",codeId,"banner");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if ("".equals(adTag)){
                    bannerListener.onFailed(msg);
                }
                stateListener.error("tt",msg,adTag,codeId,code+"",reportType);

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The view is delivered before onAdShow so the receiver has it when told the
                // banner is showing.
                bannerListener.AdView(view);
                bannerListener.onAdShow();

            }
        });
    }
    private void bindDislike(TTNativeExpressAd expressAd){
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                bannerListener.onAdClose();
                // Destroys the ad held in the field, which is the one this instance loaded last.
                TtBannerAd.this.expressAd.destroy();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

}
