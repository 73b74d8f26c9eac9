/*
 * Banner view built as a FrameLayout holding one center-cropped ImageView of the requested size.
 * loadImage starts a Glide request for adData's material URL into that image and reports the
 * outcome to loadListener. A failure of the image fetch itself reaches eventListener instead.
 */
package app.ad.xgbanner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class BannerView extends BannerAdBase {

    public FrameLayout container;
    /**
     * May be MATCH_PARENT when XgBannerAd's slot gives 0; also used as the container's size when
     * XgBannerAd attaches it.
     */
    public int width;
    public int height;

    public ImageView imageView;

    public BannerView(Context context, int width, int height) {
        super(context);

        this.width = width;
        this.height = height;

        container = new FrameLayout(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, new ViewGroup.LayoutParams(width, height));
    }


    public void loadImage(Context context) {
        // The listener is read once, when the request starts.
        BannerLoadCallback callback = loadListener;
        // Missing ad data or an empty material URL goes straight to onLoadFailed, and no request
        // is made.
        if (adData != null && !TextUtils.isEmpty(adData.getAdMaterialInfo().materialUrl)) {
            RequestBuilder<Drawable> request;
            request = Glide.with(context).load(adData.getAdMaterialInfo().materialUrl);
            request.addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (eventListener != null) {
                        eventListener.onFailed("Glide load image error");
                    }
                    // Returning false leaves Glide's normal failure handling for the target in
                    // place.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    //do nothing
                    return false;
                }
            });
            // into() only starts the asynchronous fetch; the image arrives later.
            request.into(imageView);

            // Success is reported as soon as the request starts, not when the image arrives, so
            // loaded turns true even if Glide later fails; that failure goes to
            // eventListener.onFailed.
            if (callback != null) {
                callback.onLoadSuccess();
            }
        } else if (callback != null) {
            callback.onLoadFailed("custom ad info is null or material_url is null");
        }
    }
}
