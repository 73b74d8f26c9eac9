/* Stand-in for the public classes of the com.dorvanor.sdk ad SDK: only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.dorvanor.sdk.manager;

import android.content.Context;

public class BDManager {
    private static final BDManager INSTANCE = new BDManager();
    public static int initCount = 0;
    public String appId;
    private boolean inited;

    public static BDManager getStance() {
        return INSTANCE;
    }

    public boolean issInit() {
        return inited;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
        inited = true;
        initCount++;
    }
}
