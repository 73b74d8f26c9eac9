/*
 * Presenter for express ads. It builds an ExpressAdContainer for the template type taken from the
 * ad info, sends container clicks to the base click handling and close-button clicks to
 * removeAdView, and attaches a MonitorView for show and detach events. Construction only builds
 * and connects the views. load fills the title, subtitle and image, and reports onShown or
 * onFailed through the listener once the image request ends.
 */
package com.dorvanor.sdk.presenter;

import android.content.Context;
import android.view.View;

import com.dorvanor.sdk.monitor.MonitorView;
import com.dorvanor.sdk.loader.AdData2;
import com.dorvanor.sdk.net2.AdInfo;
import com.dorvanor.sdk.image.AdLoader;
import com.dorvanor.sdk.image.AdRequest;

public class ExpressAdPresenter extends BaseAdPresenter {
    public ExpressAdContainer container;
    /**
     * Template type from adInfo.I(), fixed at construction. It picks the container layout and
     * decides whether a subtitle is set.
     */
    public int templateType;
    public AdData2 adData;

    public ExpressAdPresenter(Context context, AdData2 adData, AdInfo adInfo){
        super(context, adInfo);
        this.adData = adData;
        this.templateType = adInfo.I();
        initViews();
    }

    private void initViews(){
        this.container = new ExpressAdContainer(this.context, this.adData, this.templateType);
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick3();
            }
        });
        this.container.getCloseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAdView();
            }
        });
        // An existing MonitorView among the container's direct children is reused, so only one is
        // ever added.
        MonitorView monitorView = findMonitorView(this.container);
        if(monitorView == null){
            monitorView = new MonitorView(this.context, this.container);
            this.container.addView(monitorView);
        }
        // On detach the downloader is released, so its receiver is unregistered when the ad leaves
        // the window.
        monitorView.setViewMonitorListener(new MonitorView.ViewMonitorListener() {
            @Override
            public void onViewShown(View view) {
                onClose();
            }

            @Override
            public void onViewDetached() {
                releaseDownloader();
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
            }
        });
        // Tracking the container gives reportClick its touch data; without this call the click
        // report gets null.
        bindTrackedView(this.container);
    }

    private void bindData(){
        // Only templates 7 and 8 fill the subtitle, while the title is set for every template.
        if (this.templateType == 7 || this.templateType == 8) {
            this.container.getSubtitleView().setText(this.adInfo.o());
        }
        this.container.getTitleView().setText(this.adInfo.p());
        // adListener is read when the request finishes, so a listener set after load still gets
        // the result.
        AdLoader.getInstance().request(new AdRequest.Callback() {
            @Override
            public void onSuccess() {
                if (adListener != null) {
                    adListener.onShown(container);
                }
            }

            @Override
            public void onFailure() {
                if (adListener != null) {
                    adListener.onFailed(container);
                }
            }
        }).load(this.context, this.adInfo.A(), this.container.getAdView());
    }

    @Override
    public View getAdView() {
        return this.container;
    }

    @Override
    public void load() {
        bindData();
    }
}
