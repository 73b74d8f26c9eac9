/*
 * Plain holder for an Activity and a ViewGroup container. Both public fields come from the
 * constructor and stay mutable.
 */
package ad.sdk.core.loader.show.params;

import android.app.Activity;
import android.view.ViewGroup;

public class FloatShowParams {
    public Activity activity;
    public ViewGroup container;

    public FloatShowParams(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }
}
