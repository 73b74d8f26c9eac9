/* Stand-in for the GDT ad SDK (com.qq.e): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> list);

    void onNoAD(AdError error);
}
