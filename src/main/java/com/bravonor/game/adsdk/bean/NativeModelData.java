package com.bravonor.game.adsdk.bean;

import android.view.View;

import com.bravonor.game.adsdk.Interface.NativeListener;

/** A template native ad of any network: its view, its id for reports and the network's own ad object. */
public class NativeModelData implements ModelAdResponse {
    private View view;
    private String nativeUuid;
    private String switchAd;
    private Object nativeResponse;
    private NativeListener nativeListener;

    /**
     * The view stays null until setView is called.
     */
    public NativeModelData() {
    }

    /**
     * nativeUuid is the id attached to this ad's reports.
     */
    public NativeModelData(View view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getNativeUuid() {
        return nativeUuid;
    }

    public void setNativeUuid(String nativeUuid) {
        this.nativeUuid = nativeUuid;
    }

    public void setSwitchAd(String switchAd) {
        this.switchAd = switchAd;
    }

    /**
     * Typed Object so that any network's ad object fits; readers must cast it to that network's
     * type.
     */
    public void setNativeResponse(Object nativeResponse) {
        this.nativeResponse = nativeResponse;
    }

    public void setNativeListener(NativeListener nativeListener) {
        this.nativeListener = nativeListener;
    }
}
