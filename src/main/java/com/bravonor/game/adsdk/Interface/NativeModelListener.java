/*
 * Returns a request's ModelAdResponse list on success, or an error description.
 */
package com.bravonor.game.adsdk.Interface;

import com.bravonor.game.adsdk.bean.ModelAdResponse;

import java.util.List;

public interface NativeModelListener {
    void reqSuccess(List<ModelAdResponse> list);

    void reqError(String errorInfo);
}
