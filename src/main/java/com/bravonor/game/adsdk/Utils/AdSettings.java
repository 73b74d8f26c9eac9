package com.bravonor.game.adsdk.Utils;

/** Caller settings of the last ad created: interstitial type, reward video time, banner width. */
public class AdSettings {
    /**
     * Static, so each new ad overwrites the previous ad's settings.
     */
    public static int type;
    public static int time;
    public static int bannerWidth;
}
