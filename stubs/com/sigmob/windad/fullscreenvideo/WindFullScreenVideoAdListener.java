/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.sigmob.windad.fullscreenvideo;

import com.sigmob.windad.WindAdError;

public interface WindFullScreenVideoAdListener {
    void onFullScreenVideoAdLoadSuccess(String placementId);
    void onFullScreenVideoAdPreLoadSuccess(String placementId);
    void onFullScreenVideoAdPreLoadFail(String placementId);
    void onFullScreenVideoAdLoadError(WindAdError error, String placementId);
    void onFullScreenVideoAdPlayStart(String placementId);
    void onFullScreenVideoAdPlayEnd(String placementId);
    void onFullScreenVideoAdPlayError(WindAdError error, String placementId);
    void onFullScreenVideoAdClicked(String placementId);
    void onFullScreenVideoAdClosed(String placementId);
}
