/*
 * Floating ad adapter whose ad object is a CustomAdListener; subclasses must supply show into a
 * container along with load and isLoaded.
 */
package app.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import app.listener.CustomAdListener;
import com.zalnezo.ad.common.ad.ArrowAdSlot;

public abstract class FloatAdapter extends BaseAdapter<CustomAdListener> {
    public FloatAdapter(Context context, ArrowAdSlot slot) {
        super(context, slot);
    }

    public abstract void show(Activity activity, ViewGroup container);
}
