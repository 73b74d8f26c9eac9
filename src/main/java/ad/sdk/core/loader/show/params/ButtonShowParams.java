/*
 * Value holder that pairs an Activity with a ViewGroup container. The constructor fills both
 * public fields, and either can be reassigned later.
 */
package ad.sdk.core.loader.show.params;

import android.app.Activity;
import android.view.ViewGroup;

public class ButtonShowParams {
    public Activity activity;
    public ViewGroup container;

    public ButtonShowParams(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }
}
