/*
 * Wraps one GDT NativeUnifiedADData. Title, description and image url pass straight through.
 * bindAdToView attaches an event listener and then binds, so exposure, click and error reach the
 * NativeUnifiedListener tagged "tx" and "xxl", along with codeId and native_uuid. setListener and
 * setNative_uuid must be called before the ad is exposed, because the callbacks read both fields
 * only when they fire; a null listener at that point throws.
 */
package com.bravonor.game.adsdk.TXAd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bravonor.game.adsdk.Interface.NativeUnifiedAdData;
import com.bravonor.game.adsdk.Interface.NativeUnifiedListener;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/** One GDT self-render ad: its show, click and error go to the SDK's reports with the ad's own uuid. */
public class NativeUnifiedData implements NativeUnifiedAdData {
    private final NativeUnifiedADData ad;
    private final String codeId;
    /**
     * Passed unchanged as the last argument of listener.error.
     */
    private final int retryIndex;
    private NativeUnifiedListener listener;
    private String native_uuid;

    public NativeUnifiedData(NativeUnifiedADData ad, String codeId, int retryIndex) {
        this.ad = ad;
        this.codeId = codeId;
        this.retryIndex = retryIndex;
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getDesc() {
        return ad.getDesc();
    }

    @Override
    public String getImgUrl() {
        return ad.getImgUrl();
    }

    @Override
    public void bindAdToView(Context context, ViewGroup container, List<View> clickViews) {
        // Set before the bind, so any event the bind raises already has a listener.
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                listener.show("tx", codeId, native_uuid, "xxl");
            }

            @Override
            public void onADClicked() {
                listener.click("tx", codeId, native_uuid, "xxl");
            }

            @Override
            public void onADError(AdError error) {
                // The error code becomes text by concatenation, and the ad tag argument is always
                // empty here.
                listener.error("tx", error.getErrorMsg(), "", codeId, error.getErrorCode() + "", retryIndex);
            }

            // Status changes are ignored.
            @Override
            public void onADStatusChanged() {
            }
        });
        ad.bindAdToView(context, container, null, clickViews);
    }

    @Override
    public void setListener(NativeUnifiedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setNative_uuid(String native_uuid) {
        this.native_uuid = native_uuid;
    }
}
