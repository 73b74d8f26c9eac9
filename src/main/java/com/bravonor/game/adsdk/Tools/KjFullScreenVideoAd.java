/*
 * Asks a server switch for a decision on a full-screen video slot as soon as it is built, then
 * loads an ad from the network the reply names. The ReqCallBack methods get the switch reply on
 * code 1, parse it into switchData, set requestUuid and pass the chosen source to chooseAD.
 * adStateListener turns show and click events into server reports. On an error it sends an
 * exception report and retries on the spare network. It also keeps the loaded TTFullScreenVideoAd,
 * so show() has an effect only after readyShow has stored one.
 */
package com.bravonor.game.adsdk.Tools;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.google.gson.Gson;
import com.bravonor.game.adsdk.Interface.KjFullScreenVideoAdInteractionListener;
import com.bravonor.game.adsdk.Interface.RewardStateListener;
import com.bravonor.game.adsdk.TTAd.TtFullScreenVideoAd;
import com.bravonor.game.adsdk.Utils.CodecUtils;
import com.bravonor.game.adsdk.Utils.RequestBuilder;
import com.bravonor.game.adsdk.Utils.AdPrefs;
import com.bravonor.game.adsdk.api.Interface.ReqCallBack;
import com.bravonor.game.adsdk.net.AdHttpClient;
import com.bravonor.game.adsdk.bean.SwitchData;
import com.bravonor.game.adsdk.center.AdCenter;

import java.util.UUID;

public class KjFullScreenVideoAd implements ReqCallBack {

     public String slotId;
     public Activity activity;
     public String requestUuid;
     public TTFullScreenVideoAd fullScreenAd;//TT全屏视频类
     public KjFullScreenVideoAdInteractionListener interactionListener;
     public SwitchData switchData;
     /**
      * Starts at 1 and goes up by one each time an error is handled while switchData is set. The
      * value is passed to the loaders and the exception reports.
      */
     public int retryCount=1;
     /**
      * Cleared to empty after every error.
      */
     public String spareType;


    public KjFullScreenVideoAd(Activity activity, String slotId, KjFullScreenVideoAdInteractionListener interactionListener) {
        this.activity = activity;
        this.slotId = slotId;
        this.interactionListener = interactionListener;
        // The request goes out from the constructor, so callbacks can arrive any time after
        // construction; the reply comes back through onReqSuccess or onReqFailed with code 1.
        String json = RequestBuilder.buildSwitch(activity, "switch",slotId,"fullscreenvideo","fullscreenvideo");
        String requestContent = CodecUtils.encode(json);
        AdHttpClient.requestSwitch(requestContent,this);
        // Set after the request is issued and used only to log the switch round-trip time in
        // onReqSuccess.
        requestTime = System.currentTimeMillis();
    }

    /**
     * Builds a report tagged with requestUuid, encodes it with CodecUtils and posts it through
     * AdHttpClient; any reply comes back to this object's ReqCallBack methods.
     */
    private void sendReport(String actionType, String adplatform, String adCodeZoneId, int secondAdType, String errorCode, String adType, String adAppID) {
        String json = RequestBuilder.buildReport(activity, actionType, adCodeZoneId, secondAdType, requestUuid, adplatform, "", adType,adAppID,"");
        String requestContent = CodecUtils.encode(json);
        AdHttpClient.reportEvent(requestContent, this);
    }

     public long requestTime;

     public RewardStateListener adStateListener = new RewardStateListener() {
        @Override
        public void show(String type,String appid,String codeid) {
            sendReport("show", type,slotId,0, "0",appid,codeid);
        }

        @Override
        public void click(String type,String appid,String codeid) {
            sendReport("click", type,slotId, 0,"0",appid,codeid);
        }

        @Override
        public void error(String type, String msg,String spareType,String appId,String codeId,int retryCount) {
            // The exception report goes out before any fallback, so a failure is reported even
            // when no switch reply exists yet.
            AdHttpClient.reportException(CodecUtils.encode(RequestBuilder.buildException(activity, "exception", slotId, type, msg,appId,codeId, requestUuid,retryCount)), KjFullScreenVideoAd.this);
            if (switchData!=null){
                KjFullScreenVideoAd.this.retryCount++;
                // Retries with the spare platform's app id and code zone id. The failing platform
                // is passed as spareAdType so chooseAD can skip reinitializing the same SDK, and
                // the count forwarded is this callback's retryCount plus one.
                chooseAD(spareType, type, "", switchData.getSpareAppID(), switchData.getSpareCodeZoneId(),retryCount + 1);
            }
            KjFullScreenVideoAd.this.spareType="";
        }

        @Override
        public void readyShow(boolean isReady, Object data, String spareType) {
            // Only a TT result is stored; ready data from other platforms is ignored, and show()
            // then does nothing.
            if (isReady && "tt".equals(spareType)) {
                fullScreenAd = (TTFullScreenVideoAd) data;
            }
        }

    };

