/*
 * Runs one banner placement. The constructor asks the server which ad source to use; the switch
 * reply goes to chooseAD, which builds a BannerAd view for the "kj" source or starts a "tx" or
 * "tt" SDK banner. For "kj", an ad is requested only once the view passes isViewCovered while the
 * activity has focus, and the returned AdResponse is pushed into the BannerAd, which reports show,
 * click and error back through stateListener. Each error is sent to the server, and while
 * switchData is known and spareType is non-empty, chooseAD runs again with the spare source. uuid,
 * switchData, spareType and adResponse are shared by all these callbacks, so the switch reply must
 * arrive before ad events are reported.
 */
package com.bravonor.game.adsdk.Tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.bravonor.game.adsdk.Interface.AdStateListener;
import com.bravonor.game.adsdk.Interface.BannerAdListener;
import com.bravonor.game.adsdk.TTAd.TtBannerAd;
import com.bravonor.game.adsdk.TXAd.TxBannerAd;
import com.bravonor.game.adsdk.Utils.AdPrefs;
import com.bravonor.game.adsdk.Utils.AdSettings;
import com.bravonor.game.adsdk.Utils.CodecUtils;
import com.bravonor.game.adsdk.Utils.RequestBuilder;
import com.bravonor.game.adsdk.Utils.download;
import com.bravonor.game.adsdk.activity.AppActivity;
import com.bravonor.game.adsdk.api.Interface.ReqCallBack;
import com.bravonor.game.adsdk.net.AdHttpClient;
import com.bravonor.game.adsdk.bean.AdData;
import com.bravonor.game.adsdk.bean.AdResponse;
import com.bravonor.game.adsdk.bean.FileInfo;
import com.bravonor.game.adsdk.bean.SwitchData;
import com.bravonor.game.adsdk.center.AdCenter;
import com.qq.e.comm.managers.GDTADManager;

import java.util.UUID;

public class Banner implements ReqCallBack {


    public Activity activity;
    public String zoneId;
    public BannerAdListener adListener;

    /**
     * Spare source named in the switch reply; while it is non-empty, failures are kept from
     * adListener.onFailed and stateListener.error falls back to it.
     */
    public String spareType;

    /**
     * Reset to 1 by bannerAdSwitch and raised by one on each fallback.
     */
    public int retryCount = 1;

    /**
     * Taken from the switch reply, or a random 32-character hex string (a UUID without dashes)
     * when the reply's uuid is empty or the switch request fails; it is attached to every event
     * report.
     */
    public String uuid;

    public BannerAd bannerAd;

    public SwitchData switchData;
    public AdResponse adResponse;

