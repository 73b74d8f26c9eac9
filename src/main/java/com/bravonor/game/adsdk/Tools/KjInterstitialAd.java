package com.bravonor.game.adsdk.Tools;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.bravonor.game.adsdk.Interface.AdState;
import com.bravonor.game.adsdk.Interface.AdStateListener;
import com.bravonor.game.adsdk.Interface.InterstitialListener;
import com.bravonor.game.adsdk.Interface.KjInterstitialADListener;
import com.bravonor.game.adsdk.TTAd.TtInterstitialAd;
import com.bravonor.game.adsdk.TXAd.TxInterstitialAd;
import com.bravonor.game.adsdk.Utils.AdSettings;
import com.bravonor.game.adsdk.Utils.CodecUtils;
import com.bravonor.game.adsdk.Utils.RequestBuilder;
import com.bravonor.game.adsdk.Utils.AdPrefs;
import com.bravonor.game.adsdk.api.Interface.ReqCallBack;
import com.bravonor.game.adsdk.net.AdHttpClient;
import com.bravonor.game.adsdk.bean.AdData;
import com.bravonor.game.adsdk.bean.AdResponse;
import com.bravonor.game.adsdk.bean.SwitchData;
import com.bravonor.game.adsdk.center.AdCenter;
import com.bravonor.game.adsdk.view.interstitial;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.comm.managers.GDTADManager;

import java.util.UUID;

public class KjInterstitialAd implements ReqCallBack {
     public KjInterstitialADListener adListener;
     public Activity activity;
     public String slotId;
     public String requestUuid;
     public AdResponse adResponse;
     public String adUuid;
     public interstitial interstitialAd;//自有类
     public TTNativeExpressAd expressAd;//TT模板自渲染
     public UnifiedInterstitialAD unifiedAd;//GDT
     /**
      * Handed to the own-ad view. It sets adReady, which showAd() resets.
      */
     public AdState adReadyCallback = new AdState() {
        @Override
        public void isReady() {//自有是否加载完成的回调，
            adReady = true;
        }
    };
     public boolean adReady;
     public String spareType;
     public SwitchData switchData;
    /**
     * Starts empty, so a showAd() before any chooseAD matches no case and only clears state.
     */
    public String adType="";
    public int retryCount=1;
    /**
     * Used only by the TT loader.
     */
    public int adWidth,adHeight;

    public KjInterstitialAd(Activity activity, String slotId,int adWidth,int adHeight,int typeM, KjInterstitialADListener adListener) {
        this.activity = activity;
        this.slotId = slotId;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        this.adListener = adListener;
        // AdSettings.type is assigned through the class, so the value from the most recently built
        // instance applies everywhere.
        AdSettings.type = typeM;
    }

    public void chooseAD(String adType, String spareAdType, String spareType, String appid, String CodeID,int retryCount) {
       // Recorded so showAd() knows which ad field to use.
       this.adType = adType;
        if ("kj".equals(adType)) {
            // The own ad is requested from the server; the reply arrives in onReqSuccess with code
            // 0.
            AdHttpClient.requestAd(CodecUtils.encode(RequestBuilder.buildAdRequest(activity, "inScreen", slotId)), this);
        } else if (!"".equals(adType)) {
            if ("tx".equals(adType)) {
                // Stores the TX app id and code id in AdPrefs; the TT branch stores nothing.
                AdPrefs.putString(activity,"", appid);
                AdPrefs.putString(activity,"", CodeID);
                // The GDT manager is initialized unless the failing platform was also TX; the
                // first call passes an empty spareAdType, so it runs then.
                if (!spareAdType.equals("tx")){
                    GDTADManager.getInstance().initWith(activity,appid);
                }
                // Loaders are not kept; they report back only through the listeners passed in.
                TxInterstitialAd txInterstitialAd = new TxInterstitialAd(activity, appid, CodeID, spareType, adListener,interstitialListener, adStateListener,retryCount);
            }else if ("tt".equals(adType)) {
                if (!spareAdType.equals("tt")){
                    TTAdSdk.init(activity,AdCenter.getInstance(activity).buildConfig(activity,appid));
                }
                TtInterstitialAd ttFullScreenVideoAd = new TtInterstitialAd(activity,adListener, CodeID, spareType, interstitialListener, adStateListener,retryCount,adWidth,adHeight);
            }
        }
    }

