/*
 * Shared behaviour for ad presenters. It holds the context, the ad data, two listeners and a
 * downloader that is created on first use, and it picks a click action from the ad's type.
 * Subclasses supply getAdView and connect their views' click, close and monitor events to
 * onClick3, removeAdView, onClose and releaseDownloader. The reported flag lets the exposure
 * report fire at most once per instance, while a click report is sent on every click. The
 * downloader lives from the first download click until releaseDownloader drops it.
 */
package com.dorvanor.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dorvanor.sdk.utils.AdActionHelper;
import com.dorvanor.sdk.utils.ErrorLogger;
import com.dorvanor.sdk.utils.TouchTracker;
import com.dorvanor.sdk.download.AppUpdater;
import com.dorvanor.sdk.download.DownloadListener2;
import com.dorvanor.sdk.monitor.MonitorView;
import com.dorvanor.sdk.net2.AdInfo;
import com.dorvanor.sdk.net2.ReportManager;
import com.wgs.sdk.activity.WebActivity;

import java.io.File;

public abstract class BaseAdPresenter implements AdPresenter {
    public Context context;
    public AdPresenter.Listener adListener;
    public AdInfo adInfo;
    public AppUpdater downloader;
    public DownloadListener2 downloadListener;
    /**
     * Touch data from TouchTracker for the tracked view. It stays null until bindTrackedView runs,
     * and reportClick passes it on as it is.
     */
    public TouchTracker.TouchInfo viewMonitor;
    public boolean reported = false;

    public BaseAdPresenter(Context context, AdInfo adInfo){
        this.context = context;
        this.adInfo = adInfo;
    }

    @Override
    public int getAdType() {
        return this.adInfo.z();
    }

    /**
     * Scans only direct children, not deeper descendants. It returns the first MonitorView it
     * finds, or null when no child is one, and callers use the null to decide whether to add a
     * monitor.
     */
    public MonitorView findMonitorView(ViewGroup parent){
        for (int i = 0; i < ((ViewGroup)parent).getChildCount(); i++) {
            View child = ((ViewGroup)parent).getChildAt(i);
            if(child instanceof MonitorView){
                return (MonitorView)child;
            }
        }
        return null;
    }

    public void bindTrackedView(View view){
        this.viewMonitor = TouchTracker.getInstance().track(view);
    }

    @Override
    public void setListener(AdPresenter.Listener listener) {
        this.adListener = listener;
    }

    @Override
    public void setDownloadListener(DownloadListener2 downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * The listener is told first and the exposure report runs after it. Repeated calls notify the
     * listener each time but send the report only once.
     */
    public void onClose(){
        if (this.adListener != null) {
            this.adListener.onClose();
        }
        reportExposure();
    }
    /**
     * The listener receives the view while it is still attached to its parent. Any exception while
     * detaching, such as a null view, is logged rather than thrown.
     */
    public void removeAdView(){
        if (this.adListener != null) {
            this.adListener.onRemoved(getAdView());
        }
        try {
            View view = getAdView();
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }catch (Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Dispatch by ad type: 2 downloads, 9 opens an app, 6 opens the web page, and 11 tries to open
     * the app and then downloads from the callback whatever result type it gets. Other types only
     * notify the listener and report. The click report is sent for every type.
     */
    public void onClick3(){
        if (this.adListener != null) {
            this.adListener.onClick();
        }
        int adType = getAdType();
        if(adType == 2){
            startDownload();
        }else if(adType == 9){
            openApp();
        }else if(adType == 6){
            openWebPage();
        }else if(adType == 11){
            AdActionHelper.openAppWithCallback(this.context, this.adInfo, new AdActionHelper.Callback() {
                @Override
                public void onResult(int type) {
                    startDownload();
                }
            });
        }
        reportClick();
    }

    /**
     * Clearing the listener and unregistering the receiver before dropping the reference stops
     * further callbacks. The next startDownload then builds a fresh AppUpdater.
     */
    public void releaseDownloader() {
        if (this.downloader != null) {
            this.downloader.clearListener();
            this.downloader.unregisterReceiver2(this.context);
            this.downloader = null;
        }
    }

    // The exposure is reported only once per presenter
    public void reportExposure(){
        if(reported){
            return;
        }
        reported = true;
        ReportManager.getInstance().reportAll(this.context, this.adInfo.v());
    }

    public void reportClick(){
        ReportManager.getInstance().reportShowClick(this.context, this.adInfo.w(), this.viewMonitor);
    }

    /**
     * Creates the downloader once and reuses it. Each call still runs downloadUpdate again,
     * passing the application context, which outlives an activity context.
     */
    public void startDownload() {
        if(this.downloader == null){
            this.downloader = new AppUpdater();
            this.downloader.setListener(new DownloadListener2() {
                @Override
                public void onStart() {
                    // The listener field is read at each event, so a listener set after the
                    // download began still receives the later events.
                    DownloadListener2 listener = BaseAdPresenter.this.downloadListener;
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onProgress(long progress, long total) {
                    DownloadListener2 listener = BaseAdPresenter.this.downloadListener;
                    if (listener != null) {
                        listener.onProgress(progress, total);
                    }
                }

                @Override
                public void onComplete(File file) {
                    DownloadListener2 listener = BaseAdPresenter.this.downloadListener;
                    if (listener != null) {
                        listener.onComplete(file);
                    }
                }

                @Override
                public void onError(String msg) {
                    DownloadListener2 listener = BaseAdPresenter.this.downloadListener;
                    if (listener != null) {
                        listener.onError(msg);
                    }
                }
            });
        }
        this.downloader.downloadUpdate(context.getApplicationContext(), this.adInfo);
    }

    public void openApp(){
        // Returns without doing anything when the ad's J() check is false.
        if(!this.adInfo.J()){
            return;
        }
        AdActionHelper.openApp(this.context, this.adInfo);
    }

    public void openWebPage(){
        if(!this.adInfo.K()){
            return;
        }
        // Starts WebActivity with the ad's x() value under the "url" extra.
        Intent intent = new Intent(this.context, WebActivity.class);
        intent.putExtra("url", this.adInfo.x());
        this.context.startActivity(intent);
    }
}
