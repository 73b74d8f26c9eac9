package com.lanvadex.custom.network.bravonor;

/** What the BravoNor (KJ) adapters tell TopOn about the network. */
public class BravoNorATConst {
    /** The vendored copy of the SDK carries no version of its own; the adapters report this one. */
    public static final String SDK_VERSION = "1.0";

    /**
     * Always "1.0", whatever SDK build is bundled.
     */
    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
