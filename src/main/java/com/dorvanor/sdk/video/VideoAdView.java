/*
 * Plays a video ad inside a VideoAdLayout and turns monitor events, player events and taps into
 * reports and actions. Construction reads the click, tap and description modes from the video
 * config and builds the layout with a MonitorView. That monitor's attach and detach drive
 * exposure, resume, pause and playback reporting. bindData fills texts and images, wires clicks
 * and sets up the player, using a file from preload when one exists and the remote URL otherwise.
 * Completion shows the end panel or replays and notifies the listener; release drops the
 * downloader, destroys the view and forgets the cached file.
 */
package com.dorvanor.sdk.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dorvanor.sdk.R;
import com.dorvanor.sdk.bitmap.RoundedCorners;
import com.dorvanor.sdk.request.RequestOptions;
import com.dorvanor.sdk.util.AppLogger;
import com.dorvanor.sdk.download.DownloadListener3;
import com.dorvanor.sdk.download.VideoDownloader;
import com.dorvanor.sdk.monitor.BuriedPointReporter;
import com.dorvanor.sdk.monitor.MonitorView;
import com.dorvanor.sdk.loader.AdData2;
import com.dorvanor.sdk.net2.AdInfo;
import com.dorvanor.sdk.net2.ReportManager;
import com.dorvanor.sdk.glide.Glide;
import com.wgs.sdk.third.jcvideo.JCVideoPlayer;
import com.wgs.sdk.third.jcvideo.h;

import java.io.File;

public class VideoAdView extends BaseAdView implements h {

    public AdData2 adData;
    /**
     * Value 1 shows the end panel when the video completes; any other value replays it at once.
     */
    public int clickMode = 1;
    /**
     * Value 1 gives the player a pause toggle and makes the control and end panels run the ad
     * action; any other value makes a tap anywhere on the layout run the action.
     */
    public int tapMode = 2;
    /**
     * Value 1 appends an inline icon to the description; other values show plain text.
     */
    public int descMode = 1;
    public VideoAdLayout videoLayout;
    /**
     * Set when preload finishes; bindClicks prefers it over the remote URL, so it is used only if
     * preload finishes before bindData.
     */
    public File cachedVideo = null;
    /**
     * True from the downloader's onStart until finish or failure; while set, further preload calls
     * return without downloading.
     */
    public boolean preloading = false;
    /**
     * Attach resumes the player only when this is false and detach pauses it only when it is true;
     * it starts false, so the first attach resumes an existing player.
     */
    public boolean wasPlaying;
    /**
     * Lets onExposed run on the first attach only, while resume and pause keep following every
     * attach and detach.
     */
    private boolean exposed = false;
    public VideoDownloader videoLoader;

    /**
     * Modes keep their defaults 1, 2 and 1 when adInfo or its video config is null; the layout and
     * monitor are built here, so they exist before bindData or preload.
     */
    public VideoAdView(Context context, AdData2 adData, AdInfo adInfo) {
        super(context, adInfo);
        this.adData = adData;

        if (adInfo != null && adInfo.getVideoConfig() != null) {
            this.clickMode = adInfo.getVideoConfig().getClickMode();
            this.tapMode = adInfo.getVideoConfig().getTapMode();
            this.descMode = adInfo.getVideoConfig().getDescMode();
        }
        bindMonitor();

        videoLoader = new VideoDownloader();
    }

    /**
     * Each instance builds its own layout here and reuses a MonitorView among its direct children
     * if one is present.
     */
    private void bindMonitor() {
        videoLayout = new VideoAdLayout(context, adData);
        MonitorView monitorView = findMonitorView(videoLayout);
        if (monitorView == null) {
            monitorView = new MonitorView(this.context, this.videoLayout);
            videoLayout.addView(monitorView);
        }
        monitorView.setViewMonitorListener(new MonitorView.ViewMonitorListener() {
            @Override
            public void onAttached(final View view) {
                AppLogger.log("---onMonitorAttachedToWindow---");
                if (!exposed) {
                    exposed = true;
                    onExposed();
                }
                // After a detach has paused the player, the next attach resumes it.
                if (!wasPlaying && layoutOf(VideoAdView.this).getPlayer() != null) {
                    layoutOf(VideoAdView.this).getPlayer().resumeVideo();
                }
                wasPlaying = true;
            }

            @Override
            public void onDetached() {
                AppLogger.log("---onMonitorDetachedFromWindow---");
                // Playback is reported on every detach, before the pause, so the state sent is the
                // one at detach time.
                reportPlayback();
                if (wasPlaying && layoutOf(VideoAdView.this).getPlayer() != null) {
                    layoutOf(VideoAdView.this).getPlayer().pauseVideo();
                }
                wasPlaying = false;
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                AppLogger.log("---onMonitorWindowFocusChanged---hasWindowFocus" + ":" + hasFocus + "---" + wasPlaying);
            }
        });
        // The touch record is taken once from the layout here, not per tap, and is what
        // reportClick later sends.
        recordTouch(videoLayout);
    }

