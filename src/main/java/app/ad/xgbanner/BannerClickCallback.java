/*
 * Landing-page listener for a banner that, on each click inside the page, logs the touch and sends
 * the banner's click tracking URLs with the down and up points and the size of the touched view.
 */
package app.ad.xgbanner;

import android.graphics.PointF;
import android.view.View;

import com.zalnezo.ad.common.ArrowADH5Activity;

import java.util.List;

import app.log.ArrowLogger;

public class BannerClickCallback extends ArrowADH5Activity.AdListener {

    public final BannerAdBase bannerAd;

    public BannerClickCallback(BannerAdBase bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void onClick2(ArrowADH5Activity.TouchEventInfo info) {
        // The parent handling runs first, so a failure in the tracking below cannot skip it.
        super.onClick2(info);
        try {
            PointF downPoint = info.getDownPoint();
            PointF upPoint = info.getUpPoint();
            View targetView = info.getView();
            // Coordinates are truncated toward zero, e.g. a down point of 12.7, 40.2 is sent as
            // 12, 40.
            int downX = (int) downPoint.x;
            int downY = (int) downPoint.y;
            int upX = (int) upPoint.x;
            int upY = (int) upPoint.y;
            int width = targetView.getWidth();
            int height = targetView.getHeight();

            ArrowLogger.error(String.format("Click info => dx=%d, dy=%d, ux=%d. uy=%d, w=%d, h=%d",
                    downX, downY, upX, upY, width, height));
            List<String> list = null;
            // Without conversion URLs the list stays null and is still passed on.
            if (bannerAd.adData.getAdBaseInfo().convUrl != null) {
                list = bannerAd.adData.getAdBaseInfo().convUrl.click;
            }
            BannerAdBase.sendTrackUrls(list, downX, downY, upX, upY, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
