/*
 * Shows a BC rewarded video in a full-screen Activity that it builds itself, with a video view, a
 * hidden web view, a countdown label and a close mark. launch stores the caller's listener in a
 * static field and passes the ad as JSON in the Intent; onCreate reads it back and starts
 * playback. The Bc* listeners attached in onCreate call back into this Activity's public fields
 * and startPlayback. startPlayback ends the video once and opens the landing page. onDestroy
 * reports close, and every callback gets the same lazily built AdHolder.
 */
package com.zalnezo.ad.adapter.bc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.zalnezo.ad.common.ad.ArrowSource;

import ads.bc.impl.BcCloseListener;
import ads.bc.impl.BcCompletionListener;
import ads.bc.impl.BcErrorListener;
import ads.bc.impl.BcPrepareListener;
import ads.bc.impl.BcTouchListener;
import ads.bc.impl.BcWebClient;
import ads.entity.AdCustomInfoEntity;
import app.ad.result.AdCallback;
import app.ad.result.AdHolder;
import app.listener.RewardAdListener;

/**
 * The BC rewarded video: the ad's video plays with a countdown of its show duration; when the
 * countdown runs out, the video ends or the user touches it, the video part is complete (reward)
 * and the ad's landing page opens with a close mark. The landing page, once loaded, requests the
 * ad's monitor URLs (ads/bc/impl/Bc*).
 */
public class BCAdActivity extends Activity {

    /**
     * Intent extra key for the JSON form of the AdCustomInfoEntity.
     */
    public static final String EXTRA_AD = "bc_ad_data";

    /** The listener of the ad being shown: an Intent cannot carry it. */
    public static RewardAdListener adListener;

    public AdCustomInfoEntity adData;
    /**
     * Starting value of the countdown, taken from the ad's show duration.
     */
    public int durationSeconds;
    public boolean ready = false;
    /**
     * Bound to the main looper. All its pending messages are dropped when the video part ends and
     * when the Activity is destroyed.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public FrameLayout containerLayout;
    public VideoView videoView;
    public TextView timeLabel;
    public TextView closeView;
    public WebView webView;
    private AdHolder adShowInfo;
    /**
     * Guards startPlayback so that only the first end event counts.
     */
    private boolean landingShown = false;

    public static void launch(Activity activity, RewardAdListener listener, AdCustomInfoEntity data) {
        adListener = listener;
        // The ad travels as a Gson JSON string, and onCreate parses it back with the same class.
        activity.startActivity(new Intent(activity, BCAdActivity.class).putExtra(EXTRA_AD, new Gson().toJson(data)));
    }

    /** Marks the monitor URLs as answered. */
    public static void setReady(BCAdActivity activity, boolean ready) {
        activity.ready = ready;
    }

    /**
     * Built on first use from adData, so it needs onCreate to have parsed the ad first; every
     * later call returns the same holder.
     */
    public AdHolder getAdShowInfo() {
        if (adShowInfo == null) {
            adShowInfo = new AdHolder(ArrowSource.BC);
            adShowInfo.onMessage(adData.getPlacementId());
            adShowInfo.setTag(adData.getAppAdSourceId());
        }
        return adShowInfo;
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An Intent without the extra parses to null here, and the next line would then fail.
        adData = new Gson().fromJson(getIntent().getStringExtra(EXTRA_AD), AdCustomInfoEntity.class);
        durationSeconds = adData.getAdBaseInfo().adShowDuration;

        containerLayout = new FrameLayout(this);
        containerLayout.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        containerLayout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        webView = new WebView(this);
        // The landing page gets JavaScript; the page is loaded only in startPlayback.
        webView.getSettings().setJavaScriptEnabled(true);
        // The client keeps a reference to this Activity, so the page's load events can reach it.
        webView.setWebViewClient(new BcWebClient(this));
        // Kept hidden until the video part ends.
        webView.setVisibility(View.GONE);
        containerLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Shows the full duration at first and stays hidden here; this method never changes its
        // text.
        timeLabel = corner(String.valueOf(durationSeconds), Gravity.TOP | Gravity.END);
        timeLabel.setVisibility(View.GONE);
        // The close mark sits top-left, opposite the timer, and stays hidden until the landing
        // page opens.
        closeView = corner("关闭", Gravity.TOP | Gravity.START);
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new BcCloseListener(this));
        setContentView(containerLayout);

        // The listeners are set before setVideoPath and start, so prepare, error and completion
        // events are all caught.
        videoView.setOnPreparedListener(new BcPrepareListener(this));
        videoView.setOnCompletionListener(new BcCompletionListener(this));
        videoView.setOnErrorListener(new BcErrorListener(this));
        videoView.setOnTouchListener(new BcTouchListener(this));
        videoView.setVideoPath(adData.getAdMaterialInfo().materialUrl);
        videoView.start();
        // Expose and start are reported as soon as playback starts, before the video is prepared.
        if (adListener != null) {
            adListener.onAdExpose(getAdShowInfo());
            adListener.onAdStart(getAdShowInfo());
        }
    }

    /**
     * Adds a white-on-half-transparent-black label (ARGB 0x80000000) to the container at the given
     * corner, with margins of 24 px on every side.
     */
    private TextView corner(String text, int gravity) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x80000000);
        view.setPadding(24, 12, 24, 12);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(24, 24, 24, 24);
        containerLayout.addView(view, params);
        return view;
    }

    /**
     * Ends the video part, once, whichever comes first (countdown over, video ended, a touch):
     * reports completion and the reward, then opens the landing page with the close mark.
     */
    public void startPlayback() {
        if (landingShown) {
            return;
        }
        landingShown = true;
        // Drops everything still queued on mainHandler, so nothing posted during the video runs
        // after it ends.
        mainHandler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        videoView.setVisibility(View.GONE);
        timeLabel.setVisibility(View.GONE);
        // Completion and reward are reported together, whichever of the three end events came
        // first.
        if (adListener != null) {
            adListener.onAdComplete(getAdShowInfo());
            adListener.onReward(getAdShowInfo(), new AdCallback());
        }
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(adData.getAdConversionInfo().h5Url);
        closeView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Cleared before reporting close, so no queued message runs after the Activity is gone.
        mainHandler.removeCallbacksAndMessages(null);
        if (adListener != null) {
            adListener.onAdClose(getAdShowInfo());
        }
        // Destroyed before super.onDestroy, after the close callback.
        webView.destroy();
        super.onDestroy();
    }
}
