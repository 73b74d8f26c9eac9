/*
 * Receives loaded NativeUnifiedAdData items, or an int code and message through onNoAD.
 */
package com.bravonor.game.adsdk.Interface;

import java.util.List;

public interface NativeUnifiedLinstener {
    void onADLoaded(List<NativeUnifiedAdData> nativeUnifiedADData);
    void onNoAD(int i,String msg);
}
