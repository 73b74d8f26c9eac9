/*
 * Starts an activity from the stored context, then sends the given tracking URLs with the stored
 * touch points and size. If startActivity throws, for example when no activity matches the intent,
 * the exception is printed and no URLs are sent.
 */
package app.ad.xgbanner;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public class StartActivityTask implements Runnable {

    public final Context context;
    public final Intent intent;
    /**
     * Raw list handed unchanged to sendTrackUrls.
     */
    public final List items;
    public final int downX;
    public final int downY;
    public final int upX;
    public final int upY;
    public final int width;
    public final int height;

    public StartActivityTask(BannerAdBase owner, Context context, Intent intent, List items,
                             int downX, int downY, int upX, int upY, int width, int height) {
        this.context = context;
        this.intent = intent;
        this.items = items;
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        try {
            this.context.startActivity(intent);
            // Reached only after startActivity returns without throwing.
            BannerAdBase.sendTrackUrls(items, downX, downY, upX, upY, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
