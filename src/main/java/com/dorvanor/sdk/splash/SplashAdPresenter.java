/*
 * Presenter for a splash ad that shows an image or a video inside a SplashView with a skip label
 * that counts down. When the attached MonitorView reports the view shown, the listener's onShow
 * fires, an image ad starts a one-second tick on the main looper, and the impression is reported
 * once. Each tick lowers the countdown and calls finishAd at zero, while tapping the label closes
 * the ad and stops the timer. loadContent fills in the image or video, and clicks are dispatched
 * by ad type, stopping the countdown for the app and web actions.
 */
package com.dorvanor.sdk.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorvanor.sdk.handler.MessageHandler;
import com.dorvanor.sdk.utils.AdActionHelper;
import com.dorvanor.sdk.utils.ErrorLogger;
import com.dorvanor.sdk.download.AppUpdater;
import com.dorvanor.sdk.download.DownloadListener2;
import com.dorvanor.sdk.monitor.BuriedPointReporter;
import com.dorvanor.sdk.monitor.MonitorView;
import com.dorvanor.sdk.monitor.ViewCallback;
import com.dorvanor.sdk.net2.AdInfo;
import com.dorvanor.sdk.net2.ReportManager;
import com.dorvanor.sdk.image.AdLoader;
import com.dorvanor.sdk.image.AdRequest;
import com.wgs.sdk.activity.WebActivity;
import com.wgs.sdk.third.jcvideo.JCVideoPlayer;
import com.wgs.sdk.third.jcvideo.JCVideoPlayerSimple;

import java.io.File;

public class SplashAdPresenter implements MessageHandler.Callback, SplashPresenter {
    public Context context;
    public AdInfo adInfo;
    public SplashView countdownView;
    /**
     * Seconds left on the skip label. It defaults to 5, and the constructor replaces it only with
     * a positive value from adInfo.a().a().
     */
    public int countdown = 5;
    public MessageHandler timerHandler;
    public SplashPresenter.Listener adListener;
    public JCVideoPlayerSimple videoPlayer;
    public boolean reported = false;
    public AppUpdater downloader;
    public DownloadListener2 downloadListener;

    public SplashAdPresenter(@Nullable Context context, @Nullable AdInfo adInfo){
        // Using the main looper means each tick reaches handleMessage on the UI thread, where the
        // label can be updated.
        this.timerHandler = new MessageHandler(Looper.getMainLooper(), this);
        this.context = context;
        this.adInfo = adInfo;
        // adInfo may be null at this point, and setupView does not read it. However, loadContent,
        // startCountdown, closeAd and the click path all read it without a null check.
        if(adInfo != null && adInfo.a() != null && this.adInfo.a().a() > 0){
            this.countdown = this.adInfo.a().a();
        }
        setupView();
    }

    private void updateSkipText(int countdown){
        if(this.countdownView == null){
            return;
        }
        TextView textView = this.countdownView.getTextView();
        if(textView != null){
            // A positive count shows, for example with 3, "3s跳过"; zero or below shows only "跳过".
            textView.setText(countdown > 0 ? countdown + "s跳过" : "跳过");
        }
    }

