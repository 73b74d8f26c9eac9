/* Stand-in for the TopOn (AnyThink) ad SDK (com.anythink): only the members the Arrow SDK and its custom-network adapters call; one placeholder ad per request, no network. */
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {

    public CustomSplashEventListener mImpressionListener;
    public int mFetchAdTimeout;

    public abstract void show(Activity activity, ViewGroup viewGroup);

    /**
     * Drops the listener so later callbacks from the subclass reach nothing.
     */
    public final void cleanImpressionListener() {
        mImpressionListener = null;
    }

    /**
     * The listener must be set before show runs, because a subclass may call it during show.
     */
    public final void internalShow(final Activity activity, ViewGroup container, CustomSplashEventListener listener) {
        this.mImpressionListener = listener;
        show(activity, container);
    }

    /**
     * Stores the timeout only; subclasses decide how to apply it.
     */
    public final void setFetchAdTimeout(int timeout) {
        this.mFetchAdTimeout = timeout;
    }
}
