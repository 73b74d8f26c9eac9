/*
 * Starts playback on the first touch. It detaches itself from the touched view and from the
 * activity's containerLayout, so later touches do not call startPlayback again, and it returns
 * false so the event is left unconsumed.
 */
package ads.bc.impl;

import android.view.MotionEvent;
import android.view.View;

import com.zalnezo.ad.adapter.bc.BCAdActivity;

public class BcTouchListener implements View.OnTouchListener {

    public final BCAdActivity activity;

    public BcTouchListener(BCAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        view.setOnTouchListener(null);
        activity.startPlayback();
        activity.containerLayout.setOnTouchListener(null);
        return false;
    }
}
