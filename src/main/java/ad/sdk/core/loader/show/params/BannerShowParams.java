/*
 * Value holder that bundles an Activity with a ViewGroup container. Both public fields are set by
 * the constructor and can be reassigned.
 */
package ad.sdk.core.loader.show.params;

import android.app.Activity;
import android.view.ViewGroup;

public class BannerShowParams {
    public Activity activity;
    public ViewGroup container;

    public BannerShowParams(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }
}
