/*
 * Drives one rewarded-video flow that picks an ad network from a server "switch" response, with
 * one fallback network. loadAdVideo gates on the time since the last completed play and shows a
 * confirm dialog. Confirming sends requestSwitch, whose reply reaches onReqSuccess, which calls
 * chooseAD to start the matching loader. Loaders report back through rewardStateListener, which
 * stores the loaded ad or falls back to the spare network, and through rewardVideoListener, which
 * relays to the caller's SkipVideoADListener. show() then plays whichever stored ad matches the
 * current source tag.
 */
package com.bravonor.adsdk.Tools;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.bravonor.adsdk.BDAd.BdRewardVideo;
import com.bravonor.game.adsdk.Interface.RewardStateListener;
import com.bravonor.game.adsdk.Interface.RewardVideoADListener;
import com.bravonor.adsdk.Interface.SkipVideoADListener;
import com.bravonor.adsdk.Interface.SplashVideoListener;
import com.bravonor.game.adsdk.TTAd.TtRewardVideoAd;
import com.bravonor.game.adsdk.TXAd.TxRewardVideoAD;
import com.bravonor.game.adsdk.Utils.AdPrefs;
import com.bravonor.game.adsdk.Utils.CodecUtils;
import com.bravonor.game.adsdk.Utils.DateUtils;
import com.bravonor.game.adsdk.Utils.RequestBuilder;
import com.bravonor.game.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.loader.RewardVideoLoader;
import com.bravonor.game.adsdk.bean.SwitchData;
import com.bravonor.game.adsdk.net.AdHttpClient;
import com.bravonor.game.adsdk.center.AdCenter;
import com.pm.awesome.clean.ui.LoadingDialog;
import com.bravonor.adsdk.view.RewardDialog;
import com.bravonor.adsdk.view.SplashDialog;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.managers.GDTADManager;

import java.util.UUID;

public class KjVideoAD implements ReqCallBack {
    public Activity activity;
    public String codeZoneId;
    public RewardVideoAD qqRewardAd;
    public TTRewardVideoAd ttRewardAd;
    public RewardVideoAd baiduRewardAd;
    public String uuid;
    /**
     * Reset to 1 by requestSwitch and raised by one on each fallback, so it counts the attempts
     * within one switch response and travels with error reports as reqCount.
     */
    public int retryCount = 1;
    public SwitchData switchData;
    public SplashDialog splashDialog;
    public LoadingDialog loadingDialog;
    public RewardDialog rewardDialog;
    public String spareType;
    public String slotId;
    public String source;
    public SkipVideoADListener skipVideoListener;
    /**
     * Set once a video is cached and cleared after a full play, so confirming the dialog again
     * while a cached ad is waiting does not send a second switch request.
     */
    public boolean splashConfirmed = false;
    /**
     * Cleared at each loadAdVideo and set only by videoPlayComplete, so the reward dialog appears
     * on close only if the video was watched to the end.
     */
    public boolean playComplete = false;
    public KsRewardVideoAd ksRewardAd;

    public KjVideoAD(Activity activity, String slotId, SkipVideoADListener skipVideoListener) {
        this.activity = activity;
        this.slotId = slotId;
        this.skipVideoListener = skipVideoListener;

    }

