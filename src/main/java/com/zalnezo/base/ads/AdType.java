package com.zalnezo.base.ads;

/**
 * Ad format of a placement; the number is the "type" of an ad unit in the server config.
 */
public enum AdType {
    UNKNOWN(0), BANNER(1), INTERSTITIAL(2), REWARDVIDEO(3), NATIVE(4), SPLASH(5), FLOAT(6), BUTTON(7);

    private final int type;

    AdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Numbers not listed, such as unexpected config values, return UNKNOWN instead of null.
     */
    public static AdType from(int type) {
        for (AdType adType : values()) {
            if (adType.type == type) {
                return adType;
            }
        }
        return UNKNOWN;
    }
}