    // Checks every two seconds until the banner is on screen, then requests the ad
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only one posted; each failed check reposts it, so polling runs
            // every 2000 ms until the check passes or the activity is destroyed.
            if (msg.what == 0) {
                if (!activity.isDestroyed()){
                    Log.i("state_banner", "show3" + isViewCovered(bannerAd));
                    if (activity.hasWindowFocus()&&isViewCovered(bannerAd)) {
                        Log.i("state_banner", "show4");
                        requestBanner();
                    } else {
                        handler.sendEmptyMessageDelayed(0, 2000);
                    }
                }
            }
        }
    };
    /**
     * An empty s means the self-served "kj" ad, reported with adResponse's id and uuid; a
     * non-empty s is sent as the sdkType with id 0 and an empty resource id, and a null s is
     * ignored.
     */
    public AdStateListener stateListener = new AdStateListener() {
        @Override
        public void click(String s, String c, String d) {
            if (s != null) {
                if ("".equals(s)) {
                    report("click", "", zoneId, adResponse.getAdId(), adResponse.getUuid(), c, d);
                    // An isDownApp of "1" starts a download of the click URL with zero sizes; any
                    // other value opens AppActivity on the click URL and title.
                    if ("1".equals(adResponse.isDownApp())) {
                        FileInfo info = new FileInfo(
                                adResponse.getAdId(),
                                adResponse.getClickUrl(),
                                adResponse.getAppName(),
                                0L,
                                0L,
                                adResponse.getTargetPack()
                        );
                        download.down(activity, info);
                    } else {
                        Intent intent = new Intent(activity, AppActivity.class);
                        intent.putExtra("bravonor_adUrl", adResponse.getClickUrl());
                        intent.putExtra("bravonor_adTitle", adResponse.getTitle());
                        activity.startActivity(intent);
                    }
                } else {
                    report("click", s, zoneId, 0, "", c, d);
                }

            }

        }

        @Override
        public void show(String s, String c, String d) {
            if (s != null) {
                if ("".equals(s)) {
                    Log.i("state_banner", "show1" + isViewCovered(bannerAd));
                    Log.i("state_banner", "show2");
                    report("show", "", zoneId, adResponse.getAdId(), adResponse.getUuid(), c, d);
                } else {
                    report("show", s, zoneId, 0, "", c, d);
                }
            }
        }

        @Override
        public void error(String lastValue, String value, String code, String adId, String uuid, int retryCount) {
            // Every error reaches the server before any fallback is tried.
            AdHttpClient.sendException(CodecUtils.encode(RequestBuilder.buildExceptionParams(activity, "exception", zoneId, lastValue, value, adId, uuid, Banner.this.uuid, retryCount)), Banner.this);
            // Fall back to the spare ad source once
            if (switchData != null && !"".equals(spareType)) {
                Banner.this.retryCount++;
                // Inside this method, retryCount is the parameter, which shadows the field, so the
                // spare attempt gets the reporter's count plus one. lastValue becomes chooseAD's
                // spareType: with error("", info, "tt", ...), chooseAD("tt", "", "", spareAppID,
                // spareCodeZoneId, n + 1) runs and initialises the TT SDK with the spare app id.
                Banner.this.chooseAD(code, lastValue, "", switchData.getSpareAppID(), switchData.getSpareCodeZoneId(), retryCount + 1);
            }
            // Clearing spareType stops further fallbacks, and lets later failures reach
            // adListener.onFailed.
            spareType = "";

        }
    };

    private void requestBanner() {
        // The reply is parsed as AdData in the case-0 branches of onReqSuccess and onReqFailed.
        AdHttpClient.requestAd(CodecUtils.encode(RequestBuilder.buildAdParams(activity, "banner", zoneId)), Banner.this);
    }


    /**
     * The width goes into a static setting that every banner shares. The switch request starts at
     * once, so adListener must already be usable.
     */
    public Banner(Activity activity, String zoneId, int width, BannerAdListener adListener) {
        this.activity = activity;
        this.zoneId = zoneId;
        this.adListener = adListener;
        AdSettings.bannerWidth = width;
        bannerAdSwitch();

    }

    /**
     * Returns the child's position, or getChildCount() when the child is absent; in the absent
     * case the sibling scan in isViewCovered finds nothing at that level.
     */
    private int indexOfChild(View child, ViewGroup group) {
        int i = 0;
        while (true) {
            if (i >= group.getChildCount()) {
                return i;
            }
            if (group.getChildAt(i) == child) {
                return i;
            }
            i++;
        }
    }


    public void bannerAdSwitch() {
        // The switch reply arrives in case 1 of onReqSuccess or onReqFailed.
        retryCount = 1;
        AdHttpClient.requestSwitch(CodecUtils.encode(RequestBuilder.buildSwitchParams(activity, "gameSwitch", zoneId, "banner", "banner")), Banner.this);

    }


    /**
     * "kj" builds the self-served view. "tx" and "tt" store the ids and create an SDK banner, and
     * skip SDK initialisation only when spareType already names that source. doName becomes the
     * ad's spareType, and any other keyType does nothing.
     */
    public void chooseAD(String keyType, String spareType, String doName, String appID, String codeZoneID, int retryCount) {
        if ("kj".equals(keyType)) {
            if (!activity.isFinishing()) {
                bannerAd = new BannerAd(activity, zoneId, doName, adListener, retryCount);
                bannerAd.setBannerListener(stateListener);
                // The view is handed to the game before the request, so it can be attached and
                // measured before the visibility check.
                adListener.AdView(bannerAd);
                if (activity.hasWindowFocus() && isViewCovered(bannerAd)) {
                    requestBanner();
                } else {
                    handler.sendEmptyMessageDelayed(0, 2000);
                }
            }

        } else {
            if ("tx".equals(keyType)) {
                AdPrefs.putString(activity, "", appID);
                AdPrefs.putString(activity, "", codeZoneID);
                if (!spareType.equals("tx")) {
                    GDTADManager.getInstance().initWith(activity, appID);
                }
                new TxBannerAd(activity, appID, codeZoneID, doName, adListener, stateListener, retryCount);
            } else if ("tt".equals(keyType)) {
                if (!spareType.equals("tt")) {
                    TTAdSdk.init(activity, AdCenter.getInstance(activity).buildConfig(activity, appID));
                }
                new TtBannerAd(activity, codeZoneID, doName, adListener, stateListener, retryCount);
            }

        }

    }


    public boolean getVisible(View v) {
        Rect rect = new Rect();
        boolean localVisibleRect = v.getLocalVisibleRect(rect);
        // For example, a banner measured at 100 px with only 60 px in its local visible rect
        // returns false.
        if (!localVisibleRect || rect.height() < v.getMeasuredHeight()) {
            return false;
        }
        return true;
    }


    // Walks up the hierarchy; true once a later sibling exists and the view's visible rect spans its full height
    public boolean isViewCovered(View rootView) {
        Rect rootViewRect = new Rect();
        View view = rootView;
        while (true) {
            // Reaching a parent that is not a ViewGroup ends the climb with false, so a view with
            // no later sibling at any level keeps the handler polling.
            if (!(view.getParent() instanceof ViewGroup)) {
                break;
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = indexOfChild(view, parent);
            int i = index + 1;
            while (true) {
                if (i >= parent.getChildCount()) {
                    break;
                }
                Rect rect = new Rect();
                rootView.getGlobalVisibleRect(rect);
                parent.getChildAt(i).getGlobalVisibleRect(new Rect());
                // Only the banner's own global rect is compared: a 150 px banner with 150 px
                // visible and one later sibling returns true, while 100 px visible moves on to the
                // next sibling and then up a level.
                if (rect.height() >= rootView.getMeasuredHeight()) {
                    return true;
                }
                i++;
            }
            view = parent;
        }
        return false;
    }

    private void report(String tag, String sdkType, String zoneId, int sdkId, String adResId, String sdkCode, String code) {
        // The event carries the uuid field rather than adResId, so it depends on the switch reply
        // having set uuid.
        AdHttpClient.sendEvent(CodecUtils.encode(RequestBuilder.buildEventParams(activity, tag, zoneId, sdkId, uuid, sdkType, "", sdkCode, code, "")), this);
    }

    @Override
    public void onReqFailed(int loadURL, String info) {
        switch (loadURL) {
            case 0:
                // A failed ad request before any switch reply is ignored; otherwise the spare type
                // is passed as the error's code, which drives the fallback.
                if (switchData == null) {
                    return;
                }
                if ("".equals(spareType)){
                    adListener.onFailed(info);
                }
                stateListener.error("",info,switchData.getSpareType(),"",switchData.getCode(),retryCount);
                break;
            case 1:
                Log.i("return", "switch_f:" + info);
                // A fresh uuid is made so the exception report has one; no fallback runs while
                // switchData is still null.
                uuid = UUID.randomUUID().toString().replaceAll("-", "");
                stateListener.error("",info,"","","",retryCount);
                adListener.onFailed(info);
                break;
            default:
                return;
        }
    }

    @Override
    public void onReqSuccess(int loadURL, Object info) {
        switch (loadURL) {
            case 0:
                // The body is decoded and then parsed; a null result is dropped without any
                // callback.
                AdData adData = new Gson().fromJson(CodecUtils.decode(info.toString()), AdData.class);
                if (adData == null) {
                    return;
                }
                if ("200".equals(adData.getCode())) {
                    // Only the first bean is used, and bannerAd must already exist from the "kj"
                    // branch of chooseAD.
                    adResponse = (AdResponse) adData.getBeanList().get(0);
                    bannerAd.setAdResponse(adResponse);
                } else {
                    String msg = adData.getMsg() != null ? adData.getMsg() : "";
                    String code = adData.getCode() != null ? adData.getCode() : "";
                    if ("".equals(spareType)){
                        adListener.onFailed(msg);
                    }
                    // Passing spareType as the code lets error() switch to the spare source.
                    stateListener.error("getAD",msg,spareType,"",code,retryCount);
                }

                break;
            case 1:
                switchData = new Gson().fromJson(CodecUtils.decode(info.toString()), SwitchData.class);
                if (switchData == null) {
                    return;
                }
                // An empty server uuid is replaced by a random one.
                if ("".equals(switchData.getUuid())) {
                    uuid = UUID.randomUUID().toString().replaceAll("-", "");
                } else {
                    uuid = switchData.getUuid();
                }
                // It is stored before chooseAD runs, so errors raised during setup already see it.
                spareType = switchData.getSpareType();
                if ("200".equals(switchData.getCode())) {
                    // The spareType argument is empty, so the primary SDK is always initialised,
                    // and doName carries the spare type into the ad so its failures stay hidden
                    // while a spare exists.
                    chooseAD(switchData.getSource(), "", spareType, switchData.getAppID(), switchData.getCodeZoneId(), retryCount);
                }else {
                    String msg = switchData.getMsg() != null ? switchData.getMsg() : "";
                    String code = switchData.getCode() != null ? switchData.getCode() : "";
                    // This local shadows the field, which was already set above.
                    String spareType = switchData.getSpareType() != null ? switchData.getSpareType() : "";
                    if ("".equals(spareType)){
                        adListener.onFailed(msg);
                    }
                    stateListener.error("switch",msg,spareType,"",code,retryCount);
                }

                break;
            default:

                break;
        }
    }
}
