/* Stand-in for the public classes of the com.dorvanor.sdk ad SDK: only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.dorvanor.sdk;

import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An app-native ad (button, float icon) whose page can ask the app for a rewarded video and hears how it went. */
public abstract class BDAdvanceBaseAppNative {
    /** What a button or float icon tells its listener. */
    public interface AdEvents {
        void onAdFailed();
        void onAdShow();
        void onAdClicked();
        void onActivityClosed();
    }

    private final ViewGroup container;
    private final String adPosId;
    AdEvents listener;
    private BDAppNativeOnClickListener appNativeListener;
    /** What the app told the page of its video, in order. */
    public final List<String> videoEvents = new CopyOnWriteArrayList<>();

    BDAdvanceBaseAppNative(ViewGroup container, String adPosId) {
        this.container = container;
        this.adPosId = adPosId;
    }

    public void loadAd() {
        PlaceholderAd.load(container, adPosId, new PlaceholderAd.Events() {
            public void failed() {
                if (listener != null) listener.onAdFailed();
            }

            public void shown() {
                if (listener != null) listener.onAdShow();
            }

            public void clicked() {
                if (listener != null) listener.onAdClicked();
            }

            public void closed() {
                if (listener != null) listener.onActivityClosed();
            }
        });
    }

    public void setBdAppNativeOnClickListener(BDAppNativeOnClickListener listener) {
        this.appNativeListener = listener;
    }

    /** The page's request (what a run does in its place): 1 load the video with this id, 2 play it. */
    public void requestVideo(int actionType, String id) {
        if (appNativeListener != null) appNativeListener.onClick(actionType, id);
    }

    public void onADLoad() { videoEvents.add("load"); }
    public void onError(int code) { videoEvents.add("error " + code); }
    public void onADShow() { videoEvents.add("show"); }
    public void onADClick() { videoEvents.add("click"); }
    public void onVideoComplete() { videoEvents.add("complete"); }
    public void onADClose() { videoEvents.add("close"); }
    public void onReward() { videoEvents.add("reward"); }
}