    public RewardStateListener rewardStateListener = new RewardStateListener() {
        @Override
        public void show(String type, String reqCodeZoneId, String reqUuid) {
            sendVideoEvent("show", type, slotId, 0, "0", reqCodeZoneId, reqUuid);
        }

        @Override
        public void click(String type, String reqCodeZoneId, String reqUuid) {
            sendVideoEvent("click", type, slotId, 0, "0", reqCodeZoneId, reqUuid);
        }

        @Override
        public void error(String type, String data, String spareType, String appId, String code, int reqCount) {
            // Each failure is reported before any fallback, and the report carries the uuid from
            // the latest switch response.
            AdHttpClient.reportException(CodecUtils.encode(RequestBuilder.buildException(activity, "exception", slotId, type, data, appId, code, uuid, reqCount)), KjVideoAD.this);
            if (switchData != null) {
                retryCount++;
                // The failing source is passed as spareSource, so chooseAD skips re-initialising
                // an SDK that is already set up. For example, if "tt" fails with spare type "tx",
                // this runs chooseAD("tx", "tt", "", spareAppID, spareCodeZoneId, 2) after a first
                // attempt of 1, and GDT is initialised. An empty spare type matches no branch in
                // chooseAD, so nothing loads.
                chooseAD(spareType, type, "", switchData.getSpareAppID(), switchData.getSpareCodeZoneId(), reqCount + 1);
            }
            KjVideoAD.this.spareType = "";
        }

        @Override
        public void readyShow(boolean isReady, Object data, String source) {
            // Loaded ads are kept per source tag. show() picks one by the source field that
            // chooseAD set, so an ad stored under another tag is never shown.
            if (isReady) {
                if ("tt".equals(source)) {
                    ttRewardAd = (TTRewardVideoAd) data;
                } else if ("tx".equals(source)) {
                    qqRewardAd = (RewardVideoAD) data;
                } else if ("bd".equals(source)) {
                    baiduRewardAd = (RewardVideoAd) data;
                } else if ("ks".equals(source)) {
                    ksRewardAd = (KsRewardVideoAd) data;
                }
            }
        }
    };
    public RewardVideoADListener rewardVideoListener = new RewardVideoADListener() {
        @Override
        public void videoAdFailed(String data) {
            skipVideoListener.videoAdFailed(data);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void videoCached() {
            skipVideoListener.videoCached();
            splashConfirmed = true;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void videoLoadSuccess() {
            skipVideoListener.videoLoadSuccess();
        }

        @Override
        public void videoPlayComplete() {
            skipVideoListener.videoPlayComplete();
            // This timestamp is what loadAdVideo compares against to decide whether enough time
            // has passed for another video.
            AdPrefs.putLong(activity, "lastVideoShowTime", System.currentTimeMillis());
            splashConfirmed = false;
            playComplete = true;
        }

        @Override
        public void videoADShow() {
            skipVideoListener.videoADShow();
        }

        @Override
        public void videoAdClose() {
            skipVideoListener.videoAdClose();
            // The reward dialog is created in loadAdVideo, so it stays null until that method has
            // run.
            if(rewardDialog !=null&&playComplete){
                rewardDialog.show();
            }
        }

        @Override
        public void videoADClick() {
            skipVideoListener.videoADClick();
        }
    };

    public SplashVideoListener splashVideoListener = new SplashVideoListener() {
        @Override
        public void splashVideo(boolean isConfirm) {
            skipVideoListener.videoSureClick(isConfirm);
            if (isConfirm) {
                // Skips the request when a video is already cached, so the caller can show() it
                // directly.
                if (!splashConfirmed) {
                    // loadingDialog is created only in loadAdVideo, so this listener must not fire
                    // before that call.
                    loadingDialog.show();
                    requestSwitch();
                }
            }
        }
    };

    private void requestSwitch() {
        // Starts a fresh attempt count for the new switch request. Its reply comes back through
        // onReqSuccess or onReqFailed with type 1.
        retryCount = 1;
        AdHttpClient.requestSwitch(CodecUtils.encode(RequestBuilder.buildSwitch(activity, "switch", slotId, "rewardVideo", "")), KjVideoAD.this);
    }

    /**
     * Builds the event payload, encodes it with CodecUtils and posts it. This object receives the
     * reply too, but onReqSuccess ignores any type other than 1.
     */
    private void sendVideoEvent(String eventType, String posId, String slotId, int reqCount, String code, String codeZoneId, String spareType) {
        AdHttpClient.reportEvent(CodecUtils.encode(RequestBuilder.buildEvent(activity, eventType, slotId, reqCount, uuid, posId, "", codeZoneId, spareType, "")), KjVideoAD.this);
    }


    /**
     * Records the source and code zone for show() and for expiry errors, then constructs the
     * loader for that tag. Each loader gets the empty-spare value chooseAD is given, and for "tx",
     * "tt" and "ks" the SDK is initialised unless spareSource already names the same tag.
     */
    public void chooseAD(String source, String spareSource, String spareType, String appId, String codeZoneId, int reqCount) {
        this.codeZoneId = codeZoneId;
        this.source = source;
        if ("bd".equals(source)) {
            new BdRewardVideo(activity, rewardVideoListener, appId, codeZoneId, spareType, rewardStateListener, reqCount);
        } else if ("tx".equals(source)) {
            AdPrefs.putString(activity, "", appId);
            AdPrefs.putString(activity, "", codeZoneId);
            if (!spareSource.equals("tx")) {
                GDTADManager.getInstance().initWith(activity, appId);
            }
            new TxRewardVideoAD(activity, rewardVideoListener, appId, codeZoneId, spareType, rewardStateListener, reqCount);
        } else if ("tt".equals(source)) {
            AdPrefs.putString(activity, "", appId);
            AdPrefs.putString(activity, "", codeZoneId);
            if (!spareSource.equals("tt")) {
                TTAdSdk.init(activity, AdCenter.getInstance(activity).buildConfig(activity, appId));
            }
            new TtRewardVideoAd(activity, rewardVideoListener, codeZoneId, spareType, rewardStateListener, reqCount);
        } else if ("ks".equals(source)) {
            if (!spareSource.equals("ks")) {
                AdCenter.getInstance(activity).initKSSDK(activity, appId);
            }
            new RewardVideoLoader(activity, rewardVideoListener, codeZoneId, spareType, rewardStateListener, reqCount);
        }

    }

    public void loadAdVideo() {
        // Clears the flag left by the previous play, so its close does not trigger a reward here.
        playComplete = false;
        long spTime = AdPrefs.getLong(activity, "lastVideoShowTime");
        long nowTime = System.currentTimeMillis();
        // A stored value of zero falls back to an interval of 30 before it is passed to
        // DateUtils.isIntervalPassed.
        int result = AdPrefs.getInt(activity, "") == 0 ? 30 : AdPrefs.getInt(activity, "");
        if (DateUtils.isIntervalPassed(spTime, nowTime, result)) {
            if (splashDialog == null) {
                splashDialog = new SplashDialog(activity, splashVideoListener);
            }
            splashDialog.show();
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            if (rewardDialog == null) {
                rewardDialog = new RewardDialog(activity, null);
            }

        } else {
            // When the interval has not passed, the caller gets a failure whose message carries
            // the interval value, and no dialog is shown.
            rewardVideoListener.videoAdFailed("" + result + "" + "");
        }

    }


    @Override
    public void onReqFailed(int type, String error) {
        if (type == 1) {
            // A failed switch request has no server uuid, so a random 32-character hex id is made
            // for the error report.
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
            rewardStateListener.error("switch", error, "", "", "", retryCount);
            rewardVideoListener.videoAdFailed(error);
        }

    }

    @Override
    public void onReqSuccess(int type, Object data) {
        if (type == 1) {
            // The response body is decoded with CodecUtils first, then parsed as SwitchData with
            // Gson.
            switchData = new Gson().fromJson(CodecUtils.decode(data.toString()), SwitchData.class);
            if (switchData != null) {
                // A server uuid that is empty is replaced with a random dashless UUID, so events
                // and error reports in this attempt share a non-empty id.
                uuid = "".equals(switchData.getUuid()) ? UUID.randomUUID().toString().replaceAll("-", "") : switchData.getUuid();
                spareType = switchData.getSpareType();
                // Only code "200" starts the primary network, with retryCount as the attempt
                // number. Any other code goes to the error path, which may try the spare network.
                if ("200".equals(switchData.getCode())) {
                    source = switchData.getSource();
                    chooseAD(source, "", switchData.getSpareType(), switchData.getAppID(), switchData.getCodeZoneId(), retryCount);
                } else {
                    String code = "0";
                    String msg = "";
                    String spareType = "";
                    msg = switchData.getMsg() != null ? switchData.getMsg() : "";
                    code = switchData.getCode() != null ? switchData.getCode() : "0";
                    spareType = switchData.getSpareType() != null ? switchData.getSpareType() : "";
                    // The caller hears of the failure right away only when there is no spare type.
                    // Otherwise error() below hands over to the spare network and the caller waits
                    // for its outcome.
                    if ("".equals(spareType)) {
                        rewardVideoListener.videoAdFailed(msg);
                    }
                    rewardStateListener.error("switch", msg, spareType, "", code, retryCount);
                }

            }
        }

    }

    /**
     * Plays the ad stored for the current source and does nothing if none has been stored. Only
     * the "tx" branch checks for an ad that was already shown or has expired, and in that case it
     * routes to the error path.
     */
    public void show() {
        if ("tx".equals(source)) {
            if (qqRewardAd != null) {
                if (!qqRewardAd.hasShown()) {
                    long currentTime = SystemClock.elapsedRealtime();
                    // A one-second margin keeps an ad from being shown just before it expires.
                    // With an expire timestamp of 50000, an elapsedRealtime of 49500 is past the
                    // 49000 limit and takes the expired branch.
                    long effectiveTime = qqRewardAd.getExpireTimestamp() - 1000;
                    if (currentTime < effectiveTime) {
                        qqRewardAd.showAD();
                    } else {
                        //广告过期
                        if ("".equals(spareType)) {
                            rewardVideoListener.videoAdFailed("");
                        }
                        rewardStateListener.error("", "激励视频广告已过期，请再次请求广告后进行广告展示！", spareType, codeZoneId, "", retryCount);
                    }
                } else {
                    if ("".equals(spareType)) {
                        rewardVideoListener.videoAdFailed("");
                    }
                    rewardStateListener.error("", "此条广告已经展示过，请再次请求广告后进行广告展示！", spareType, codeZoneId, "", retryCount);
                }
            }
        } else if ("tt".equals(source)) {
            //穿山甲
            if (ttRewardAd != null) {
                ttRewardAd.showRewardVideoAd(activity);
            }
        } else if ("bd".equals(source)) {
            if (baiduRewardAd != null) {
                baiduRewardAd.show();
            }
        } else if ("ks".equals(source)) {
            if (ksRewardAd != null) {
                int screenOrientation = activity.getResources().getConfiguration().orientation;
                // In landscape, a config asks for landscape playback. In portrait, a null config
                // is passed, and any other orientation value shows nothing.
                if (screenOrientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                            .showLandscape(true)
                            .build();
                    ksRewardAd.showRewardVideoAd(activity, config);
                } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    ksRewardAd.showRewardVideoAd(activity, null);
                }
            }
        }
    }
}
