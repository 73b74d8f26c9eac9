/*
 * Reacts to a tap on the floating logo that BcCustomAd.showFloatingLogo builds. When the owner has
 * a listener it reports onAdClick with the owner's source, and in every case it then opens the
 * owner's clickUrl through openH5Page.
 */
package ads.bc.impl;

import android.app.Activity;
import android.view.View;

import app.listener.CustomAdListener;

public class BcAdClickListener implements View.OnClickListener {
    public final BcCustomAd owner;
    public final Activity activity;

    public BcAdClickListener(BcCustomAd owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (BcCustomAd.getListenerForClick(owner) != null) {
            ((CustomAdListener) BcCustomAd.getListenerForClose(owner)).onAdClick(owner.getSource());
        }
        BcCustomAd.openH5Page(owner, activity, owner.clickUrl);
    }
}
