/*
 * Requests up to three Pangle feed ads and turns each one that has at least one image into a
 * NativeElementData. Each carries the image urls, icon, title, description, source and the raw
 * TTFeedAd, and is tagged "tt" with its own uuid and nativeListener. The results collect in
 * nativeAds, which is passed to adListener.reqSuccess. Load errors and an empty response go to
 * both adListener and nativeListener.
 */
package com.bravonor.game.adsdk.TTAd;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bravonor.game.adsdk.Interface.NativeAdListener;
import com.bravonor.game.adsdk.Interface.NativeListener;
import com.bravonor.game.adsdk.bean.NativeElementData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TtNativeAd {
    public  Context context;
    public String codeId;
    public NativeAdListener adListener;
    public TTAdNative adNative;
    public NativeListener nativeListener;
    /**
     * A raw list that is cleared at each load and handed to the listener itself, not a copy.
     */
    public ArrayList nativeAds = new ArrayList();
    public TtNativeAd(Context context, String codeId, NativeAdListener adListener, NativeListener nativeListener){
        this.context = context;
        this.codeId = codeId;
        this.adListener = adListener;
        this.nativeListener = nativeListener;
        loadNativeAd();
    }
    private void loadNativeAd(){
        // Cleared before requesting so one load's results do not mix with an earlier one.
        nativeAds.clear();
        adNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true) //是否支持deeplink跳转
                .setImageAcceptedSize(640,320)
                .setAdCount(3)
                .build();
        adNative.loadFeedAd(adSlot,new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                adListener.reqError(s);
                nativeListener.error("tt",s,codeId,i+"");

            }
            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    // Unlike the other loaders, an empty response counts as an error, with an
                    // empty code string.
                    adListener.reqError("ad is null!");
                    nativeListener.error("tt","ad is null!",codeId,"");
                    return;
                }
                for (int i = 0;i < list.size();i++) {
                    List<String> imgurl = new ArrayList<>();
                    imgurl.clear();
                    // The first image becomes the main image and every image url, in order, goes
                    // into the list; ads with a null or empty image list are left out.
                    if (list.get(i).getImageList()!=null  && !list.get(i).getImageList().isEmpty()) {
                        for (int j = 0;j < list.get(i).getImageList().size();j++) {
                            imgurl.add(((TTImage) list.get(i).getImageList().get(j)).getImageUrl());
                        }
                        // An ad with no icon gets an empty icon url.
                        NativeElementData nativeElementData = new NativeElementData(0,((TTImage) list.get(i).getImageList().get(0)).getImageUrl(),list.get(i).getIcon() != null ? list.get(i).getIcon().getImageUrl() : "",
                                list.get(i).getTitle(),list.get(i).getDescription(), "0",
                                "", "", "",list.get(i).getSource(), "", imgurl, "",
                                "", list.get(i));
                        nativeElementData.setNativeListener(nativeListener);
                        nativeElementData.setSwitch_xxl("tt");
                        nativeElementData.setNativeUuid(UUID.randomUUID().toString().replaceAll("-", ""));
                        // Each converted ad also gets a fresh 32-character uuid so its reports can
                        // be told apart.
                        nativeAds.add(nativeElementData);
                    }else {
                        // An ad with no images is skipped and the remaining ads are still converted.
                        continue;
                    }
                }
                // Called even if every ad was skipped; e.g. three ads with one lacking images
                // yields a list of two, and three without images yields an empty list.
                adListener.reqSuccess(nativeAds);
            }
        });

    }
}