    private void setupView(){
        this.countdownView = new SplashView(this.context);
        this.countdownView.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAdClick();
            }
        });
        this.countdownView.getTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        MonitorView monitorView;
        // A new MonitorView is always added here, whereas the express presenter reuses an existing
        // one.
        monitorView = new MonitorView(this.context, this.countdownView);
        this.countdownView.addView(monitorView);
        monitorView.setViewMonitorListener(new MonitorView.ViewMonitorListener() {
            @Override
            public void onViewShown(View view) {
                startCountdown();
            }

            @Override
            public void onViewDetached() {
                releaseDownloader();
            }

            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {
            }
        });
        // Shows the starting count, such as 5s, before any tick has run.
        updateSkipText(this.countdown);
    }

    private void releaseDownloader() {
        if (this.downloader != null) {
            this.downloader.clearListener();
            this.downloader.unregisterReceiver2(this.context);
            this.downloader = null;
        }
    }

    private void finishAd(){
        if (this.adListener != null) {
            this.adListener.onFinish();
        }
        // Clears any pending ticks so no further countdown updates run after the finish.
        this.timerHandler.removeCallbacksAndMessages(null);
    }

    private void closeAd(){
        if (this.adListener != null) {
            this.adListener.onClose();
        }
        // Reports the close with the P() value and the code 15107, then stops the countdown.
        // onFinish is not sent on this path.
        ReportManager.getInstance().fillDownloadType(this.context, this.adInfo.P(), 15107);
        stopCountdown();
    }

    /**
     * Clearing the messages cancels the next tick, so finishAd no longer runs from the timer. The
     * label is then set to the bare skip text, and any video player is released.
     */
    private void stopCountdown(){
        this.timerHandler.removeCallbacksAndMessages(null);
        updateSkipText(0);
        if(this.videoPlayer != null){
            JCVideoPlayer.releaseAllVideos();
        }
    }

    private void startCountdown(){
        if(this.adListener != null){
            this.adListener.onShow();
        }
        // Only image ads count down; video ads finish when playback ends
        if(this.adInfo.G() == 1){
            this.timerHandler.sendEmptyMessageDelayed(1, 1000);
        }
        reportImpression();
    }

    private void handleAdClick(){
        if(this.adListener != null){
            this.adListener.onClick();
        }
        // Type 2 starts a download and leaves the countdown running, while 9, 6 and 11 stop it
        // before acting. Type 11 downloads from its callback whatever result type it gets.
        int adType = getAdType();
        if(adType == 2){
            startDownload();
        }else if(adType == 9){
            stopCountdown();
            openApp();
        }else if(adType == 6){
            stopCountdown();
            openWebPage();
        }else if(adType == 11){
            stopCountdown();
            AdActionHelper.openAppWithCallback(this.context, this.adInfo, new AdActionHelper.Callback() {
                @Override
                public void onResult(int type) {
                    startDownload();
                }
            });
        }
        reportClick();
    }

    private void reportImpression(){
        if(reported){
            return;
        }
        reported = true;
        ReportManager.getInstance().reportAll(this.context, this.adInfo.v());
    }

    private void reportClick(){
        // Uses the click point recorded by the SplashView rather than a touch tracker.
        // countdownView is always created by setupView, so it is present here.
        ReportManager.getInstance().reportShowClick(this.context, this.adInfo.w(), this.countdownView.getScreenClickPoint());
    }

    private void startDownload() {
        // Each presenter has one AppUpdater, built on the first download and reused until
        // releaseDownloader drops it on detach.
        if(this.downloader == null){
            this.downloader = new AppUpdater();
            this.downloader.setListener(new DownloadListener2() {
                @Override
                public void onStart() {
                    // downloadListener is read at each event, so a later setDownloadListener call
                    // takes effect during a download.
                    if (downloadListener != null) {
                        downloadListener.onStart();
                    }
                }

                @Override
                public void onProgress(long progress, long total) {
                    if (downloadListener != null) {
                        downloadListener.onProgress(progress, total);
                    }
                }

                @Override
                public void onComplete(File file) {
                    if (downloadListener != null) {
                        downloadListener.onComplete(file);
                    }
                }

                @Override
                public void onError(String msg) {
                   if (downloadListener != null) {
                        downloadListener.onError(msg);
                    }
                }
            });
        }
        this.downloader.downloadUpdate(this.context.getApplicationContext(), this.adInfo);
    }

    private void openApp(){
        if(!this.adInfo.J()){
            return;
        }
        AdActionHelper.openApp(this.context, this.adInfo);
    }

    private void openWebPage(){
        if(!this.adInfo.K()){
            return;
        }
        Intent intent = new Intent(this.context, WebActivity.class);
        intent.putExtra("url", this.adInfo.x());
        this.context.startActivity(intent);
    }

    @Override
    public View getView() {
        return this.countdownView;
    }

    // Message 1 is the once-per-second countdown tick
    @Override
    public void handleMessage(Message msg) {
        // Trace from 3: the ticks show 2, then 1, then 0, and at 0 finishAd runs instead of
        // scheduling another tick. A count below zero neither finishes nor reschedules.
        if(msg.what == 1){
            this.updateSkipText(--this.countdown);
            if(this.countdown == 0){
                finishAd();
            }else if(this.countdown > 0){
                this.timerHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    public void loadContent(final ViewCallback callback){
       // G() picks the content: 1 loads the image from A() into the image view, 2 builds a video
       // player, and any other value fails at once.
       if(this.adInfo.G() == 1){
          AdLoader.getInstance().request(new AdRequest.Callback() {
                @Override
                public void onSuccess() {
                    // If the caller's onSuccess throws, the error is logged and the same callback
                    // then gets onFailure, so one load can report both success and failure.
                    try {
                        callback.onSuccess();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        callback.onFailure();
                    }
                }

                @Override
                public void onFailure() {
                    callback.onFailure();
                }
            }).load(this.context, this.adInfo.A(), this.countdownView.getImageView());
       }else if(this.adInfo.G() == 2){
            // Hiding the image view leaves the video frame as the visible content.
            this.countdownView.getImageView().setVisibility(View.GONE);
            videoPlayer = new JCVideoPlayerSimple(this.context);
            videoPlayer.setUp(this.adInfo.H(), 1, "");
            videoPlayer.prepareVideo();
            videoPlayer.setJcVideoListener(new com.wgs.sdk.third.jcvideo.h() {
                @Override
                public void a() {
                    finishAd();
                }

                @Override
                public void a(int position, int state) {

                }

                @Override
                public void b(int what, int extra) {

                }
            });
            videoPlayer.setJcBuriedPoint(new BuriedPointReporter(this.context, this.adInfo));
            // Emptying the video frame first keeps a single player in it even if loadContent runs
            // again.
            this.countdownView.getVideoFl().removeAllViews();
            this.countdownView.getVideoFl().addView(this.videoPlayer);
           // Success is reported as soon as the player is set up and prepared, without waiting for
           // playback to start.
           callback.onSuccess();
        }else{
           callback.onFailure();
        }
    }

    @Override
    public void setListener(SplashPresenter.Listener listener) {
        this.adListener = listener;
    }

    @Override
    public int getAdType() {
        // Returns 0 when adInfo is null instead of throwing.
        return this.adInfo == null ? 0 : this.adInfo.z();
    }

    @Override
    public void setDownloadListener(DownloadListener2 downloadListener) {
        this.downloadListener = downloadListener;
    }
}
