/*
 * Detaches a banner's container from whatever parent holds it; XgBannerAd.load posts it to the
 * banner's handler. A container without a parent is left alone.
 */
package app.ad.xgbanner;

import android.view.ViewGroup;
import android.view.ViewParent;

public class BannerRemoveTask implements Runnable {

    public final BannerView bannerView;

    public BannerRemoveTask(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void run() {
        if (bannerView.container != null) {
            ViewParent parent = bannerView.container.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(bannerView.container);
            }
        }
    }
}