    public void loadAd() {
        // Reset on every load so the retry count starts fresh for each new request cycle.
        retryCount=1;
        String json = RequestBuilder.buildSwitch(activity, "gameSwitch",slotId,"inScreen","inScreen");
        String requestContent = CodecUtils.encode(json);
        AdHttpClient.requestSwitch(requestContent,this);
        requestTime = System.currentTimeMillis();
    }

    private void sendReport(String actionType, String adplatform, String adCodeZoneId, int secondAdType, String errorCode, String adType, String adAppID) {
        // Tagged with adUuid, which comes from the switch reply or is generated when none is
        // given.
        String json = RequestBuilder.buildReport(activity, actionType, adCodeZoneId, secondAdType, adUuid, adplatform, "", adType,adAppID,"");
        String requestContent = CodecUtils.encode(json);
        AdHttpClient.reportEvent(requestContent, this);
    }

    //开始请求时间
     public long requestTime;

     public InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void readyShow(boolean isReady, Object data, String type) {
            // A not-ready result is ignored. For "gg" nothing is stored, but onReady still fires.
            if (isReady) {
                if ("tt".equals(type)) {
                    expressAd = (TTNativeExpressAd) data;
                } else if ("tx".equals(type)) {
                    unifiedAd = (UnifiedInterstitialAD) data;
                } else if ("gg".equals(type)) {

                }
                adListener.onReady();
            }
        }

    };


     public AdStateListener adStateListener = new AdStateListener() {
        @Override
        public void show(String adPlatform, String appId, String codeId) {
            sendReport("show", adPlatform,slotId,0,"0",appId,codeId);
        }

        @Override
        public void click(String adPlatform,String appId,String codeId) {
            sendReport("click",adPlatform, slotId,0,"0",appId,codeId);
        }

        @Override
        public void error(String type, String msg,String spareType,String appId,String codeId,int retryCount) {
            // The exception report goes out before any fallback, so a failure is reported even
            // when no switch reply exists.
            AdHttpClient.reportException(CodecUtils.encode(RequestBuilder.buildException(activity, "exception", slotId, type, msg,appId,codeId, adUuid,retryCount)), KjInterstitialAd.this);
            if (switchData!=null){
                KjInterstitialAd.this.retryCount++;
                // Retries with the spare platform's ids. The failing platform is passed as
                // spareAdType so chooseAD can skip reinitializing that SDK, and the count
                // forwarded is this callback's retryCount plus one.
                chooseAD(spareType, type, "", switchData.getSpareAppID(), switchData.getSpareCodeZoneId(),retryCount + 1);
            }
            KjInterstitialAd.this.spareType="";
        }


    };

    /** Whether an ad of the chosen network is loaded and waits for showAd(). */
    public boolean isReady() {
        // True as soon as any one of the three ad sources has a loaded ad.
        return adReady || expressAd != null || unifiedAd != null;
    }

    public void showAd() {
        // dispatch on the platform that chooseAD selected
        switch (adType.hashCode()) {
            case 3423:
                if (adType.equals("kj") && interstitialAd != null) {
                    interstitialAd.show();
                    adListener.onAdShow();
                    // Only the own ad calls onAdShow and sends its show report from here.
                    sendReport("show", "", slotId, adResponse.getAdId(), adResponse.getUuid(), requestUuid, "inScreen");
                }
                break;
            case 3716:
                if (adType.equals("tx") && unifiedAd != null) {
                    unifiedAd.show(activity);
                }
                break;
            case 3712:
                if (adType.equals("tt") && expressAd != null) {
                    expressAd.showInteractionExpressAd(activity);
                }
                break;
        }
        // Cleared after every call, whether or not anything was shown, so a loaded ad is shown at
        // most once and isReady() stays false until a new load completes.
        adReady = false;
        interstitialAd = null;
        expressAd = null;
        unifiedAd = null;
    }



    @Override
    public void onReqFailed(int code, String msg) {
        switch (code) {
            case 0:
                // Code 0 means the own-ad request failed. The listener is told only when no spare
                // network exists, then the error call reports it and may retry.
                Log.i("return","get_f:"+msg);
                if ("".equals(spareType)) {
                    adListener.onFailed(msg);
                }
                adStateListener.error("", msg,spareType,"", switchData.getCode(),retryCount);
                break;
            case 1:
                Log.i("return","switch_f:"+msg);
                // Code 1 means the switch request failed. No uuid was supplied, so one is
                // generated, and the listener is told of the failure directly.
                adUuid = UUID.randomUUID().toString().replaceAll("-", "");
                Log.i("ADstate","make_uuid2："+adUuid);
                adStateListener.error("", msg, "", "","",retryCount);
                adListener.onFailed(msg);
                break;
        }
    }

    @Override
    public void onReqSuccess(int code, Object response) {
        switch (code) {
            case 0:
                Gson gson = new Gson();
                String string = response.toString();
                string = CodecUtils.decode(string);
                AdData adData = gson.fromJson(string, AdData.class);
                // An unparsable reply returns quietly without notifying the listener.
                if (adData==null){
                    return;
                }
                if ("200".equals(adData.getCode())) {
                    // The first bean is taken as the ad. The view gets adReadyCallback, so it can
                    // set adReady once it has loaded.
                    adResponse = (AdResponse) adData.getBeanList().get(0);
                    interstitialAd = new interstitial(activity, adListener, adReadyCallback, adStateListener,spareType,slotId,adUuid, adResponse,retryCount);
                } else {
                    String msg="";
                    String errorStatus="";
                    if (adData.getMsg()!=null){
                        msg = adData.getMsg();
                    }
                    if (adData.getCode()!=null){
                        errorStatus =adData.getCode();
                    }
                    // Same rule as the failure path: the listener is told only without a spare
                    // network, and the error call below retries on the spare one.
                    if ("".equals(spareType)) {
                        adListener.onFailed(msg);
                    }
                    adStateListener.error("getAD", msg, spareType, "", errorStatus,retryCount);
                }
                break;
            case 1:
                Log.i("interface_time","interstitial_switch："+(System.currentTimeMillis()-requestTime));
                gson = new Gson();
                string = response.toString();
                string = CodecUtils.decode(string);
                switchData= gson.fromJson(string, SwitchData.class);
                if (switchData==null){
                    return;
                }
                if (("").equals(switchData.getUuid())) {
                    adUuid = UUID.randomUUID().toString().replaceAll("-", "");
                }else {
                    adUuid = switchData.getUuid();
                }
                 // The field is set from the reply here, so the code 0 paths can decide later
                 // whether to notify the listener.
                 spareType = switchData.getSpareType();
                if ("200".equals(switchData.getCode())) {
                    chooseAD(switchData.getSource(), "", switchData.getSpareType(), switchData.getAppID(), switchData.getCodeZoneId(), retryCount);
                } else {
                    String msg="";
                    String errorStatus="";
                    // This local shadows the field, so a null spare type becomes empty only within
                    // this branch.
                    String spareType="";
                    if (switchData.getMsg()!=null){
                        msg = switchData.getMsg();
                    }
                    if (switchData.getCode()!=null){
                        errorStatus =switchData.getCode();
                    }
                    if (switchData.getSpareType()!=null){
                        spareType = switchData.getSpareType() ;
                    }
                    if ("".equals(spareType)) {
                        adListener.onFailed(msg);
                    }
                    adStateListener.error("switch", msg, spareType, "", errorStatus,retryCount);
                }
                break;
        }
    }
}
