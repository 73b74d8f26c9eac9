/*
 * Button adapter whose ad object is a ButtonAdListener, with empty load and show bodies for
 * subclasses to override; isLoaded remains abstract.
 */
package app.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import app.listener.ButtonAdListener;
import com.zalnezo.ad.common.ad.ArrowAdSlot;

public abstract class ButtonAdapter extends BaseAdapter<ButtonAdListener> {
    public ButtonAdapter(Context context, ArrowAdSlot slot) {
        super(context, slot);
    }

    @Override
    public void load() {

    }

    public void show(Activity activity, ViewGroup container) {

    }
}
