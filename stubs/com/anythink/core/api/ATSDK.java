/* Stand-in for the TopOn (AnyThink) ad SDK (com.anythink): only the members the Arrow SDK and its custom-network adapters call; one placeholder ad per request, no network. */
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ATSDK {
    /** What init, setChannel and initCustomMap were given. */
    public static String appId, appKey, channel;
    public static Map<String, Object> customMap;
    /** Placement ids a run switches to "no fill". */
    public static final Set<String> noFill = new HashSet<>();
    /** Placement ids served by a custom network (the dashboard's part): adapter class name, firm id, server extras. */
    public static final Map<String, CustomNetwork> customNetworks = new HashMap<>();

    static final Handler main = new Handler(Looper.getMainLooper());

    public static class CustomNetwork {
        public final String adapterClass;
        public final int firmId;
        public final Map<String, Object> serverExtras;

        public CustomNetwork(String adapterClass, int firmId, Map<String, Object> serverExtras) {
            this.adapterClass = adapterClass;
            this.firmId = firmId;
            this.serverExtras = serverExtras;
        }
    }

    /**
     * This stub only stores the values, where TopOn's init starts the SDK.
     */
    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }

    public static void setChannel(String channel) {
        ATSDK.channel = channel;
    }

    public static void initCustomMap(Map<String, Object> customMap) {
        ATSDK.customMap = customMap;
    }

    /** One request of a placement: either the stand-in's own placeholder or, as TopOn does, the custom adapter made from its class name. */
    public static class Request {
        public final String placementId;
        public final CustomNetwork network;
        public ATBaseAdAdapter adapter;
        public boolean loaded;
        /** Run on the new custom adapter before it loads (what TopOn hands it first, such as a banner's view and listeners). */
        public java.util.function.Consumer<ATBaseAdAdapter> beforeLoad;

        public Request(String placementId) {
            this.placementId = placementId;
            this.network = customNetworks.get(placementId);
        }

        public ATAdInfo info() {
            return new ATAdInfo(placementId, network == null ? 0 : network.firmId,
                    adapter == null ? placementId : adapter.getNetworkPlacementId());
        }

        /** Loads and answers on the main looper: done.run() when filled, failed.accept(code, message) when not. */
        public void load(final Context context, Map<String, Object> localExtras, final Runnable done, final java.util.function.BiConsumer<String, String> failed) {
            if (network == null) {
                main.post(() -> {
                    if (noFill.contains(placementId)) {
                        failed.accept("4001", "no fill");
                    } else {
                        loaded = true;
                        done.run();
                    }
                });
                return;
            }
            try {
                adapter = (ATBaseAdAdapter) Class.forName(network.adapterClass).newInstance();
            } catch (Exception e) {
                main.post(() -> failed.accept("2002", "adapter not found: " + network.adapterClass));
                return;
            }
            adapter.mLoadListener = new ATCustomLoadListener() {
                @Override
                public void onAdCacheLoaded(BaseAd... ads) {
                    adapter.cachedAds = ads;
                    loaded = true;
                    main.post(done);
                }

                @Override
                public void onAdLoadError(String code, String msg) {
                    main.post(() -> failed.accept(code, msg));
                }
            };
            if (beforeLoad != null) beforeLoad.accept(adapter);
            adapter.loadCustomNetworkAd(context, network.serverExtras, localExtras == null ? new HashMap<>() : localExtras);
        }

        public boolean ready() {
            return loaded && (adapter == null || adapter.isAdReady());
        }
    }
}
