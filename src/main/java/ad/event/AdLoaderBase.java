/*
 * Deprecated abstract loader that reports results through AdLoadListener; ViewAdListener adds
 * callbacks for showing an ad view in a container, for its showing and for its closing.
 */
package ad.event;

import android.view.ViewGroup;

@Deprecated
public abstract class AdLoaderBase {

    /**
     * Sets the listener notified of load results.
     */
    public abstract void setLoadListener(AdLoadListener listener);


    public interface AdLoadListener {
        void onLoaded(Ad ad);

        void onError(Ad ad, String error);
    }

    public interface ViewAdListener extends AdLoadListener {
        void onShowView(ViewGroup container, Ad ad);

        void onShown(Ad ad);

        void onClosed(Ad ad);
    }
}