    /**
     * Fills texts and images from adInfo and then calls bindClicks; bindData catches and drops any
     * exception from here or from bindClicks, so the steps after the failing one do not run.
     */
    private void fillViews() {

        videoLayout.getAuthorView().setText("@" + adInfo.getAuthorName());
        if (!TextUtils.isEmpty(adInfo.getDescription())) {
            if (descMode == 1) {
                // The img source is the drawable's resource id written as a decimal number, which
                // the ImageGetter below turns back into an id with Integer.parseInt; a non-numeric
                // source would throw NumberFormatException.
                String descHtml = adInfo.getDescription() + " <img src='" + R.drawable.wgs_sdk_icon_ad_default + "'/>";
                Spanned spanned = Html.fromHtml(descHtml, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        int id = Integer.parseInt(source);
                        Drawable drawable = context.getResources().getDrawable(id);
                        // A drawable with unset bounds has zero size, so the span would take no
                        // space; the intrinsic size keeps the icon at its natural dimensions.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        return drawable;
                    }
                }, null);
                videoLayout.getDescView().setText(spanned);
            } else {
                videoLayout.getDescView().setText(adInfo.getDescription());
            }
            videoLayout.getDescView().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the description's space in the layout when there is
            // no text.
            videoLayout.getDescView().setVisibility(View.INVISIBLE);
        }
        videoLayout.getCtaView().setText(adInfo.getButtonText());

        RequestOptions options = new RequestOptions().c(R.drawable.wgs_icon_csj);
        RequestOptions optionsRounded = RequestOptions.bitmapTransform(new RoundedCorners(18));
        // The icon URL, not the cover URL, goes into the cover view with a corner radius of 18;
        // the cover URL goes to the player thumbnail in bindClicks.
        Glide.with(context).load(adInfo.getIconUrl()).apply(optionsRounded).into(videoLayout.getCoverView());

        // Starts hidden; the completion callback shows it when clickMode is 1.
        videoLayout.getEndPanel().setVisibility(View.GONE);
        videoLayout.getTitleView().setText(adInfo.getAuthorName());
        videoLayout.getBodyView().setText(adInfo.getDescription());
        videoLayout.getCtaTextView().setText(adInfo.getButtonText());

        bindClicks();
    }

    private void bindClicks() {
        // Undoes what completion shows in clickMode 1: the end panel is hidden, the control panel
        // restored and the start button hidden before playback restarts.
        videoLayout.getReplayButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutOf(VideoAdView.this).getEndPanel().setVisibility(View.GONE);
                layoutOf(VideoAdView.this).getControlPanel().setVisibility(View.VISIBLE);
                layoutOf(VideoAdView.this).getPlayer().startButton.setVisibility(View.GONE);
                layoutOf(VideoAdView.this).getPlayer().replay();
            }
        });
        if (tapMode == 1) {
            videoLayout.getPlayer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any state other than paused, including playing, is handled as a pause
                    // request, which also shows the start button.
                    int currentState = layoutOf(VideoAdView.this).getPlayer().currentState;
                    layoutOf(VideoAdView.this).getPlayer();
                    // 5: the player is paused
                    if (currentState == 5) {
                        layoutOf(VideoAdView.this).getPlayer().resumeVideo();
                        layoutOf(VideoAdView.this).getPlayer().startButton.setVisibility(View.GONE);
                    } else {
                        layoutOf(VideoAdView.this).getPlayer().pauseVideo();
                        layoutOf(VideoAdView.this).getPlayer().startButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            videoLayout.getControlPanel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutOf(VideoAdView.this).getPlayer().startButton.setVisibility(View.GONE);
                    performAction();
                }
            });
            videoLayout.getEndPanel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutOf(VideoAdView.this).getPlayer().startButton.setVisibility(View.GONE);
                    performAction();
                }
            });
        } else {
            // In this mode the whole layout is one tap target for the ad action and the player has
            // no pause toggle of its own.
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performAction();
                }
            });
        }

        videoLayout.getPlayer().setVisibility(View.VISIBLE);
        videoLayout.getPlayer().setReleaseMediaPlayerTag(false);
        // Registers this object as the player's listener, so the player's calls reach the a and b
        // overrides below.
        videoLayout.getPlayer().setJcVideoListener(this);
        videoLayout.getPlayer().setJcBuriedPoint(new BuriedPointReporter(this.context, this.adInfo));
        Glide.with(context).load(adInfo.getCoverUrl()).into(videoLayout.getPlayer().getThumbImageView());
        if (cachedVideo != null) {
            // A cached file is passed as a file URI string, so one setUp call serves both local
            // and remote sources.
            videoLayout.getPlayer().setUp(Uri.fromFile(cachedVideo).toString(), 1, "  ");
        } else {
            videoLayout.getPlayer().setUp(adInfo.getVideoUrl(), 1, "  ");
        }
        videoLayout.getPlayer().prepareVideo(0);

        // Slides the call-to-action from one full view height below its place up to its place,
        // over 1000 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(1000);

        // The call-to-action becomes visible and starts sliding about 500 ms after this is posted
        // to the view's message queue.
        videoLayout.getCtaView().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutOf(VideoAdView.this).getCtaView().setVisibility(View.VISIBLE);
                layoutOf(VideoAdView.this).getCtaView().startAnimation(animation);
            }
        }, 500);
    }

    @Override
    public void a(int i, int i1) {

    }

    /**
     * In clickMode 1 the control panel is swapped for the end panel, offering replay and the ad
     * action; other modes restart playback at once. The listener hears of completion in both
     * cases.
     */
    @Override
    public void a() {
        if (clickMode == 1) {
            videoLayout.getEndPanel().setVisibility(View.VISIBLE);
            videoLayout.getControlPanel().setVisibility(View.GONE);
            videoLayout.getPlayer().startButton.setVisibility(View.GONE);
        } else {
            videoLayout.getPlayer().replay();
        }
        if (listener != null) listener.onVideoCompleted();
    }

    /**
     * Tells the listener playback started; both int arguments are ignored.
     */
    @Override
    public void b(int i, int i1) {
        if (listener != null) listener.onPlayStart();
    }

    /**
     * Returns without downloading when there is no layout or a download is in progress; the
     * callback receives start, finish and failure, and progress is not forwarded.
     */
    @Override
    public void preload(final AdLoadCallback callback) {
        if (videoLayout == null) return;
        if (videoLoader == null) videoLoader = new VideoDownloader();
        if (preloading) {
            AppLogger.log("---preloading---" + "正在缓存中");
            return;
        }

        videoLoader.download(context, adInfo.getVideoUrl(), new DownloadListener3() {

            @Override
            public void onStart() {
                // The in-progress flag is raised only when the downloader reports its start, not
                // when download is called.
                preloading = true;
                AppLogger.log("---onDownloadStart---");
                if (callback != null) callback.onStart();
            }

            @Override
            public void onProgress(long finished, long total) {
            }

            @Override
            public void onFinish(File file) {
                preloading = false;
                // Takes effect only if bindData runs after this, since the player source is chosen
                // there.
                cachedVideo = file;
                AppLogger.log("---onDownloadFinish---" + Uri.fromFile(file).toString());
                if (callback != null) callback.onFinish();
            }

            @Override
            public void onFailure(String reason) {
                preloading = false;
                AppLogger.log("---onDownloadFailure---");
                if (callback != null) callback.onFailure(reason);
            }
        });
    }

    @Override
    public void destroyView() {
        super.destroyView();
        if (videoLayout.getPlayer() != null) {
            // After the base class removes the layout, this static call releases players without
            // taking a reference to this view's own player.
            JCVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void releaseDownloader() {
        super.releaseDownloader();
    }

    @Override
    public View getView() {
        return videoLayout;
    }

    @Override
    public void bindData() {
        try {
            this.fillViews();
        } catch (Exception e) {
        }
    }

    @Override
    public void release() {
        // The downloader is dropped first, then the view is destroyed, with the listener told, the
        // layout removed and players released, and finally the cached file reference is cleared so
        // a later bindData would stream from the URL.
        this.releaseDownloader();
        this.destroyView();
        this.cachedVideo = null;
    }

    /**
     * Reads the field at call time, so the anonymous listeners always reach the current layout.
     */
    private static VideoAdLayout layoutOf(VideoAdView videoAdView) {
        return videoAdView.videoLayout;
    }

    /**
     * Sends the playback URLs with the constant 15111, the duration divided by 1000 with integer
     * division and the player's current state code; a duration of 15500 is sent as "15".
     */
    public void reportPlayback() {
        if (videoLayout.getPlayer() != null) {
            String[] playbackUrls = adInfo.getPlaybackUrls();
            ReportManager.getInstance().reportAllWithVideo(context, playbackUrls,
                    15111,
                    String.valueOf(videoLayout.getPlayer().getDuration() / 1000),
                    String.valueOf(videoLayout.getPlayer().currentState));
        }
    }

}
