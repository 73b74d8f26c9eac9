/*
 * Drives the splash countdown one second at a time: each run either lowers XgSplashView.countdown,
 * updates the skip label and posts a fresh task on the view's handler, or, at zero, finishes the
 * ad and empties the container.
 */
package app.ad.xgbanner;

import app.log.ArrowLogger;

public class CountdownTask implements Runnable {

    public final XgSplashView splash;

    public CountdownTask(XgSplashView splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        // Starting from 5, the label reads 4, 3, 2, 1, 0 at seconds one to five, and the run at
        // about six seconds ends the ad.
        if (splash.countdown == 0) {
            if (splash.listener != null) {
                XgSplashListenerBridge bridge = (XgSplashListenerBridge) splash.listener;
                ArrowLogger.info("xg splash onAdTimeOver");
                XgSplashAd.finishAd(bridge.adCallback.owner);
                try {
                    if (splash.container != null) {
                        splash.container.removeAllViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            splash.countdown--;
            splash.skipView.setText(String.valueOf(splash.countdown));
            splash.handler.postDelayed(new CountdownTask(splash), 1000);
        }
    }
}
