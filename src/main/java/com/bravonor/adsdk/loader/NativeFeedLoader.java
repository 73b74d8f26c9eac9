/*
 * Requests a batch of config-style feed ads, each of which supplies its own ready-made View, and
 * returns them wrapped in NativeModelData. The constructor starts the request. On success, each
 * ad's view is wrapped with a random id, bindAdListener sets up its video playback and interaction
 * callbacks, and the whole list goes to modelListener. Later show and click events are reported to
 * nativeListener tagged with that id, so each report can be matched to the item the caller
 * received.
 */
package com.bravonor.adsdk.loader;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravonor.game.adsdk.Interface.NativeListener;
import com.bravonor.game.adsdk.Interface.NativeModelListener;
import com.bravonor.game.adsdk.bean.NativeModelData;
import com.bravonor.game.adsdk.global.GlobalConstants;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 快手的原生信息流加载类
 */
public class NativeFeedLoader {
    public Context context;
    public String posId;
    public NativeModelListener modelListener;
    public NativeListener nativeListener;
    public int adNum;
    /**
     * Raw ArrayList of NativeModelData items; this same instance, not a copy, is passed to
     * reqSuccess.
     */
    public ArrayList nativeAds = new ArrayList();
    public NativeFeedLoader(Context context, String posId, NativeModelListener modelListener, NativeListener nativeListener, int adNum){
        this.context = context;
        this.posId = posId; this.modelListener = modelListener; this.nativeListener = nativeListener;
        this.adNum = adNum;
        loadFeedAds();
    }



    private void loadFeedAds(){

        // GlobalConstants.Width sets the view width requested from the SDK and adNum the requested
        // count; posId must parse as a long, otherwise the constructor throws
        // NumberFormatException.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId)).width(GlobalConstants.Width).adNum(adNum).build(); // 此处设置业务需要的ViewWidth
        KsLoadManager manager = KsAdSDK.getLoadManager();
        // loadConfigFeedAd delivers ads that build their own view, which getFeedView returns in
        // the loop below.
        manager.loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                modelListener.reqError(s);
                nativeListener.error("ks", s, posId, i + "");
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> ksFeedAds) {
                // A null or empty result is reported to both listeners as "ad is null!", with an
                // empty string as the code.
                if (ksFeedAds!=null&&!ksFeedAds.isEmpty()) {
                    for (int i=0;i<ksFeedAds.size();i++) {
                        NativeModelData nativeModelData = new NativeModelData();
                        // This view is the one handed to the caller.
                        View view = ksFeedAds.get(i).getFeedView(context); // 第三方业务广告承载View
                        KsFeedAd feedAd = ksFeedAds.get(i);
                        nativeModelData.setView(view);
                        nativeModelData.setNativeUuid((UUID.randomUUID() + "").replaceAll("-", ""));
                        // Listeners are bound after the uuid is set, so every show or click report
                        // carries this item's id.
                        bindAdListener(feedAd,nativeModelData);
                        nativeAds.add(nativeModelData);
                    }
                    // Called once, after the loop, with every wrapped ad.
                    modelListener.reqSuccess(nativeAds);
                }else{
                    modelListener.reqError("ad is null!");
                    nativeListener.error("ks", "ad is null!", posId, "");

                }
            }
        });
    }

    private void bindAdListener(KsFeedAd feedAd,NativeModelData nativeModelData) {
        // 配置视频播放参数
        KsAdVideoPlayConfig playConfig = new KsAdVideoPlayConfig.Builder()
                .videoSoundEnable(false)
                .dataFlowAutoStart(false)
                .build();
        // Every feed ad gets the same config, with sound disabled and dataFlowAutoStart disabled.
        feedAd.setVideoPlayConfig(playConfig);
        // 设置广告互动监听器
        feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                // The 0, the empty strings and "xxl" are passed unchanged; only the uuid differs
                // per item.
                nativeListener.click("ks",0,"","",posId,"xxl",nativeModelData.getNativeUuid());
            }

            @Override
            public void onAdShow() {
                nativeListener.show("ks",0,"","",posId,"xxl",nativeModelData.getNativeUuid());
            }

            @Override
            public void onDislikeClicked() {
            }
        });
    }
}
