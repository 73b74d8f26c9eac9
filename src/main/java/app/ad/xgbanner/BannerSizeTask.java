package app.ad.xgbanner;

import java.util.List;

/**
 * Runs after layout so the container has its real size, then sends exposure reports with that
 * size.
 */
public class BannerSizeTask implements Runnable {

    public final BannerView bannerView;

    public BannerSizeTask(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void run() {
        bannerView.bannerWidth = bannerView.container.getWidth();
        bannerView.bannerHeight = bannerView.container.getHeight();
        //曝光上报
        List<String> list = null;
        if (bannerView.ad.getAdBaseInfo().reportInfo != null) {
            list = bannerView.ad.getAdBaseInfo().reportInfo.expose;
        }
        // Exposure has no touch, so all four touch coordinates are zero.
        BannerAdBase.reportClick(list, 0, 0, 0, 0, bannerView.bannerWidth, bannerView.bannerHeight);
    }
}
