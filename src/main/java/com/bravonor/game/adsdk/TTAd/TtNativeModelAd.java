/*
 * Requests up to three template native ads sized to the caller's dp width and height. Each
 * returned ad's view is wrapped in a NativeModelData with a fresh id, and each ad starts
 * rendering. The whole list goes to NativeModelListener.reqSuccess without waiting for render
 * results. Request and render failures go to reqError. Shows, clicks and errors are also reported
 * to NativeListener tagged "tt" and "xxl", keyed by each ad's id.
 */
package com.bravonor.game.adsdk.TTAd;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bravonor.game.adsdk.Interface.NativeListener;
import com.bravonor.game.adsdk.Interface.NativeModelListener;
import com.bravonor.game.adsdk.bean.NativeModelData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TtNativeModelAd {
    private String codeId;
    private Context context;
    private TTAdNative adNative;
    private NativeModelListener modelListener;
    private NativeListener listener;
    private int expressWidth = 0;
    private int expressHeight = 0;
    /**
     * The same list object is passed to reqSuccess, so the caller shares it rather than getting a
     * copy.
     */
    private ArrayList adList = new ArrayList();

    public TtNativeModelAd(Context mContext, String codeId, NativeModelListener modelListener, NativeListener listener, int expressWidth, int expressHeight) {
        this.context = mContext;
        this.codeId = codeId;
        this.modelListener = modelListener;
        this.listener = listener;
        this.expressWidth = expressWidth;
        this.expressHeight = expressHeight;
        loadAd();
    }

    /**
     * 穿山甲模板广告请求
     */
    private void loadAd(){
        // Clearing first means the list holds only the ads from this request.
        adList.clear();
        adNative = TTAdSdk.getAdManager().createAdNative(context);
        Log.i("WandH", "" + expressWidth +"...." + expressHeight);
        AdSlot adSlot = new AdSlot.Builder()
                // 广告位Id
                .setCodeId(codeId)
                // 是否支持DeepLink
                .setSupportDeepLink(true)
                // 图片的大小
                .setImageAcceptedSize(640, 320)
                // 模板广告需要设置期望个性化模板广告的大小,单位dp
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                // 一次请求广告个数
                .setAdCount(3)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                modelListener.reqError(s);
                listener.error("tt",s,codeId, i+"");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result is reported as an error with an empty error code, and
                // reqSuccess is not called.
                if (ads == null || ads.isEmpty()) {
                    modelListener.reqError("ad is null!");
                    listener.error("tt","ad is null!",codeId,"");
                    return;
                }
                for (int i = 0; i < ads.size(); i++) {
                    NativeModelData modelData = new NativeModelData(ads.get(i).getExpressAdView());
                    // A random UUID with its hyphens removed gives a 32-character hex id, so show
                    // and click reports can be matched to one ad.
                    modelData.setNativeUuid(UUID.randomUUID().toString().replaceAll("-", ""));
                    adList.add(modelData);
                    // bindExpressAd starts rendering, but reqSuccess below does not wait for any
                    // render callback.
                    bindExpressAd(ads.get(i), modelData);
                }
                modelListener.reqSuccess(adList);
            }
        });
    }

    /**
     * 穿山甲广告展示监听
     */
    private void bindExpressAd(TTNativeExpressAd nativeExpressAd,NativeModelData data) {
        // The listener is attached before render() so the render callbacks have somewhere to go.
        nativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Each click carries this ad's own id, which tells the up to three ads of one
                // request apart; the 0 and empty strings are passed as constants.
                listener.click("tt",0,"","",codeId,"xxl",data.getNativeUuid());
            }

            @Override
            public void onAdShow(View view, int type) {
                listener.show("tt",0,"","",codeId,"xxl",data.getNativeUuid());
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure calls reqError once for each ad that fails, in addition to
                // reqSuccess for the same request.
                modelListener.reqError(msg);
                listener.error("tt",msg,codeId,code+"");
            }

            // No action is needed on success because the view is already held in the
            // NativeModelData.
            @Override
            public void onRenderSuccess(View view, float width, float height) {

            }
        });
        nativeExpressAd.render();
    }
}
