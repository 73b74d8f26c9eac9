/*
 * Shared base for ad views that take their content and actions from an AdInfo. Subclasses supply
 * getView and call onExposed when the ad appears, recordTouch to capture touch data and
 * performAction when the user acts. performAction notifies the listener, runs the action chosen by
 * the action type, then reports the click with the stored touch record. Downloads go through one
 * lazily created AppUpdater whose listener forwards to downloadListener, and releaseDownloader
 * detaches and drops it. destroyView notifies the listener and removes the view from its parent.
 */
package com.dorvanor.sdk.video;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvanor.sdk.util.AdActionHelper;
import com.dorvanor.sdk.util.ErrorLogger;
import com.dorvanor.sdk.util.TouchTracker;
import com.dorvanor.sdk.download.AppUpdater;
import com.dorvanor.sdk.download.DownloadListener2;
import com.dorvanor.sdk.monitor.MonitorView;
import com.dorvanor.sdk.net2.AdInfo;
import com.dorvanor.sdk.net2.ReportManager;
import com.wgs.sdk.activity.WebActivity;

import java.io.File;

public abstract class BaseAdView implements AdViewContract {

    public Context context;
    public AdInfo adInfo;
    public AdViewListener listener;

    public AppUpdater downloader;
    public DownloadListener2 downloadListener;
    /**
     * Null until recordTouch runs; reportClick sends whatever it holds at the time.
     */
    public TouchTracker.TouchInfo touchRecord;

    @Override
    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadListener(DownloadListener2 listener) {
        this.downloadListener = listener;
    }

    @Override
    public int getActionType() {
        return this.adInfo.getActionType();
    }

    @Override
    public String getCoverUrl() {
        return this.adInfo.getCoverUrl();
    }

    @Override
    public int getTemplateType() {
        return this.adInfo.getTemplateType();
    }

    public BaseAdView(Context context, AdInfo adInfo) {
        this.context = context;
        this.adInfo = adInfo;
    }

    /**
     * Has no once-only guard: each call notifies onShow and sends the show URLs again, so callers
     * must limit it themselves, as VideoAdView does with its exposed flag.
     */
    public void onExposed() {
        if (listener != null) listener.onShow();
        reportShow();
    }

    /**
     * The listener is told first; an exception from getView or from the removal is logged rather
     * than thrown, so subclasses that call super first still run their own cleanup.
     */
    public void destroyView() {
        if (listener != null) {
            listener.onDestroy();
        }
        try {
            View itemView = getView();
            ViewGroup parentView = (ViewGroup) itemView.getParent();
            if (parentView != null && parentView instanceof ViewGroup) {
                parentView.removeView(itemView);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Type 2 downloads, 9 opens the app detail page, 6 opens WebActivity with the landing URL, and
     * 11 opens the app detail page and downloads from its callback regardless of the result code;
     * other types only report the click.
     */
    public void performAction() {
        if (listener != null) {
            listener.onBeforeAction();
        }
        int atp = getActionType();
        if (atp == 2) {
            startDownload();
        } else if (atp == 9) {
            openAppDetail();
        } else if (atp == 6) {
            openWebPage();
        } else if (atp == 11) {
            AdActionHelper.openAppDetail(context, adInfo,
                    new AdActionHelper.ActionCallback() {
                        @Override
                        public void onResult(int resultCode) {
                            startDownload();
                        }
                    });
        }
        reportClick();
    }

    /**
     * Does nothing when no download was started; otherwise the listener is cleared and the
     * receiver unregistered before the reference is dropped, so the next startDownload creates a
     * new updater.
     */
    public void releaseDownloader() {
        if (this.downloader != null) {
            this.downloader.clearListener();
            this.downloader.unregisterReceiver2(this.context);
            this.downloader = null;
        }
    }

    /**
     * Checks only direct children and returns the first MonitorView or null.
     */
    public MonitorView findMonitorView(ViewGroup rootView) {
        MonitorView mv = null;
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View v = rootView.getChildAt(i);
            if (v instanceof MonitorView) {
                mv = (MonitorView) v;
                break;
            }
        }
        return mv;
    }

    /**
     * Replaces the stored record with the one TouchTracker builds for the given view; VideoAdView
     * calls this once, while building its layout.
     */
    public void recordTouch(View view) {
        this.touchRecord = TouchTracker.getInstance().record(view);
    }

    public void reportShow() {
        ReportManager.getInstance().reportAll(context, adInfo.getShowUrls());
    }

    public void reportClick() {
        ReportManager.getInstance().reportShowClick(context, adInfo.getClickUrls(), this.touchRecord);
    }

    public void startDownload() {
        if (downloader == null) {
            downloader = new AppUpdater();
            // The forwarder reads downloadListener at each event, so a listener set after the
            // download began still receives later callbacks.
            downloader.setListener(new DownloadListener2() {
                @Override
                public void onStart() {
                    if (downloadListener != null) downloadListener.onStart();
                }

                @Override
                public void onProgress(long finished, long total) {
                    if (downloadListener != null) downloadListener.onProgress(finished, total);
                }

                @Override
                public void onFinish(File file) {
                    if (downloadListener != null) downloadListener.onFinish(file);
                }

                @Override
                public void onFailure(String reason) {
                    if (downloadListener != null) downloadListener.onFailure(reason);
                }
            });
        }
        // Each call requests the download again, even when the updater already existed.
        downloader.downloadUpdate(context.getApplicationContext(), adInfo);
    }

    public void openAppDetail() {
        // Returns without doing anything when the ad has no app detail target.
        if (!adInfo.isAppDetailAvailable()) return;
        AdActionHelper.openAppDetail(context, adInfo);
    }

    public void openWebPage() {
        // Does nothing when no landing page is available; otherwise WebActivity gets the URL under
        // the "url" extra.
        if (!adInfo.isWebPageAvailable()) return;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", adInfo.getLandingUrl());
        context.startActivity(intent);
    }
}
