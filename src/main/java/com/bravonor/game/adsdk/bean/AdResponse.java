package com.bravonor.game.adsdk.bean;

/** One own image ad: picture, click target (landing page, or an APK when downApp is "1"), skip allowed when adJump is "0". */
public class AdResponse {
    public int adId;
    public String uuid;
    public String picUrl;
    public String clickUrl;
    public String title;
    public String appName;
    public String targetPack;
    public String downApp;
    public String adJump;

    public int getAdId() {
        return adId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getAppName() {
        return appName;
    }

    public String getTargetPack() {
        return targetPack;
    }

    /**
     * A string, not a boolean: only "1" makes the interstitial start an APK download instead of
     * the landing page.
     */
    public String isDownApp() {
        return downApp;
    }

    /**
     * Also a string; "0" allows skipping.
     */
    public String getAdJump() {
        return adJump;
    }
}
