package com.zalnezo.ad.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The H5 landing page of the SDK's own ads: a WebView on the ad's link. A tap on the page is
 * reported to the ad's listener with its touch points, and closing the page tells the listener.
 */
public class ArrowADH5Activity extends Activity {

    /** What an ad hears from its landing page; both events are optional. */
    public abstract static class AdListener {
        /**
         * Empty defaults, so a listener overrides only the event it needs.
         */
        public void onClick2(TouchEventInfo info) {
        }

        public void onDestroy2() {
        }
    }

    /** One tap on the page: where it went down and up, and the view touched. */
    public static class TouchEventInfo {
        private final PointF downPoint;
        private final PointF upPoint;
        private final View view;

        public TouchEventInfo(PointF downPoint, PointF upPoint, View view) {
            this.downPoint = downPoint;
            this.upPoint = upPoint;
            this.view = view;
        }

        public PointF getDownPoint() {
            return downPoint;
        }

        public PointF getUpPoint() {
            return upPoint;
        }

        public View getView() {
            return view;
        }
    }

    /**
     * The URL travels in the Intent, and the listener goes through pendingListener.
     */
    public static final String EXTRA_URL = "arrow_h5_url";

    /** The listener of the page being opened: an Intent cannot carry it, the new page takes it. */
    static AdListener pendingListener;

    private AdListener listener;
    private WebView webView;
    private PointF downPoint;

    /**
     * Same as launch. An Activity context never needs NEW_TASK.
     */
    public static void start(Activity activity, String url, AdListener listener) {
        launch(activity, url, listener);
    }

    public static void launch(Context context, String url, AdListener listener) {
        // Only one pending listener is kept. With two launches before the first onCreate, the
        // first page gets the second listener and the second page gets none.
        pendingListener = listener;
        Intent intent = new Intent(context, ArrowADH5Activity.class).putExtra(EXTRA_URL, url);
        // Starting from a non-Activity context needs NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken and cleared at once, so a later page cannot pick up this listener.
        listener = pendingListener;
        pendingListener = null;
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside the page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A down followed by an up reports one click, and downPoint is reset after each
                // report. A drag also reports, with its two end points.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downPoint = new PointF(event.getX(), event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_UP && downPoint != null && listener != null) {
                    listener.onClick2(new TouchEventInfo(downPoint, new PointF(event.getX(), event.getY()), v));
                    downPoint = null;
                }
                // Returning false leaves the touch to the WebView, so the listener only observes
                // it.
                return false;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the page only from its first entry.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Reported on every destroy, however the page was closed.
        if (listener != null) {
            listener.onDestroy2();
        }
        webView.destroy();
        super.onDestroy();
    }
}
