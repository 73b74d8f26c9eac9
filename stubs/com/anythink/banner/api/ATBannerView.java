/* Stand-in for the TopOn (AnyThink) ad SDK (com.anythink): only the members the Arrow SDK and its custom-network adapters call; one placeholder ad per request, no network. */
package com.anythink.banner.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import standin.ad.PlaceholderAdView;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private ATSDK.Request request;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final ATSDK.Request req = request = new ATSDK.Request(placementId);
        req.beforeLoad = adapter -> attach((CustomBannerAdapter) adapter);
        req.load(getContext(), null, () -> {
            if (req.adapter instanceof CustomBannerAdapter) {
                View view = ((CustomBannerAdapter) req.adapter).getBannerView();
                if (view != null && view.getParent() == null) {
                    addView(view);
                }
            } else {
                addView(new PlaceholderAdView(getContext(),
                        () -> listener.onBannerShow(req.info()),
                        () -> listener.onBannerClicked(req.info()),
                        () -> {
                            removeAllViews();
                            listener.onBannerClose(req.info());
                        }));
            }
            listener.onBannerLoaded();
        }, (code, msg) -> listener.onBannerFailed(new AdError(code, msg, "", "")));
    }

    private void attach(final CustomBannerAdapter adapter) {
        adapter.mATBannerView = this;
        adapter.mImpressionEventListener = new CustomBannerEventListener() {
            @Override
            public void onBannerAdShow() {
                listener.onBannerShow(request.info());
            }

            @Override
            public void onBannerAdClicked() {
                listener.onBannerClicked(request.info());
            }

            @Override
            public void onBannerAdClose() {
                listener.onBannerClose(request.info());
            }
        };
    }
}
