/*
 * Requests draw-feed express ads with the count and view size taken from drawSlot and wraps every
 * returned ad in a DrawModelAdData. Each wrapper gets its own uuid and the shared nativeListener
 * before the list goes to drawListener. Ads are not rendered here; the receiver renders them
 * through the DrawModelAd interface.
 */
package com.bravonor.game.adsdk.TTAd;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bravonor.game.adsdk.Interface.DrawModelAd;
import com.bravonor.game.adsdk.Interface.DrawModelListener;
import com.bravonor.game.adsdk.Interface.NativeListener;
import com.bravonor.game.adsdk.bean.DrawSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

//加载渲染自定义原生广告回调
public class TtDrawModelAd {
    public Activity activity;
    public String codeId; //广告id
    public NativeListener nativeListener;
    public DrawModelListener drawListener;
    public DrawSlot drawSlot;
    public TTAdNative adNative;
    public AdSlot adSlot;
    /**
     * Loading starts inside the constructor, so both listeners must be ready when it is called.
     */
    public TtDrawModelAd(Activity activity, String codeId,DrawSlot drawSlot
    ,DrawModelListener drawListener, NativeListener nativeListener){
        this.activity = activity;
        this.codeId = codeId;
        this.drawSlot = drawSlot;
        this.drawListener = drawListener;
        this.nativeListener = nativeListener;
        loadTTDrawModelAd();
    }
    public void loadTTDrawModelAd(){
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(drawSlot.getAdNum())
                .setExpressViewAcceptedSize(drawSlot.getExpressViewWidth(),drawSlot.getExpressViewHeight())
                .setImageAcceptedSize(640,320)
                .build();
        adNative.loadExpressDrawFeedAd(adSlot,new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // Failures reach both listeners; the numeric code goes to nativeListener as a
                // string.
                drawListener.onError(s);
                nativeListener.error("tt",s,codeId,i+"");

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result returns without calling drawListener, so the caller gets neither
                // success nor error.
                if (list == null || list.isEmpty()) {
                    return;
                }
                List<DrawModelAd> adList = new ArrayList<>();
                for (int i = 0;i < list.size();i++){
                    DrawModelAdData adData = new DrawModelAdData(list.get(i),codeId);
                    // A random UUID has its four hyphens removed, leaving 32 hex characters per
                    // ad.
                    adData.setNativeUuid(UUID.randomUUID().toString().replaceAll("-", ""));
                    adData.setNativeListener(nativeListener);
                    adList.add(adData);
                }
                drawListener.onNativeDrawAdLoad(adList);

            }
        });
    }
}
