/*
 * Holds one native feed ad and implements NativeAdResponse, so UI code can read its text and
 * images, report a click and record an impression. An ad from the SDK's own source has
 * nativeResponse null and is reported as "kj". A third-party ad keeps its ad object in
 * nativeResponse. handleClick acts only on the first kind, either downloading an app or opening
 * AppActivity. recordImpression waits until the view is fully visible before starting a show
 * report, which goes through recordListener or through the TTFeedAd's callbacks. nativeListener
 * must be set before any report, and isFirst stops a second impression.
 */
package com.bravonor.game.adsdk.bean;

import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.google.gson.Gson;
import com.bravonor.game.adsdk.Interface.NativeListener;
import com.bravonor.game.adsdk.Utils.download;
import com.bravonor.game.adsdk.Utils.ImpressionRecorder;
import com.bravonor.game.adsdk.activity.AppActivity;

import java.util.ArrayList;
import java.util.List;

public class NativeElementData implements NativeAdResponse{
    /**
     * 广告ID
     */
    public int adId;
    public String picUrl;
    public String iconUrl;
    public String adName;
    public String adInfo;
    public String  isDownApp;
    public String clickUrl;
    public String  appName;
    public String kjAdLogo;
    public String  brandName;
    public String targetPack;
    public List<String> picurls;
    public String uuid;
    public String adZoneId;
    /**
     * This becomes true once an impression path has started, and it stops later pre-draw passes
     * from recording again.
     */
    public boolean isFirst=false;
    public String webUrl;
    public String adMode;
    /**
     * Selects the impression path: "kj", "bd" or "tt". Any other value, including null, records
     * nothing.
     */
    public String switch_xxl;
    /**
     * This is the third-party ad object. It is null for the SDK's own ads, which are the only case
     * handleClick acts on.
     */
    public Object nativeResponse;
    public NativeListener nativeListener;
    public String nativeUuid;

    public String getNativeUuid() {
        return nativeUuid;
    }

    /**
     * Collects the Record entries passed to recordListener before the final call, then is
     * serialized with Gson for the show report. The record passed with the final call is not
     * added.
     */
    public List<Record> allchildAttribute = new ArrayList<>();

    /**
     * Sets every ad field except webUrl, adMode, switch_xxl, nativeListener and nativeUuid, which
     * need their setters.
     */
    public NativeElementData(int adId, String picUrl, String iconUrl, String adName, String adInfo,String isDownApp, String clickUrl, String appName, String kjAdLogo, String brandName, String targetPack,List<String> picurls, String uuid, String adZoneId, Object nativeResponse) {
        this.adId = adId;
        this.picUrl = picUrl;
        this.iconUrl = iconUrl;
        this.adName = adName;
        this.adInfo = adInfo;
        this.isDownApp=isDownApp;
        this.clickUrl = clickUrl;
        this.appName = appName;
        this.kjAdLogo = kjAdLogo;
        this.brandName = brandName;
        this.targetPack = targetPack;
        this.picurls=picurls;
        this.uuid=uuid;
        this.adZoneId = adZoneId;
        this.nativeResponse = nativeResponse;
    }

