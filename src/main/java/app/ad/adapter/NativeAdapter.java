/*
 * Native ad adapter whose ad object is a NativeAdListener2, with empty show and destroy defaults;
 * subclasses still implement load and isLoaded.
 */
package app.ad.adapter;

import android.app.Activity;
import android.content.Context;

import app.listener.NativeAdListener2;
import com.zalnezo.ad.common.ad.ArrowAdSlot;

public abstract class NativeAdapter extends BaseAdapter<NativeAdListener2> {
    public NativeAdapter(Context context, ArrowAdSlot slot) {
        super(context, slot);
    }

    public void show(Activity activity) {

    }

    public void destroy() {

    }
}
