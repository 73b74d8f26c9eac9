/*
 * Base for one splash ad slot. It holds the activity, the configured AdUnit and the Ad built from
 * it, and its load, readiness and release hooks do nothing, so a plain slot is never ready and is
 * never revealed by SplashAdController.
 */
package app.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zalnezo.ads.rest.AdUnit;
import com.zalnezo.base.ads.AdType;
import com.zalnezo.base.ads.AdsSource;

import ad.event.Ad;
import ad.event.AdLoaderBase;

public class SplashAdSlot extends AdLoaderBase {

    public Ad ad;
    public AdUnit adUnit;
    public View view;
    public Activity activity;
    public ViewAdListener adCallback;
    public AdEventListener listener;


    public SplashAdSlot(Activity context, AdUnit adUnit) {
        this.activity = context;
        this.adUnit = adUnit;
        if (adUnit != null) {
            // With a null unit, as SplashAdController passes, ad stays null.
            ad = toAdData(adUnit);
        }
    }


    @Override
    public void setLoadListener(AdLoadListener listener) {

    }

    public ViewGroup getContainerView() {
        return null;
    }


    public boolean isReady() {
        return false;
    }

    public void release() {

    }

    public void loadInto(ViewAdListener adListener, ViewGroup container) {

    }

    /**
     * Detaches the view from its parent, if it has one, treating that parent as a ViewGroup.
     */
    public void removeFromParent(View view) {
        if (view == null)
            return;
        ViewParent parentView = view.getParent();
        if (parentView != null) {
            ViewGroup group = (ViewGroup) parentView;
            group.removeView(view);
        }

    }

    public Ad toAdData(AdUnit adUnit) {
        // The unit's type and source strings are mapped through AdType.from and AdsSource.from.
        return new Ad(adUnit.name, adUnit.unit_id, AdType.from(adUnit.type), AdsSource.from(adUnit.source));
    }
}
