/*
 * Base for ad wrappers that keep their configured ad unit and an Ad descriptor built from it once,
 * at construction.
 */
package ads.adinfo;

import com.zalnezo.ads.rest.AdUnit;
import com.zalnezo.base.ads.AdType;
import com.zalnezo.base.ads.AdsSource;

import app.ads.splash.AdEventListener;
import ad.event.Ad;
import ad.event.AdBase;

public abstract class BaseAdInfo extends AdBase {

    public Ad adInfo;

    public AdUnit unit;

    public BaseAdInfo(AdEventListener listener, AdUnit unit) {
        this.unit = unit;

        // A null unit leaves adInfo null, so subclasses can fill both fields themselves.
        if(unit != null) {
            adInfo = toAdInfo(unit);
        }
    }

    /**
     * Runs from the constructor, before any subclass field initialisers, so an override must not
     * rely on subclass fields.
     */
    protected Ad toAdInfo(AdUnit unit) {
        return new Ad(unit.name, unit.unit_id, AdType.from(unit.type), AdsSource.from(unit.source));
    }
}
