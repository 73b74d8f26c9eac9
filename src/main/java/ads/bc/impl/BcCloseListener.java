/*
 * Finishes the BCAdActivity it was built with whenever the view it is attached to is clicked,
 * which closes the ad screen.
 */
package ads.bc.impl;

import android.view.View;

import com.zalnezo.ad.adapter.bc.BCAdActivity;

public class BcCloseListener implements View.OnClickListener {
    public final BCAdActivity activity;

    public BcCloseListener(BCAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
