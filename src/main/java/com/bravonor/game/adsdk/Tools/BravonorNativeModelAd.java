/*
 * Loads template-rendered native ads for a DrawSlot after asking the server which source to use.
 * requestAd sends the switch call, and onReqSuccess with requestType 1 sets the session uuid. On
 * code 200 it calls chooseAD with the reply's ad count and aspect ratio. A kj source resolves the
 * size and fetches ads (requestType 0), wrapping each in a BravonorNativeModelView and a
 * NativeModelData. tx and tt sources resize and hand loading to TxNativeModelAd or
 * TtNativeModelAd. Reports on every path go through nativeListener with the shared session uuid.
 */
package com.bravonor.game.adsdk.Tools;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.bravonor.game.adsdk.Interface.NativeListener;
import com.bravonor.game.adsdk.Interface.NativeModelListener;
import com.bravonor.game.adsdk.TTAd.TtNativeModelAd;
import com.bravonor.game.adsdk.TXAd.TxNativeModelAd;
import com.bravonor.game.adsdk.Utils.AdPrefs;
import com.bravonor.game.adsdk.Utils.CodecUtils;
import com.bravonor.game.adsdk.Utils.RequestBuilder;
import com.bravonor.game.adsdk.api.Interface.ReqCallBack;
import com.bravonor.game.adsdk.net.AdHttpClient;
import com.bravonor.game.adsdk.bean.DrawSlot;
import com.bravonor.game.adsdk.bean.NativeData;
import com.bravonor.game.adsdk.bean.NativeElementData;
import com.bravonor.game.adsdk.bean.NativeModelData;
import com.bravonor.game.adsdk.bean.SwitchData;
import com.bravonor.game.adsdk.center.AdCenter;
import com.bravonor.game.adsdk.global.GlobalConstants;
import com.bravonor.game.adsdk.global.KJADSize;
import com.bravonor.game.adsdk.view.BravonorNativeModelView;
import com.qq.e.comm.managers.GDTADManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BravonorNativeModelAd implements ReqCallBack {
    public Activity activity;
    public String zoneId;
    public long startTime;
    public NativeModelListener listener;

    public SwitchData switchData;
    public ArrayList adList = new ArrayList();
    /**
     * Ad count from the switch reply; of the three sources only the tx loader receives it.
     */
    public Integer adNum = 0;
    public String uuid;
    /**
     * Width -1 and height -2 act as placeholders that chooseAD replaces per source before any ad
     * view is built.
     */
    public int adWidth = 0;
    public int adHeight = 0;

    /**
     * Size is copied from the slot's KJADSize here. setAdSize can override it until the switch
     * reply arrives, because chooseAD reads the fields only then.
     */
    public BravonorNativeModelAd(Activity activity, DrawSlot adSlot, NativeModelListener listener) {
        this.activity = activity;
        this.zoneId = adSlot.getAdZoneId();
        this.listener = listener;
        this.adWidth = adSlot.getKjadSize().getWidth();
        this.adHeight = adSlot.getKjadSize().getHeight();
    }

    public void requestAd() {
        startTime = System.currentTimeMillis();
        AdHttpClient.getSwitch(CodecUtils.encode(RequestBuilder.buildSwitchParams(activity, "switch", zoneId, "", "")), this);
    }

    public void setAdSize(KJADSize adSize) {
        this.adWidth = adSize.getWidth();
        this.adHeight = adSize.getHeight();
    }

    /**
     * Called after a code 200 switch reply, with appID as sparAId, codeZoneId as spareId and an
     * empty id; spareSource is not read. Sources other than kj, tx or tt do nothing and send no
     * callback.
     */
    public void chooseAD(String source, String id, String spareSource, String sparAId, String spareId, int adNum, String codeScale) {
        this.adNum = adNum;
        if ("kj".equals(source)) {
            resetAdWidthAndAdHeight(codeScale, source);

            requestNativeModelAds();

        } else if (!"".equals(source)) {
            if ("tx".equals(source)) {
                resetAdWidthAndAdHeight(codeScale, source);

                AdPrefs.put(activity, "", sparAId);
                AdPrefs.put(activity, "", spareId);

                // The switch handler passes an empty id, which is not tx, so the manager is
                // initialised with the app id on every tx choice from that path.
                if (!id.equals("tx")) {
                    GDTADManager.getInstance().initWith(activity, sparAId);
                }
                new TxNativeModelAd(activity, listener, nativeListener, sparAId, spareId, adWidth, adHeight, this.adNum);
            } else if ("tt".equals(source)) {

                // The tt branch ignores codeScale: a -2 height becomes 0 and a -1 width becomes a
                // fixed 360.
                if (adHeight == -2) {
                    adHeight = 0;
                }

                if (adWidth == -1) {
                    adWidth = 360;
                }

                TTAdSdk.init(activity, AdCenter.getInstance(activity).buildConfig(activity, sparAId));

                new TtNativeModelAd(activity, spareId, listener, nativeListener, adWidth, adHeight);
            }

        }
    }

    /**
     * A width of -1 becomes the global width. A height of -2 stays -2 for kj. For other sources a
     * codeScale of w:h gives global width divided by w/h; for example, width 1080 with 16:9 gives
     * 1080/1.7778, truncated to 607. The ratio is applied to the global width even when adWidth
     * was set explicitly. A codeScale without exactly one colon leaves -2, and non-numeric parts
     * make Float.valueOf throw.
     */
    private void resetAdWidthAndAdHeight(String codeScale, String source) {
        if (adWidth == -1) {
            adWidth = GlobalConstants.Width;
        }
        if (adHeight == -2) {
            String[] scales = codeScale.split(":");
            if ("kj".equals(source)) {
                adHeight = -2;
            } else if (scales.length == 2) {
                adHeight = (int) (GlobalConstants.Width / (Float.valueOf(scales[0]) / Float.valueOf(scales[1])));
            }
        }
    }

    private void requestNativeModelAds() {
        // Clearing empties the list object the app received on the previous success.
        adList.clear();
        startTime = System.currentTimeMillis();
        AdHttpClient.getAd(CodecUtils.encode(RequestBuilder.buildAdParams(activity, "", zoneId)), this);
    }

    private void reportEvent(String status, String source, String adId, int backup, String address, String adUuid, String nativeUuid, String appId, String token) {
        sendEvent(status, source, adId, backup, address, adUuid, nativeUuid, appId, token);
    }

    /**
     * Reports pass this object as callback; their replies reach the handlers below, which ignore
     * any requestType other than 0 or 1.
     */
    private void sendEvent(String status, String source, String adId, int backup, String address, String adUuid, String nativeUuid, String l, String m) {
        AdHttpClient.reportEvent(CodecUtils.encode(RequestBuilder.buildEventParams(activity, status, adId, backup, this.uuid, source, adUuid, nativeUuid, l, m)), this);
    }

    /**
     * Unlike the plain native loader, show and click here forward the caller's uuid, its view uuid
     * and its adType as backup. The listener's adId becomes the event source and zoneId the event
     * adId.
     */
    public NativeListener nativeListener = new NativeListener() {
        @Override
        public void show(String adId, int adType, String address, String uuid, String nativeUuid, String l, String m) {
            reportEvent("show", adId, zoneId, adType, address, uuid, nativeUuid, l, m);
        }

        @Override
        public void click(String adId, int adType, String address, String uuid, String viewUuid, String l, String m) {
            reportEvent("click", adId, zoneId, adType, address, uuid, viewUuid, l, m);
        }

        @Override
        public void error(String adId, String s, String errorCode, String uuid) {
            AdHttpClient.reportException(CodecUtils.encode(RequestBuilder.buildExceptionParams(activity, "exception", zoneId, adId, s, errorCode, uuid, BravonorNativeModelAd.this.uuid, 0)), BravonorNativeModelAd.this);

        }
    };

    @Override
    public void onReqFailed(int requestType, String response) {
        // requestType 0 is the ad fetch and 1 the switch call. Each failure is reported as an
        // exception before reqError reaches the app.
        switch (requestType) {
            case 0:
                Log.i("return", "get_f:" + response);
                nativeListener.error("getAD", response, "", "");
                listener.reqError(response);
                break;
            case 1:
                Log.i("return", "switch_f:" + response);
                // No session id came from the server, so a dashless random UUID is used for this
                // and later reports.
                uuid = UUID.randomUUID().toString().replaceAll("-", "");
                nativeListener.error("switch", response, "", "");
                listener.reqError(response);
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
                // A null parse result returns silently; the listener gets no callback.
                if (data == null) {
                    return;
                }

                if ("200".equals(data.getCode())) {

                    // A 200 reply with no elements becomes an error, so the app never receives an
                    // empty success list.
                    if (data.getBeanList().isEmpty()) {
                        listener.reqError("ad is null");
                        nativeListener.error("getAD", "ad is null", zoneId, "");
                        break;
                    }
                    List<NativeElementData> list = data.getBeanList();
                    for (NativeElementData element : list) {
                        // One random id is shared by each element's view and its NativeModelData,
                        // so reports raised by the view match the data object the app holds.
                        BravonorNativeModelView view = new BravonorNativeModelView(activity, element);

                        String nu = UUID.randomUUID().toString().replaceAll("-", "");

                        view.setNativeUuid(nu);
                        // The size resolved by chooseAD is applied here; for kj a -2 height passes
                        // through unchanged.
                        view.setAdSize(adWidth, adHeight);
                        view.setLinstener(nativeListener);

                        NativeModelData modelData = new NativeModelData(view);
                        modelData.setNativeUuid(nu);
                        modelData.setSwitchAd("kj");
                        modelData.setNativeResponse(element);
                        modelData.setNativeListener(nativeListener);

                        adList.add(modelData);
                    }

                    Log.i("interface_time", "Native_Model_AD_KJ_get：" + (System.currentTimeMillis() - startTime));
                    // The app receives the live adList, which the next requestNativeModelAds
                    // clears.
                    listener.reqSuccess(adList);
                } else {

                    if (data.getMsg() != null) {
                        errorMsg = data.getMsg();
                    }

                    if (data.getCode() != null) {
                        errorCode = data.getCode();
                    }
                    listener.reqError(errorMsg);
                    nativeListener.error("getAD", errorMsg, "", errorCode);
                }
                break;
            case 1:
                Log.i("interface_time", "Native_Model_AD_switch：" + (System.currentTimeMillis() - startTime));
                switchData = new Gson().fromJson(CodecUtils.decode(response.toString()), SwitchData.class);
                if (switchData == null) {
                    return;
                }

                // Only an empty-string uuid triggers a generated id; a null one is stored as null.
                uuid = "".equals(switchData.getUuid()) ? UUID.randomUUID().toString().replaceAll("-", "") : switchData.getUuid();

                // Only code 200 proceeds to chooseAD. Otherwise missing msg or code fall back to
                // empty strings before reqError and the exception report.
                if ("200".equals(switchData.getCode())) {
                    chooseAD(switchData.getSource(), "", switchData.getSpareType(), switchData.getAppID(), switchData.getCodeZoneId(), Integer.valueOf(switchData.getAdNum()), switchData.getCodeScale());
                } else {

                    if (switchData.getMsg() != null) {
                        errorMsg = switchData.getMsg();
                    }

                    if (switchData.getCode() != null) {
                        errorCode = switchData.getCode();
                    }
                    listener.reqError(errorMsg);
                    nativeListener.error("switch", errorMsg, "", errorCode);
                }
                break;

        }
    }
}
