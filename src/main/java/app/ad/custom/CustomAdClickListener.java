/*
 * Tap handler for the CustomAd logo: reports a click to the owner's listener when one is set, then
 * opens the owner's current link in a landing page.
 */
package app.ad.custom;

import android.app.Activity;
import android.view.View;

public class CustomAdClickListener implements View.OnClickListener {

    public final CustomAd owner;
    public final Activity activity;

    public CustomAdClickListener(CustomAd owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (owner.getAdListener() != null) {
            owner.getAdListener().onAdClick(owner.getSource());
        }
        // The page opens even when no listener is set.
        owner.openH5Page(activity, owner.linkUrl);
    }
}
