/*
 * Handles a tap on the floating logo: reports the click through the owner's listener, then opens
 * the owner's imagePath, which holds the conversion h5Url, in the H5 activity.
 */
package app.ad.yimafloat;

import android.app.Activity;
import android.view.View;

public class YimaLogoClickListener implements View.OnClickListener {

    public final Activity activity;
    public final YimaFloatAd owner;

    public YimaLogoClickListener(YimaFloatAd owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (owner.getClickListener() != null) {
            owner.getAdShowListener().onAdClick(owner.getSource());
        }
        owner.openH5Ad(activity, owner.imagePath);
    }
}
