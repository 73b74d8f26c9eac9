/*
 * Loads com.qq.e unified native ads for one zone and can fall back to a spare slot named by the
 * server. loadAD stores the count and sends the switch call. Its reply, or its failure, leads to
 * loadNativeUnifiedAd, which builds a NativeUnifiedAD, applies stored video settings and calls
 * loadData. Loaded items are wrapped in NativeUnifiedData and sent to the app. A no-ad result goes
 * through nativeListener.error, which reports the exception and retries with the spare app and
 * code zone ids from the switch reply.
 */
package com.bravonor.game.adsdk.Tools;

import android.app.Activity;

import com.google.gson.Gson;
import com.bravonor.game.adsdk.Interface.NativeUnifiedAdData;
import com.bravonor.game.adsdk.Interface.NativeUnifiedLinstener;
import com.bravonor.game.adsdk.Interface.NativeUnifiedListener;
import com.bravonor.game.adsdk.TXAd.NativeUnifiedData;
import com.bravonor.game.adsdk.Utils.AdPrefs;
import com.bravonor.game.adsdk.Utils.CodecUtils;
import com.bravonor.game.adsdk.Utils.RequestBuilder;
import com.bravonor.game.adsdk.api.Interface.ReqCallBack;
import com.bravonor.game.adsdk.net.AdHttpClient;
import com.bravonor.game.adsdk.bean.SwitchData;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BravonorNativeUnifiedAD implements ReqCallBack {
    public Activity activity;
    public String zoneId;
    public NativeUnifiedLinstener listener;

    public NativeUnifiedAD nativeUnifiedAd;
    /**
     * Count passed to loadData; loadAD sets it, and the fallback load reuses it.
     */
    public int adCount = 0;
    /**
     * Attempt counter sent with exception reports. loadAD resets it to 1 and each fallback adds
     * one.
     */
    public int retryIndex = 1;
    public SwitchData switchData;
    public String uuid;
    public String lastSource;

    public String source;

    /**
     * A null or 0 value leaves the SDK default. The setters below only store values, and
     * applyVideoConfig copies them onto the next NativeUnifiedAD built, so they must be set before
     * loadAD to affect that load.
     */
    public DownAPPConfirmPolicy downAppPolicy = null;
    public int videoPlayPolicy = 0;
    public int videoContainerRender = 0;
    public int minVideoDuration = 0;
    public int maxVideoDuration = 0;

    public BravonorNativeUnifiedAD(Activity activity, String zoneId, NativeUnifiedLinstener listener) {
        this.activity = activity;
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        this.adCount = count;
        System.currentTimeMillis();
        retryIndex = 1;
        AdHttpClient.getSwitch(CodecUtils.encode(RequestBuilder.buildSwitchParams(activity, "switch", zoneId, "", "")), this);
    }


    /**
     * Acts only on source tx. Any other source, including the empty spareSource passed on
     * fallback, loads nothing, which ends the retry chain.
     */
    public void chooseAD(String source, String id, String spareSource, String sparAId, String spareId, int adNum) {
        if ("tx".equals(source)) {
            // The ids are saved so onReqFailed can load without a switch reply.
            AdPrefs.put(activity, "", sparAId);
            AdPrefs.put(activity, "", spareId);

            loadNativeUnifiedAd(sparAId, spareId, spareSource, adNum);
        }
    }
    private void applyVideoConfig() {
        if (downAppPolicy != null) {
            nativeUnifiedAd.setDownAPPConfirmPolicy(downAppPolicy);
        }

        if (videoPlayPolicy != 0) {
            nativeUnifiedAd.setVideoPlayPolicy(videoPlayPolicy);
        }

        if (videoContainerRender != 0) {
            nativeUnifiedAd.setVideoADContainerRender(videoContainerRender);
        }

        if (minVideoDuration != 0) {
            nativeUnifiedAd.setMinVideoDuration(minVideoDuration);
        }

        if (maxVideoDuration != 0) {
            nativeUnifiedAd.setMaxVideoDuration(maxVideoDuration);
        }
    }

    /**
     * The first argument receives the app id and id the position id. Every call builds a new
     * NativeUnifiedAD that replaces the previous one.
     */
    private void loadNativeUnifiedAd(String source, String id, String spareSource, int adNum) {
        if (nativeUnifiedAd != null) {
            nativeUnifiedAd = null;
        }
        nativeUnifiedAd = new NativeUnifiedAD(activity, source, id, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> adList) {
                List<NativeUnifiedAdData> list = new ArrayList<>();

                for (int i = 0; i < adList.size(); i++) {
                    // Each item records the position id and adNum, which is the attempt index
                    // passed down through chooseAD, and gets its own 32-character id for reports.
                    NativeUnifiedData data = new NativeUnifiedData(adList.get(i), id, adNum);
                    data.setListener(nativeListener);
                    data.setNative_uuid(UUID.randomUUID().toString().replaceAll("-", ""));
                    list.add(data);
                }
                listener.onADLoaded(list);
            }

            @Override
            public void onNoAD(AdError adError) {
                // When the spare source is tx, the app is not told yet, because error below starts
                // the spare load; otherwise the app gets onNoAD now.
                if (!"tx".equals(spareSource)) {
                    listener.onNoAD(adError.getErrorCode(), adError.getErrorMsg());
                }
                nativeListener.error("", adError.getErrorMsg(), spareSource, id, adError.getErrorCode() + "", retryIndex);

            }
        });
        // Settings are applied after construction and before loadData so that they affect this
        // request.
        applyVideoConfig();
        nativeUnifiedAd.loadData(adCount);
    }

    public NativeUnifiedListener nativeListener = new NativeUnifiedListener() {
        @Override
        public void show(String adId, String address, String l, String m) {
            // The listener's adId becomes the event source, zoneId the event adId, and its address
            // argument fills the native-uuid slot; backup is 0 and address "0".
            reportEvent("show", adId, zoneId, 0, "0", address, l, m);
        }

        @Override
        public void click(String adId, String address, String l, String m) {
            reportEvent("click", adId, zoneId, 0, "0", address, l, m);
        }

        @Override
        public void error(String adId, String s, String spareSource, String adType, String errorCode, int index) {
            AdHttpClient.reportException(CodecUtils.encode(RequestBuilder.buildExceptionParams(activity, "exception", zoneId, adId, s, adType, errorCode, uuid, index)), BravonorNativeUnifiedAD.this);

            // fall back to the spare ad slot from the switch response
            if (switchData != null) {
                retryIndex++;
                chooseAD(spareSource, adId, "", switchData.getSpareAppID(), switchData.getSpareCodeZoneId(), index + 1);
            }

            lastSource = "";
        }
    };

    private void sendEvent(String status, String source, String adId, int backup, String address, String nativeUuid, String l, String m) {

        AdHttpClient.reportEvent(CodecUtils.encode(RequestBuilder.buildEventParams(activity, status, adId, backup, uuid, source, "", nativeUuid, l, m)), this);
    }


    private void reportEvent(String status, String source, String adId, int backup, String address, String nativeUuid, String appId, String token) {
        sendEvent(status, source, adId, backup, address, nativeUuid, appId, token);
    }


    @Override
    public void onReqFailed(int requestType, String response) {
        // Only switch failures are handled; failed reports are ignored. After reporting, the ad
        // loads from the ids saved in AdPrefs by an earlier chooseAD, with an empty spareSource so
        // a no-ad result reaches the app. If an earlier switch reply is still held, error also
        // tries its spare slot.
        if (requestType == 1) {
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
            nativeListener.error("switch", response, "", "", "", retryIndex);
            loadNativeUnifiedAd(AdPrefs.get(activity, ""), AdPrefs.get(activity, ""), "", retryIndex);
        }
    }

    @Override
    public void onReqSuccess(int requestType, Object response) {
        String errorMsg = "";
        String errorCode = "0";
        String spareSource = "";
        if (requestType == 1) {
            switchData = new Gson().fromJson(CodecUtils.decode(response.toString()), SwitchData.class);
            if (switchData == null) {
                return;
            }

            // Only an empty-string uuid triggers a generated id; a null one is stored as null.
            uuid = "".equals(switchData.getUuid()) ? UUID.randomUUID().toString().replaceAll("-", "") : switchData.getUuid();

            switchData.getSpareType();

            // On 200 the reply's source is stored, and the primary ids load with the current
            // attempt index.
            if ("200".equals(switchData.getCode())) {
                source = switchData.getSource();
                chooseAD(source, "", switchData.getSpareType(), switchData.getAppID(), switchData.getCodeZoneId(), retryIndex);
            } else {
                if (switchData.getMsg() != null) {
                    errorMsg = switchData.getMsg();
                }

                if (switchData.getCode() != null) {
                    errorCode = switchData.getCode();
                }

                if (switchData.getSpareType() != null) {
                    spareSource = switchData.getSpareType();
                }

                // Without a 200, the app hears onNoAD only when the spare is not tx. error then
                // starts the spare load through chooseAD when it is.
                if (!"tx".equals(spareSource)) {
                    listener.onNoAD(0, errorMsg);
                }
                nativeListener.error("switch", errorMsg, spareSource, "", errorCode, retryIndex);
            }

        }

    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy dAPPConfirmPolicy) {
        this.downAppPolicy = dAPPConfirmPolicy;
    }

    public void setVideoPlayPolicy(int i) {
        this.videoPlayPolicy = i;
    }

    public void setVideoADContainerRender(int i) {
        this.videoContainerRender = i;
    }

    public void setMinVideoDuration(int i) {
        this.minVideoDuration = i;
    }

    public void setMaxVideoDuration(int i) {
        this.maxVideoDuration = i;
    }

}
