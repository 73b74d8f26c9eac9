/*
 * Run from the container's post queue after XgBannerAd attaches it. It records the container's
 * current width and height as the size that later taps report, then sends the show tracking URLs
 * with all touch points set to zero.
 */
package app.ad.xgbanner;

import java.util.List;

public class BannerSizeTask implements Runnable {

    public final BannerView bannerView;

    public BannerSizeTask(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void run() {
        bannerView.screenWidth = bannerView.container.getWidth();
        bannerView.screenHeight = bannerView.container.getHeight();
        //曝光上报
        List<String> list = null;
        if (bannerView.adData.getAdBaseInfo().convUrl != null) {
            list = bannerView.adData.getAdBaseInfo().convUrl.show;
        }
        BannerAdBase.sendTrackUrls(list, 0, 0, 0, 0, bannerView.screenWidth, bannerView.screenHeight);
    }
}
