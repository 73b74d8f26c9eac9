/*
 * Loads native ads for one zone in two network steps. requestAd asks the server for a switch
 * config, and the reply arrives in onReqSuccess with requestType 1. That handler stores a session
 * uuid and, on code 200, calls chooseAD. A kj source starts a second fetch (requestType 0) whose
 * elements are tagged and handed to the NativeAdListener, while a tt source hands loading to
 * TtNativeAd. nativeListener turns show, click and error callbacks into event and exception
 * reports that carry the session uuid.
 */
package com.bravonor.game.adsdk.Tools;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.bravonor.game.adsdk.Interface.NativeAdListener;
import com.bravonor.game.adsdk.Interface.NativeListener;
import com.bravonor.game.adsdk.TTAd.TtNativeAd;
import com.bravonor.game.adsdk.Utils.CodecUtils;
import com.bravonor.game.adsdk.Utils.RequestBuilder;
import com.bravonor.game.adsdk.api.Interface.ReqCallBack;
import com.bravonor.game.adsdk.net.AdHttpClient;
import com.bravonor.game.adsdk.bean.NativeData;
import com.bravonor.game.adsdk.bean.NativeElementData;
import com.bravonor.game.adsdk.bean.SwitchData;
import com.bravonor.game.adsdk.center.AdCenter;

import java.util.ArrayList;
import java.util.UUID;

public class BravonorNativeAd implements ReqCallBack {
    public Activity activity;
    public long startTime;
    public String zoneId;

    public NativeAdListener adListener;

    public SwitchData switchData;
    /**
     * Raw list given to the listener on success. requestNativeAds clears this same object, so a
     * list the app received earlier empties when a new kj fetch starts.
     */
    public ArrayList adList = new ArrayList();
    /**
     * Session id taken from the switch reply, or generated when the switch call fails. Every event
     * and exception report includes it.
     */
    public String uuid;


    public BravonorNativeAd(Activity activity, String zoneId, NativeAdListener listener) {
        this.activity = activity;
        this.zoneId = zoneId;
        this.adListener = listener;
    }

    /**
     * startTime stamps the switch call, so the elapsed time logged on its reply covers that
     * request alone.
     */
    public void requestAd() {
        startTime = System.currentTimeMillis();
        AdHttpClient.getSwitch(CodecUtils.encode(RequestBuilder.buildSwitchParams(activity, "switch", zoneId, "", "")), this);
    }

    /**
     * Called from the switch reply with appID as sparAId and codeZoneId as spareId; id and
     * spareSource are not read. Any source other than kj or tt, including empty, loads nothing and
     * sends no callback.
     */
    public void chooseAD(String source, String id, String spareSource, String sparAId, String spareId) {
        if ("kj".equals(source)) {
            requestNativeAds();
        } else if (!"".equals(source)) {
            if ("tt".equals(source)) {
                // The TT SDK is initialised with the switch appID before TtNativeAd is built with
                // the code zone id and both listeners.
                TTAdSdk.init(activity, AdCenter.getInstance(activity).buildConfig(activity, sparAId));

                new TtNativeAd(activity, spareId, adListener, nativeListener);

            }
        }
    }

    private void requestNativeAds() {
        // Restarting the timer keeps the switch round trip out of the logged KJ fetch time.
        startTime = System.currentTimeMillis();
        adList.clear();
        AdHttpClient.getAd(CodecUtils.encode(RequestBuilder.buildAdParams(activity, "", zoneId)), this);
    }


    private void reportEvent(String status, String source, String adId, int backup, String address, String adUuid, String nativeUuid, String appId, String token) {
        sendEvent(status, source, adId, backup, address, adUuid, nativeUuid, appId, token);
    }

    /**
     * Reports pass this object as callback, so their replies also reach onReqSuccess or
     * onReqFailed, where any requestType other than 0 or 1 is ignored.
     */
    private void sendEvent(String status, String source, String adId, int backup, String address, String adUuid, String nativeUuid, String l, String m) {
        AdHttpClient.reportEvent(CodecUtils.encode(RequestBuilder.buildEventParams(activity, status, adId, backup, this.uuid, source, adUuid, nativeUuid, l, m)), this);

    }

