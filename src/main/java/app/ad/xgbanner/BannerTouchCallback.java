/*
 * Turns taps detected by TouchTracker into banner clicks. It notifies the event listener when set,
 * then passes the down and up points, with the size stored by BannerSizeTask, to onAdClick.
 * Touches that end without a tap are ignored.
 */
package app.ad.xgbanner;

public class BannerTouchCallback implements TouchTracker.TouchCallback {

    public final BannerView bannerView;

    public BannerTouchCallback(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void onTouchEnd(int downX, int downY, int upX, int upY) {
        //do nothing
    }

    @Override
    public void onTap(int downX, int downY, int upX, int upY) {
        if (bannerView.eventListener != null) {
            bannerView.eventListener.onClicked();
        }
        bannerView.onAdClick(
                downX, downY, upX, upY,
                bannerView.screenWidth, bannerView.screenHeight
        );
    }
}
