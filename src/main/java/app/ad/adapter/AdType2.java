/*
 * Numeric codes for ad kinds, with fromValue turning a code back into its constant.
 */
package app.ad.adapter;

public enum AdType2 {

    NATIVE(1), BANNER(2), REWARD(3), INTERSTITIAL(4), SPLASH(5), FLOAT_AD(6), FULLSCREEN(7), DRAW(8), BUTTON(9), UNKNOWN(10);

    public int value = 0;

    AdType2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes 1 to 9 map to their constants; every other value, including 10 and 0, falls to the
     * default and returns UNKNOWN, so fromValue(UNKNOWN.getValue()) still gives UNKNOWN.
     */
    public static AdType2 fromValue(int value) {
        switch (value) {
            case 1:
                return NATIVE;
            case 2:
                return BANNER;
            case 3:
                return REWARD;
            case 4:
                return INTERSTITIAL;
            case 5:
                return SPLASH;
            case 6:
                return FLOAT_AD;
            case 7:
                return FULLSCREEN;
            case 8:
                return DRAW;
            case 9:
                return BUTTON;
            default:
                return UNKNOWN;
        }
    }
}
