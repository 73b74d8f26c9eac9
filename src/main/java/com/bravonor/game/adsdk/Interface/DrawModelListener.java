/*
 * Delivers either an error message or a list of loaded DrawModelAd items.
 */
package com.bravonor.game.adsdk.Interface;

import java.util.List;

public interface DrawModelListener {

    void onError(String errorMsg);

    void onNativeDrawAdLoad(List<DrawModelAd> adList);
}