    public NativeElementData(){

    }
    public int getAdId() {
        return adId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getAdMode() {
        return adMode;
    }
    public void setAdMode(String adMode) {
        this.adMode = adMode;
    }
    /**
     * Returns the raw flag string. handleClick treats only "1" as a download ad.
     */
    public String isDownApp() {
        return isDownApp;
    }

    public void setSwitch_xxl(String switch_xxl) {
        this.switch_xxl = switch_xxl;
    }
    public void setDownApp(String downApp) {
        isDownApp = downApp;
    }

    @Override
    public String toString() {
        return "NativeElementData{" +
                "adId=" + adId +
                ", picUrl='" + picUrl + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", adName='" + adName + '\'' +
                ", adInfo='" + adInfo + '\'' +
                ", isDownApp='" + isDownApp + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", appName='" + appName + '\'' +
                ", kjAdLogo='" + kjAdLogo + '\'' +
                ", brandName='" + brandName + '\'' +
                ", targetPack='" + targetPack + '\'' +
                ", picurls=" + picurls +
                ", uuid='" + uuid + '\'' +
                ", adZoneId='" + adZoneId + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", adMode='" + adMode + '\'' +
                ", switch_xxl='" + switch_xxl + '\'' +
                ", nativeResponse=" + nativeResponse +
                ", nativeUuid='" + nativeUuid + '\'' +
                '}';
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }



    public Object getNativeResponse() {
        return nativeResponse;
    }
    public String getTargetPack() {
        return targetPack;
    }


    public void setTargetPack(String targetPack) {
        this.targetPack = targetPack;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public List<String> getPicUrls() {
        return picurls;
    }

    @Override
    public String getTitle() {
        return adName;
    }

    @Override
    public String getDesc() {
        return adInfo;
    }

    @Override
    public String getIconUrl() {

        return iconUrl;
    }

    @Override
    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public String getKjAdLogo() {
        return kjAdLogo;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getBrandName() {
        return brandName;
    }

    @Override
    public void handleClick(View view) {
        // Third-party ads fall through with nothing done or reported. Otherwise, "1" starts a
        // download of clickUrl saved as appName, with length and finished at 0. Any other value
        // opens clickUrl in AppActivity with adName as the title. The "kj" click is reported
        // afterwards and throws if nativeListener was never set.
        if(getNativeResponse()==null) {
            if ("1".equals(isDownApp)) {
                FileInfo fileInfo = new FileInfo(adId, clickUrl, appName, 0, 0, targetPack);
                download.down(view.getContext(), fileInfo);
            } else {
                Intent intent = new Intent(view.getContext(), AppActivity.class);
                intent.putExtra("bravonor_adUrl", clickUrl);
                intent.putExtra("bravonor_adTitle", adName);
                view.getContext().startActivity(intent);
            }
            nativeListener.click("kj",adId,uuid, "", "", "xxl", nativeUuid);
        }
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    @Override
    public void recordImpression(final View view) {
        // The pre-draw listener runs on every frame until its condition passes. It always returns
        // true, so drawing is never cancelled.
        final ViewTreeObserver treeObserver = view.getViewTreeObserver();
        treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed only when this check passes, so an ad that is off screen
                // keeps being checked each frame. For "bd", isFirst stays false and the listener
                // is simply removed.
                if(view.getVisibility()==View.VISIBLE&&view.isShown()&& !isFirst && getVisible(view)) {
                    if("kj".equals(switch_xxl)){
                        // isFirst is set at once. recordListener is what later sends the show,
                        // when ImpressionRecorder reports back.
                        isFirst = true;
                        // 执行展示记录操作
                        ImpressionRecorder.record(ImpressionRecorder.findActivity(view),recordListener);
                    }else if("bd".equals(switch_xxl)){

                    }else if("tt".equals(switch_xxl)){
                        isFirst = true;
                        // 执行展示记录操作
                        List<View> realAdInteractionView = new ArrayList<>();
                        // The single ad view is passed both as the click views and as the creative
                        // views. If nativeResponse is not a TTFeedAd, isFirst is still set but
                        // nothing is registered.
                        realAdInteractionView.add(view);
                        if (getNativeResponse() instanceof TTFeedAd) {
                            ((TTFeedAd) getNativeResponse()).registerViewForInteraction((ViewGroup) view, realAdInteractionView, realAdInteractionView, new TTNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view,TTNativeAd ad) {
                                    if (ad != null) {
                                        // Third-party events report adId 0 and uuid "0" and are
                                        // identified by adZoneId instead.
                                        nativeListener.click("tt",0,"0","", adZoneId, "xxl", nativeUuid);
                                        Log.i("msg","click1");
                                    }
                                }

                                @Override
                                public void onAdCreativeClick(View view,TTNativeAd ad) {
                                    if (ad != null) {
                                        nativeListener.click("tt",0,"0","", adZoneId, "xxl", nativeUuid);
                                        Log.i("msg","click2");
                                    }
                                }

                                @Override
                                public void onAdShow(TTNativeAd ad) {
                                    if (ad != null) {
                                        nativeListener.show("tt",0,"0","", adZoneId, "xxl", nativeUuid);
                                    }
                                }
                            });
                    }
                }
                    // 移除监听器
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    @Override
    public View getView() {
        // Always returns null, because this type supplies no view of its own.
        return null;
    }

    public boolean getVisible(View view){
        boolean isVisible;
        Rect rect = new Rect();
        // 控件完整显示时才算可见
        isVisible = view.getLocalVisibleRect(rect);
        // Example: for a view 300 pixels high with 200 pixels on screen, the rect height is 200.
        // Since 200 is less than 300, the view counts as not visible.
        return isVisible && rect.height() >= view.getMeasuredHeight();
    }
    /**
     * When the two counts differ, the record is stored. When they match, the stored list goes out
     * as the "kj" show and isFirst is set. Example: calls with kjChildAttributeSize 1, 2 and 3 and
     * size 3 store two records, then send those two.
     */
    public RecordListener recordListener=new RecordListener() {
        @Override
        public void record(Record record,int kjChildAttributeSize,int size) {
            if(kjChildAttributeSize!=size) {
                allchildAttribute.add(record);
            }else{
                isFirst=true;
                Gson gson = new Gson();
                String allRecord = gson.toJson(allchildAttribute);
                nativeListener.show("kj",adId,uuid,allRecord, "", "xxl", nativeUuid);
            }

        }
    };
    public interface RecordListener {
        void record(Record record,int kjChildAttributeSize,int size);
    }
    /**
     * This must be called before handleClick or any impression report, since both use
     * nativeListener without a null check.
     */
    public void setNativeListener(NativeListener nativeListener) {
        this.nativeListener = nativeListener;
    }
    public void setNativeUuid(String nativeUuid) {
        this.nativeUuid = nativeUuid;
    }
}
