/*
 * Requests draw-style feed ads for a numeric position id and hands them to the caller as
 * DrawModelAd objects. The constructor stores its arguments in public fields and immediately
 * issues the asynchronous request. The SDK listener wraps each returned KsDrawAd and reports the
 * whole batch to drawListener. An SDK error goes to both drawListener and nativeListener, while an
 * empty result goes only to drawListener.
 */
package com.bravonor.adsdk.loader;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bravonor.game.adsdk.Interface.DrawModelAd;
import com.bravonor.game.adsdk.Interface.DrawModelListener;
import com.bravonor.game.adsdk.Interface.NativeListener;
import com.bravonor.game.adsdk.TTAd.DrawModelAdData;
import com.bravonor.game.adsdk.bean.DrawSlot;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 快手的Draw信息流加载类
 */
public class DrawAdLoader {
    public Activity activity;
    public String posId;
    public DrawModelListener drawListener;
    public NativeListener nativeListener;
    public DrawSlot slot;
    /**
     * Creating the loader starts the request at once, so every listener and the slot must be
     * non-null before construction; a null slot throws inside loadDrawAd.
     */
    public DrawAdLoader(Activity activity,String posId, DrawSlot slot,DrawModelListener drawListener, NativeListener nativeListener){
        this.activity = activity;
        this.posId = posId;
        this.slot = slot;
        this.drawListener = drawListener;
        this.nativeListener = nativeListener;
        loadDrawAd();
    }


    private void loadDrawAd(){
        // posId must be decimal text that fits in a long, so "123" becomes 123L and anything else
        // throws NumberFormatException out of the constructor; slot.getAdNum() is the requested
        // count, and the list delivered below is iterated whatever its size.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId))
                .adNum(slot.getAdNum())
                .build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
                // A null or empty list counts as no fill and is reported only to drawListener, so
                // nativeListener hears nothing in that case.
                if (list != null && !list.isEmpty()) {
                    List<DrawModelAd> drawAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        DrawModelAdData nativeModelAd = new DrawModelAdData(activity, null, list.get(i), posId, 1);
                        // Each ad gets its own 32-character id, made by dropping the four dashes
                        // from a random 36-character UUID string.
                        nativeModelAd.setNativeUuid((UUID.randomUUID() + "").replaceAll("-", ""));
                        nativeModelAd.setNativeListener(nativeListener);
                        drawAds.add(nativeModelAd);
                    }
                    drawListener.onNativeDrawAdLoad(drawAds);
                } else {
                    drawListener.onError("未匹配到合适的广告，请稍后再试");
                }
            }

            @Override
            public void onError(int i, String s) {
                drawListener.onError(s);
                // i + "" turns the numeric SDK error code into its decimal text for
                // nativeListener, tagged "ks".
                nativeListener.error("ks", s, posId, i + "");
            }
        });

    }

}
