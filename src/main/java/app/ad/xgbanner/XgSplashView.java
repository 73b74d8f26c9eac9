/*
 * Builds a full-screen splash: a frame holding a center-cropped image and a 32 dp skip label in
 * the top-right corner. show attaches the frame to the caller's container, loads the material
 * image with Glide, sends exposure tracking once the frame has a size, turns taps into click
 * reports, and starts the CountdownTask chain from countdown. When a listener is set, skip taps
 * and countdown expiry both end the ad through XgSplashAd.finishAd and empty the container.
 */
package app.ad.xgbanner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.log.ArrowLogger;
import com.bumptech.glide.Glide;

public class XgSplashView extends BannerAdBase {

    public FrameLayout splashFrame;
    public ImageView adImage;
    public TextView skipView;
    public ViewGroup container;
    public SplashListener listener;
    /**
     * Seconds shown on the skip label; CountdownTask lowers it once per second and ends the ad
     * when it is already 0.
     */
    public int countdown = 5;
    /**
     * Bound to the main looper, so countdown ticks, which change the label, run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public XgSplashView(Context context) {
        super(context);
        splashFrame = new FrameLayout(context);
        adImage = new ImageView(context);
        skipView = new TextView(context);
        adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splashFrame.addView(adImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skipView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dpToPx(context, 32), dpToPx(context, 32));
        layoutParams.gravity = Gravity.END;
        layoutParams.topMargin = dpToPx(context, 12);
        layoutParams.rightMargin = dpToPx(context, 12);
        skipView.setBackgroundResource(getResourceId(context, "drawable", "arrow_ad_xg_shape_circle"));
        splashFrame.addView(skipView, layoutParams);

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is finished only when a listener is set, but the container is emptied
                // either way; a failure while emptying it is printed, not thrown.
                if (listener != null) {
                    XgSplashListenerBridge bridge = (XgSplashListenerBridge) listener;
                    ArrowLogger.info("xg splash onAdSkip");
                    XgSplashAd.finishAd(bridge.adCallback.owner);
                }
                try {
                    if (container != null) {
                        container.removeAllViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requires adData to be set first; it is dereferenced immediately. Attaches the frame to
     * container, reports show, and starts the one-second countdown chain.
     */
    public void show(final Activity activity, ViewGroup container) {
        this.container = container;
        final String url = adData.getAdMaterialInfo().materialUrl;

        // Posted so it runs after this method has added the frame below; width and height read
        // inline would still be zero. If the conversion URLs are missing, a null track list is
        // sent.
        splashFrame.post(new Runnable() {
            @Override
            public void run() {
                screenWidth = splashFrame.getWidth();
                screenHeight = splashFrame.getHeight();
                List exposureTracks = adData.getAdBaseInfo().convUrl != null ? adData.getAdBaseInfo().convUrl.show : null;
                sendTrackUrls(exposureTracks, 0, 0, 0, 0, screenWidth, screenHeight);
            }
        });

        TouchTracker touchTracker = new TouchTracker(new TouchTracker.TouchCallback() {
            @Override
            public void onTap(int downX, int downY, int upX, int upY) {
                if (listener != null) {
                    listener.onClicked();
                }

                // Order per tap: the listener's click report, then base-class click tracking with
                // the down and up points and the frame size, then performClick, which would
                // otherwise never run because onTouch returns true.
                XgSplashView.this.onAdClick(downX, downY, upX, upY, screenWidth, screenHeight);

                splashFrame.performClick();
            }

            @Override
            public void onTouchEnd(int downX, int downY, int upX, int upY) {

            }
        });

        splashFrame.setOnTouchListener(touchTracker);

        // An empty or null material URL leaves the image blank; the frame, the label and the
        // countdown still appear.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(activity).load(url).into(adImage);
        }
        container.addView(splashFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (listener != null) {
            listener.onShown();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                skipView.setText(String.valueOf(countdown));
            }
        });
        // The first tick comes after one second; the full timing is at CountdownTask.
        handler.postDelayed(new CountdownTask(this), 1000);
    }

    public interface SplashListener extends BannerAdBase.BannerEventListener {

    }
}
