package com.bravonor.game.adsdk.bean;

import com.bravonor.game.adsdk.global.KJADSize;

/** What a caller asks of a native or draw ad: the ad zone and the view size. */
public class DrawSlot {
    private String adZoneId;
    private KJADSize kjadSize;
    /**
     * Stays 1; the Builder has no setter for it.
     */
    private int adNum = 1;

    public String getAdZoneId() {
        return adZoneId;
    }

    public KJADSize getKjadSize() {
        return kjadSize;
    }

    public int getAdNum() {
        return adNum;
    }

    /**
     * Both sizes are 0 when no KJADSize was set; -1 and -2 pass through as they are.
     */
    public int getExpressViewWidth() {
        return kjadSize == null ? 0 : kjadSize.getWidth();
    }

    public int getExpressViewHeight() {
        return kjadSize == null ? 0 : kjadSize.getHeight();
    }

    public static class Builder {
        private final DrawSlot slot = new DrawSlot();

        public Builder setAdZoneId(String adZoneId) {
            slot.adZoneId = adZoneId;
            return this;
        }

        public Builder setKjadSize(KJADSize size) {
            slot.kjadSize = size;
            return this;
        }

        /**
         * Returns the same slot every time, so setters called after build change slots that were
         * already handed out.
         */
        public DrawSlot build() {
            return slot;
        }
    }
}
