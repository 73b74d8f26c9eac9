/*
 * Loads a draw-style native ad. loadDrawModelAd sends a "NativeDraw" switch request, and the reply
 * chooses the source; only "tt" is acted on, by initialising the TT SDK and creating a
 * TtDrawModelAd that reports through nativeListener. If the switch request itself fails, an app id
 * read from AdPrefs is reused when one is stored; otherwise the game's listener gets onError. uuid
 * comes from the switch reply, or is random when the reply's uuid is empty or the request fails,
 * and is attached to every event.
 */
package com.bravonor.game.adsdk.Tools;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.bravonor.game.adsdk.Interface.DrawModelListener;
import com.bravonor.game.adsdk.Interface.NativeListener;
import com.bravonor.game.adsdk.TTAd.TtDrawModelAd;
import com.bravonor.game.adsdk.Utils.AdPrefs;
import com.bravonor.game.adsdk.Utils.CodecUtils;
import com.bravonor.game.adsdk.Utils.RequestBuilder;
import com.bravonor.game.adsdk.api.Interface.ReqCallBack;
import com.bravonor.game.adsdk.net.AdHttpClient;
import com.bravonor.game.adsdk.bean.DrawSlot;
import com.bravonor.game.adsdk.bean.SwitchData;
import com.bravonor.game.adsdk.center.AdCenter;

import java.util.UUID;

public class BravonorDrawModelAd implements ReqCallBack {

    public Activity activity;
    public DrawModelListener drawModelListener;
    public DrawSlot drawSlot;

    public String uuid;

    /**
     * Show and click events take the slot's zone id and send width as the sdkId. The callback's
     * uuid argument travels as the sdkCode, while the event's uuid slot holds this object's uuid
     * field.
     */
    public NativeListener nativeListener = new NativeListener() {
        @Override
        public void show(String code, int width, String adId, String uuid, String code2, String code3, String code4) {
            report("show", code, drawSlot.getAdZoneId(), width, adId, uuid, code2, code3, code4);
        }

        @Override
        public void click(String code, int width, String adId, String uuid, String code2, String code3, String code4) {
            report("click", code, drawSlot.getAdZoneId(), width, adId, uuid, code2, code3, code4);
        }

        @Override
        public void error(String lastValue, String value, String code, String adId) {
            // Exceptions here always carry a retry count of 0.
            AdHttpClient.sendException(CodecUtils.encode(RequestBuilder.buildExceptionParams(activity, "exception", drawSlot.getAdZoneId(), lastValue, value, code, adId, uuid, 0)), BravonorDrawModelAd.this);

        }
    };

    public BravonorDrawModelAd(Activity activity, DrawSlot drawSlot, DrawModelListener drawModelListener) {
        this.activity = activity;
        this.drawSlot = drawSlot;
        this.drawModelListener = drawModelListener;
    }

    public void loadDrawModelAd() {
        // The reply is handled in case 1 of onReqSuccess and onReqFailed.
        AdHttpClient.requestSwitch(CodecUtils.encode(RequestBuilder.buildSwitchParams(activity, "switch", drawSlot.getAdZoneId(),  "NativeDraw", "NativeDraw")), BravonorDrawModelAd.this);
    }

    public void chooseAD(String keyType, String appID, String codeZoneID) {
        // Any source other than "tt" gets no ad and no callback.
        if ("tt".equals(keyType)) {
            AdPrefs.putString(activity, "", appID);
            AdPrefs.putString(activity, "", codeZoneID);
            // The SDK is initialised on every call, with no check for an earlier start.
            TTAdSdk.init(activity, AdCenter.getInstance(activity).buildConfig(activity, appID));
            new TtDrawModelAd(activity, codeZoneID, drawSlot, drawModelListener, nativeListener);
        }

    }

    private void report(String tag, String sdkType, String zoneId, int sdkId, String adResId, String sdkCode, String code, String value, String value1) {
        AdHttpClient.sendEvent(CodecUtils.encode(RequestBuilder.buildEventParams(activity, tag, zoneId, sdkId, uuid, sdkType, sdkCode, code, value, value1)), this);
    }

    @Override
    public void onReqFailed(int loadURL, String info) {
        // Only the switch request's code 1 is handled; failures of event and exception reports are
        // ignored.
        switch (loadURL) {
            case 1:
                Log.i("return", "switch_f:" + info);
                // A new uuid is made first so that the exception report carries one.
                uuid = UUID.randomUUID().toString().replaceAll("-", "");
                nativeListener.error("switch", info, "", "");
                // Fall back to the last stored ad configuration
                String appID = AdPrefs.getString(activity, "");
                // Both an empty and a null stored app id end in onError with the request's
                // message.
                if (!"".equals(appID) && appID != null) {
                    TTAdSdk.init(activity, AdCenter.getInstance(activity).buildConfig(activity, appID));
                    new TtDrawModelAd(activity, AdPrefs.getString(activity, ""), drawSlot, drawModelListener, nativeListener);
                } else {
                    drawModelListener.onError(info);
                }
                break;
        }
    }

    @Override
    public void onReqSuccess(int loadURL, Object info) {
        switch (loadURL) {
            case 1:
                // A reply that parses to null is dropped with no callback to the game.
                SwitchData switchData = new Gson().fromJson(CodecUtils.decode(info.toString()), SwitchData.class);
                if (switchData != null) {
                    if ("".equals(switchData.getUuid())) {
                        uuid = UUID.randomUUID().toString().replaceAll("-", "");
                    } else {
                        uuid = switchData.getUuid();
                    }
                    if ("200".equals(switchData.getCode())) {
                        chooseAD(switchData.getSource(), switchData.getAppID(), switchData.getCodeZoneId());
                    } else {
                        String msg = switchData.getMsg() != null ? switchData.getMsg() : "";
                        // A missing code is reported as "0", and the game gets only the message.
                        String code = switchData.getCode() != null ? switchData.getCode() : "0";
                        drawModelListener.onError(msg);
                        nativeListener.error("switch", msg, "", code);
                    }

                }

                break;
        }
    }
}
