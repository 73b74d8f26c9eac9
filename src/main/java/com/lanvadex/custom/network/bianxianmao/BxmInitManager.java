package com.lanvadex.custom.network.bianxianmao;

import android.content.Context;

import com.dorvanor.sdk.manager.BDManager;
import com.lanvadex.custom.network.bianxianmao.banner.BxmVideoControlProvider;

/** Starts the Bianxianmao SDK once for the TopOn adapters and names the network for TopOn. */
public class BxmInitManager {
    /**
     * Created eagerly, so every adapter shares one instance.
     */
    private static final BxmInitManager INSTANCE = new BxmInitManager();
    /** Gives an app-native ad its rewarded video: a TopOn rewarded video by default. */
    private BxmVideoControlProvider videoControlProvider = BxmToponVideoControl::new;

    public static BxmInitManager getInstance() {
        return INSTANCE;
    }

    public String getNetworkName() {
        return "bxm";
    }

    public String getVersionName() {
        Package sdk = BDManager.class.getPackage();
        // "" when the package or its manifest has no implementation version.
        String version = sdk == null ? null : sdk.getImplementationVersion();
        return version == null ? "" : version;
    }

    /** Initialises the SDK unless it already is; true when it is ready for ads. */
    public synchronized boolean initSDK(Context context, String appId) {
        // The method is synchronized, so adapters initialising at the same moment cannot both call
        // init.
        if (!BDManager.getStance().issInit()) {
            BDManager.getStance().init(context, appId);
        }
        // This is read again after init, so a failed init returns false and the next call tries
        // again.
        return BDManager.getStance().issInit();
    }

    public BxmVideoControlProvider getVideoControlProvider() {
        return videoControlProvider;
    }
}
