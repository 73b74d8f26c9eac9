/*
 * Plain holder for an Activity and a ViewGroup container. Both public fields are set in the
 * constructor and remain mutable.
 */
package ad.sdk.core.loader.show.params;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashContainer {
    public Activity activity;
    public ViewGroup container;

    public SplashContainer(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }
}