    /**
     * The listener's adId is sent as the event source and zoneId as the event adId. show forwards
     * adType as backup, while click always sends backup 0 and address "0".
     */
    public NativeListener nativeListener = new NativeListener() {
        @Override
        public void show(String adId, int adType, String address, String uuid, String nativeUuid, String l, String m) {
            reportEvent("show", adId, zoneId, adType, address, "", nativeUuid, l, m);
        }

        @Override
        public void click(String adId, int adType, String address, String uuid, String nativeUuid, String l, String m) {
            reportEvent("click", adId, zoneId, 0, "0", "", nativeUuid, l, m);
        }

        @Override
        public void error(String adId, String s, String errorCode, String uuid) {
            // The exception report pairs the per-ad uuid argument with this object's session uuid
            // and a fixed index of 0.
            AdHttpClient.reportException(CodecUtils.encode(RequestBuilder.buildExceptionParams(activity, "exception", zoneId, adId, s, errorCode, uuid, BravonorNativeAd.this.uuid, 0)), BravonorNativeAd.this);

        }
    };

    @Override
    public void onReqFailed(int requestType, String response) {
        // requestType 0 is the ad fetch and 1 the switch call. On either failure the exception is
        // reported before the app's reqError fires.
        switch (requestType) {
            case 0:
                Log.i("return", "get_f:" + response);
                nativeListener.error("getAD", response, "", "");
                adListener.reqError(response);
                break;
            case 1:
                Log.i("return", "switch_f:" + response);
                // The switch supplied no session id, so a fresh 32-character hex id (a UUID
                // without dashes) is made for the report that follows.
                uuid = UUID.randomUUID().toString().replaceAll("-", "");
                nativeListener.error("switch", response, "", "");
                adListener.reqError(response);
                break;
        }
    }

    @Override
    public void onReqSuccess(int requestType, Object response) {
        String errorMsg = "";
        String errorCode = "";

        switch (requestType) {
            case 0:
                NativeData data = new Gson().fromJson(CodecUtils.decode(response.toString()), NativeData.class);
                // A null parse result returns without calling the listener, so the app hears
                // neither success nor error.
                if (data == null) {
                    return;
                }

                // Only the string code 200 counts as success. Any other code, including null,
                // takes the error branch, which uses empty strings for a missing msg or code.
                if ("200".equals(data.getCode())) {
                    adList.addAll(data.getBeanList());
                    // Each element gets the shared reporting listener, its own 32-character id and
                    // the kj tag before the list reaches the app.
                    for (NativeElementData element : data.getBeanList()) {
                        element.setNativeListener(nativeListener);
                        element.setNativeUuid(UUID.randomUUID().toString().replaceAll("-", ""));
                        element.setSwitch_xxl("kj");
                    }
                    Log.i("interface_time", "Native_AD_KJ_get：" + (System.currentTimeMillis() - startTime));
                    adListener.reqSuccess(adList);
                } else {

                    if (data.getMsg() != null) {
                        errorMsg = data.getMsg();
                    }

                    if (data.getCode() != null) {
                        errorCode = data.getCode();
                    }
                    adListener.reqError(errorMsg);
                    nativeListener.error("", errorMsg, "", errorCode);
                }
                break;
            case 1:
                Log.i("interface_time", "Native_AD_switch：" + (System.currentTimeMillis() - startTime));
                switchData = new Gson().fromJson(CodecUtils.decode(response.toString()), SwitchData.class);
                if (switchData == null) {
                    return;
                }

                // Only an empty-string uuid is replaced by a generated one; a null uuid is stored
                // as null.
                uuid = "".equals(switchData.getUuid()) ? UUID.randomUUID().toString().replaceAll("-", "") : switchData.getUuid();

                if ("200".equals(switchData.getCode())) {
                    chooseAD(switchData.getSource(), "", switchData.getSpareType(), switchData.getAppID(), switchData.getCodeZoneId());
                } else {

                    if (switchData.getMsg() != null) {
                        errorMsg = switchData.getMsg();
                    }

                    if (switchData.getCode() != null) {
                        errorCode = switchData.getCode();
                    }
                    adListener.reqError(errorMsg);
                    nativeListener.error("", errorMsg, "", errorCode);
                }
                break;

        }
    }
}
