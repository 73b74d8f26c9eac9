/*
 * Wires the given views of an ad container to click and touch handling and to exposure and click
 * reporting. bind stores the listener and reuses or adds a MonitorView child of the container.
 * Attaching that monitor triggers onViewShown and detaching triggers release, and bind then makes
 * this object the click and touch listener of each view. A touch-up stores its coordinates in
 * touchRecord, which is later sent with the click report. A click notifies the listener, runs the
 * action chosen by the ad's action type and then reports the click; downloads go through one
 * lazily created AppUpdater that forwards its events to downloadListener.
 */
package com.dorvanor.sdk.click;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvanor.sdk.util.AdActionHelper;
import com.dorvanor.sdk.util.TouchTracker;
import com.dorvanor.sdk.download.AppUpdater;
import com.dorvanor.sdk.download.DownloadListener2;
import com.dorvanor.sdk.monitor.MonitorView;
import com.dorvanor.sdk.net2.AdInfo;
import com.dorvanor.sdk.net2.ReportManager;
import com.wgs.sdk.activity.WebActivity;

import java.io.File;
import java.util.List;

/**
 * Responsible for handle the operations triggered by user interaction:
 * 1. Click ad;
 * 2. Report ad exposure;
 * 3. Start downloading the app; Open the app detail page;
 * 4. Open landing page;
 */
public class AdClickHandler implements View.OnClickListener, View.OnTouchListener {

    public Context context;
    public AdInfo adInfo;
    /**
     * Obtained up front so reportClick has a record to send even if no ACTION_UP was seen before
     * the click; onTouch overwrites its coordinates on each touch-up.
     */
    public TouchTracker.TouchInfo touchRecord = TouchTracker.getInstance().obtain();
    public InteractiveAd adView;
    public InteractiveAdContract.InteractionListener clickListener;

    /**
     * Created by the first startDownload and dropped by release; later downloads reuse it while it
     * exists.
     */
    public AppUpdater downloader;
    /**
     * Guards reportExposure so the show URLs are sent once per handler, however often the monitor
     * reattaches.
     */
    public boolean reported = false;
    public DownloadListener2 downloadListener;

    /**
     * Each view gets both listeners; because onTouch returns false, the same gesture still reaches
     * onClick after its coordinates are recorded.
     */
    private void bindClickViews(List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(this);
            view.setOnTouchListener(this);
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Re-obtains a record if the field was set to null after construction, so the setters
            // below have a target.
            if (this.touchRecord == null) {
                this.touchRecord = TouchTracker.getInstance().obtain();
            }
            touchRecord.setX(event.getX());
            touchRecord.setY(event.getY());
            touchRecord.setRawX(event.getRawX());
            touchRecord.setRawY(event.getRawY());
        }
        // Not consuming the event lets the view's own click handling run and call onClick.
        return false;
    }
    /**
     * Scans only the direct children of rootView, not deeper descendants, and returns the first
     * MonitorView or null; bind uses this so repeated binds on one container do not stack
     * monitors.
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
    @Override
    public void onClick(View view) {
        onAdClick(view);
    }

    public AdClickHandler(Context context, InteractiveAd ad, AdInfo adInfo) {
        this.context = context;
        this.adView = ad;
        this.adInfo = adInfo;
    }

    public void bind(ViewGroup container, List<View> clickViews, InteractiveAdContract.InteractionListener listener) {
        this.clickListener = listener;

        MonitorView mv = findMonitorView(container);
        if (mv == null) {
            mv = new MonitorView(context, container);
            container.addView(mv);
        }

        // Attaching to a window counts as the ad being shown; detaching tears down the downloader
        // and tells the ad view it was detached.
        mv.setViewMonitorListener(new MonitorView.ViewMonitorListener() {
            @Override
            public void onAttached(View view) {
                onViewShown();
            }

            @Override
            public void onDetached() {
                release();
            }

            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {
            }
        });

        bindClickViews(clickViews);
    }

    public void setDownloadListener(DownloadListener2 listener) {
        this.downloadListener = listener;
    }

    /**
     * Runs on every attach: the listener's onAttach fires each time, while reportExposure sends
     * show URLs only the first time.
     */
    public void onViewShown() {
        if (this.clickListener != null) this.clickListener.onAttach(adView);
        reportExposure();
    }

    public void onAdClick(View view) {
        if (clickListener != null) clickListener.onClick(view, adView);
        // Action type 2 starts a download, 9 opens the app detail page, 6 opens the landing page
        // and 11 opens the app detail page, then starts the download from its callback whatever
        // the result code; any other value runs no action.
        int atp = this.adInfo.getActionType();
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
        // Reported after the action for every action type, including unknown ones, with the
        // coordinates of the last touch-up.
        reportClick();
    }

    private void reportExposure() {
        if (reported) return;
        reported = true;
        ReportManager.getInstance().reportAll(context, adInfo.getShowUrls());
    }

    public void reportClick() {
        ReportManager.getInstance().reportShowClick(context, adInfo.getClickUrls(), this.touchRecord);
    }

    public void startDownload() {
        if (downloader == null) {
            downloader = new AppUpdater();
            // The forwarder reads downloadListener at each event, so a listener set through
            // setDownloadListener after the download began still receives later callbacks.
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
        // A repeat call reuses the existing updater and its forwarding listener and requests the
        // download again.
        downloader.downloadUpdate(this.context.getApplicationContext(), this.adInfo);
    }

    public void openAppDetail() {
        // Returns without doing anything when the ad has no app detail target.
        if (!adInfo.isAppDetailAvailable()) return;
        AdActionHelper.openAppDetail(context, adInfo);
    }

    public void openWebPage() {
        // When a landing page is available, WebActivity receives its URL under the "url" extra.
        if (!adInfo.isWebPageAvailable()) return;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", adInfo.getLandingUrl());
        context.startActivity(intent);
    }

    /**
     * The listener is cleared and the receiver unregistered before the reference is dropped, so
     * the next startDownload builds a fresh updater; adView.onViewDetached runs even when no
     * download was ever started.
     */
    public void release() {
        if (this.downloader != null) {
            this.downloader.clearListener();
            this.downloader.unregisterReceiver2(context);
            this.downloader = null;
        }
        adView.onViewDetached();
    }
}