    /**
     * Only the "tt" source starts a load here; any other adType, empty included, does nothing.
     */
    public  void chooseAD(String adType, String spareAdType, String spareType, String appid, String CodeID,int retryCount){
        if (!"".equals(adType) && !"".equals(adType)) {
            if ("".equals(adType)) {

            }else if ("tt".equals(adType)) {
                // Stores the app id and code id in AdPrefs, which onReqFailed reads back to load
                // without a switch reply.
                AdPrefs.putString(activity,"", appid);
                AdPrefs.putString(activity,"", CodeID);
                // TTAdSdk.init runs unless the failing platform was also TT; the first call passes
                // an empty spareAdType, so init runs then.
                if (!spareAdType.equals("tt")){
                    TTAdSdk.init(activity,AdCenter.getInstance(activity).buildConfig(activity,appid));
                }
                // The loader is not kept; it reports back only through interactionListener and
                // adStateListener.
                TtFullScreenVideoAd ttFullScreenVideoAd = new TtFullScreenVideoAd(activity, CodeID, spareType, interactionListener, adStateListener,retryCount);
            }
        }
    }


    @Override
    public void onReqFailed(int code, String msg) {
        switch (code){
            case 1:
                // No switch reply supplied a uuid, so one is generated for the reports.
                requestUuid = UUID.randomUUID().toString().replaceAll("-", "");
                // spareType is empty, so any retry inside error calls chooseAD with an empty
                // platform and loads nothing; in effect this only sends the exception report.
                adStateListener.error("switch", msg, "", "", "",retryCount);
                String appID = AdPrefs.getString(activity,"");
                // Falls back to the app id stored by an earlier chooseAD; without one, the
                // listener is told of the failure.
                if (!"".equals(appID)&&appID != null){
                    TTAdSdk.init(activity,AdCenter.getInstance(activity).buildConfig(activity,appID));
                    TtFullScreenVideoAd ttFullScreenVideoAd = new TtFullScreenVideoAd(activity, AdPrefs.getString(activity,""), "", interactionListener, adStateListener,retryCount);
                }else {
                    interactionListener.onFailed(msg);
                }

                break;
        }
    }

    @Override
    public void onReqSuccess(int code, Object response) {
        switch (code){
            case 1:
                Log.i("interface_time","FullVideo_switch："+(System.currentTimeMillis()-requestTime));
                Gson gson = new Gson();
                String string = response.toString();
                string = CodecUtils.decode(string);
                switchData= gson.fromJson(string, SwitchData.class);
                if (switchData!=null){
                    // The server's uuid is used unless it is empty, in which case a new one is
                    // generated.
                    if ("".equals(switchData.getUuid())) {
                        requestUuid = UUID.randomUUID().toString().replaceAll("-", "");
                    }else {
                        requestUuid = switchData.getUuid();
                    }
                    String spareType = "";
                    // A "200" code loads the primary source; any other code takes the error path
                    // below.
                    if ("200".equals(switchData.getCode())) {
                        chooseAD(switchData.getSource(), "", switchData.getSpareType(), switchData.getAppID(), switchData.getCodeZoneId(),retryCount);
                    } else {
                        String msg="";
                        String errorStatus="0";
                        if (switchData.getMsg()!=null){
                            msg = switchData.getMsg();
                        }
                        if (switchData.getCode()!=null){
                            errorStatus =switchData.getCode();
                        }
                        if (switchData.getSpareType()!=null){
                            spareType = switchData.getSpareType() ;
                        }
                        // The listener is told of the failure only when there is no spare network;
                        // otherwise the error call below retries on the spare one.
                        if ("".equals(spareType)){
                            interactionListener.onFailed(msg);
                        }
                        adStateListener.error("switch", msg, spareType, "", errorStatus,retryCount);
                    }
                }
                break;
        }
    }

    public void show(){
        if (fullScreenAd!=null){
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }

}
