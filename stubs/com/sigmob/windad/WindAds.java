/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();
    /** Placement ids a run switches to "no fill" (the load answers an error) or to no answer at all (a load that times out). */
    public static final java.util.Set<String> noFill = new java.util.HashSet<>();
    public static final java.util.Set<String> noAnswer = new java.util.HashSet<>();
    public static int startCount = 0;
    public WindAdOptions options;

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        this.options = options;
        startCount++;
        return true;
    }
}
