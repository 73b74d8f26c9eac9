package ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import ads.core.BaseAd;

public abstract class SplashAd extends BaseAd {

    public SplashAdListener mImpressionListener;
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
    public final void internalShow(final Activity activity, ViewGroup container, SplashAdListener listener) {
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
