/*
 * Builds a wrapper that reuses another wrapper's unit and Ad descriptor instead of deriving them
 * again.
 */
package ads.adinfo;

import app.ads.splash.AdEventListener;

/**
 * 复制基本信息，但不设置listener
 */
public class BaseAdInfoCopy extends BaseAdInfo {

    public BaseAdInfoCopy(BaseAdInfo from, AdEventListener listener) {
        // Passing null skips toAdInfo; the descriptor assigned below is the same object the source
        // holds.
        super(listener, null);

        this.unit = from.unit;
        this.adInfo = from.adInfo;
    }
}
