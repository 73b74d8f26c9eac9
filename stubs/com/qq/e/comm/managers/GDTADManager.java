/* Stand-in for the GDT ad SDK (com.qq.e): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.qq.e.comm.managers;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    /** Placement ids a run switches to "no fill": their loads answer onNoAD. */
    public static final Set<String> noFill = new HashSet<>();
    public static int initCount = 0;
    public String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        initCount++;
        return true;
    }
}
