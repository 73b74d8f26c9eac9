/*
 * Returns a request's NativeAdResponse list on success, or an error description.
 */
package com.bravonor.game.adsdk.Interface;

import com.bravonor.game.adsdk.bean.NativeAdResponse;

import java.util.List;

public interface NativeAdListener {
    void reqSuccess(List<NativeAdResponse> list);

    void reqError(String errorInfo);
}
