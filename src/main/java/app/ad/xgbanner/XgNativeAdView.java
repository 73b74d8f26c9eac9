/*
 * Inflates a fixed native layout, fills title, description, icon and download label from adData,
 * and prepares image or video content. XgNativeAd sets adData and loadListener, then calls
 * render(), which picks a renderer by materialType and reports through loadListener. Later the
 * adapter calls loadImage, or setupTouch before starting the video, to wire show tracking, tap
 * handling and eventListener notifications.
 */
package app.ad.xgbanner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.pets.vacation.android.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import app.log.ArrowLogger;

public class XgNativeAdView extends BannerAdBase {

    /**
     * The view handed to the host through RenderInfo; it is inflated without a parent.
     */
    public View rootView;

    public RelativeLayout contentContainer;

    public VideoView videoView;

    public ImageView imageView;

    public ImageView iconView;

    public TextView descText;

    public TextView titleText;

    public TextView downloadText;

    /**
     * Stays 0 until render() copies materialType: 1 means image, 2 means video.
     */
    public int renderType = 0;


    public final void setupTouch() {

        // Posting defers the work until after layout, so the measured width and height are real.
        // Show tracking URLs are then sent with zero coordinates and the view size.
        rootView.post(new Runnable() {

            @Override
            public void run() {

                screenWidth = rootView.getWidth();

                screenHeight = rootView.getHeight();


                // If convUrl is null, a null list is passed on.
                List<String> trackUrls = adData.getAdBaseInfo().convUrl != null ? adData.getAdBaseInfo().convUrl.show : null;

                sendTrackUrls(trackUrls, 0, 0, 0, 0, screenWidth, screenHeight);
            }
        });

        TouchTracker tracker = new TouchTracker(new TouchTracker.TouchCallback() {

            @Override
            public void onTap(int downX, int downY, int upX, int upY) {

                // A tap first notifies eventListener, then passes the down and up coordinates and
                // the stored size to onAdClick.
                if (eventListener != null) {

                    eventListener.onClicked();
                }

                onAdClick(downX, downY, upX, upY, screenWidth, screenHeight);
            }

            @Override
            public void onTouchEnd(int downX, int downY, int upX, int upY) {


            }
        });

        rootView.setOnTouchListener(tracker);

        // onShown fires synchronously, before the posted tracking runnable runs.
        if (eventListener != null) {

            eventListener.onShown();
        }
    }

    public XgNativeAdView(Context ctx) {

        super(ctx);

        rootView = LayoutInflater.from(ctx).inflate(R.layout.arrow_ad_xg_layout_native_view, null, false);

        descText = rootView.findViewById(R.id.tv_desc);
        contentContainer = rootView.findViewById(R.id.rl_content_container);
        videoView = rootView.findViewById(R.id.video_view);
        imageView = rootView.findViewById(R.id.image_view);
        ImageView closeImage = rootView.findViewById(R.id.iv_close);
        iconView = rootView.findViewById(R.id.iv_icon);
        titleText = rootView.findViewById(R.id.tv_title);
        downloadText = rootView.findViewById(R.id.tv_download);
    }

    /**
     * 填充数据
     */
    public final void fillData() {

        // An empty description or title hides its text view instead of showing blank text.
        if (!TextUtils.isEmpty(adData.getAdBaseInfo().adDescription)) {

            descText.setText(adData.getAdBaseInfo().adDescription);
        }
        else {

            descText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(adData.getAdBaseInfo().adTitle)) {

            titleText.setText(adData.getAdBaseInfo().adTitle);
        }
        else {

            titleText.setVisibility(View.GONE);
        }

        // The download label stays visible only for operation type 2.
        if (adData.getAdBaseInfo().adOperationType != 2) {

            // 1:deeplink  3:应用商店  2:app下载
            downloadText.setVisibility(View.GONE);
        }

        // The icon is loaded asynchronously by Glide; with no URL it is hidden.
        if (!TextUtils.isEmpty(adData.getAdBaseInfo().appIconUrl)) {

            Glide.with(context).load(adData.getAdBaseInfo().appIconUrl).into(iconView);
        }
        else {

            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * 方法提供给Adapter用来加载并渲染页面
     */
    public void render() {

        // Repeats the adapter's null checks, so render() can fail safely through loadListener even
        // if it is called on its own.
        if (adData == null || adData.getAdMaterialInfo() == null || adData.getAdBaseInfo() == null || adData.getAdConversionInfo() == null) {

            if (loadListener != null) {

                loadListener.onLoadFailed("自定义 native 配置为空");
            }

            return;
        }

        renderType = adData.getAdMaterialInfo().materialType;

        if(renderType == 1) {

            // 广告类型 1=图片, 2=视频
            renderImage();

        }

        else if(renderType ==2){

            renderVideo();
        } else {

            // Material types other than 1 or 2 are reported as a load failure.
            if (loadListener != null) {

                loadListener.onLoadFailed("自定义 native 素材资源类型错误");
            }
        }

    }

    /**
     * 渲染图片广告
     */
    public final void renderImage() {

        ArrowLogger.verbose("xg loadImageResource");

        // Only the video view is hidden here; the image itself is fetched later in loadImage, so
        // success is reported before any bitmap exists.
        videoView.setVisibility(View.GONE);

        fillData();

        if (TextUtils.isEmpty(adData.getAdMaterialInfo().materialUrl)) {

            // With no material URL, the content area is hidden, but the load still counts as a
            // success.
            contentContainer.setVisibility(View.GONE);
        }

        if (loadListener != null) {

            loadListener.onLoadSuccess();
        }
    }

    public final void renderVideo() {

        ArrowLogger.verbose("xg loadVideoResource");

        imageView.setVisibility(View.GONE);

        fillData();

        // In both branches success is reported at once; only the path is set here, and playback
        // starts when the adapter calls start.
        if (TextUtils.isEmpty(adData.getAdMaterialInfo().materialUrl)) {

            contentContainer.setVisibility(View.GONE);

            if (loadListener != null) {

                loadListener.onLoadSuccess();
            }
        }
        else {

            videoView.setVideoPath(adData.getAdMaterialInfo().materialUrl);


            if (loadListener != null) {

                loadListener.onLoadSuccess();
            }
        }
    }

    public final void loadImage() {

        // setupTouch runs first, so show tracking and tap handling work even when there is no
        // image URL to load.
        setupTouch();

        if (TextUtils.isEmpty(adData.getAdMaterialInfo().materialUrl)) {

            return;
        }

        RequestBuilder<Drawable> builder = Glide.with(context).load(adData.getAdMaterialInfo().materialUrl);

        // Both callbacks return false, so Glide keeps its default handling: the image is placed
        // into imageView on success, and failures are also sent to eventListener.
        builder.addListener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                if (eventListener != null) {

                    eventListener.onFailed("Glide load failed");
                }

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                return false;
            }
        });

        builder.into(imageView);


    }

}
