/*
 * Callbacks for an ad's click, error, load, show and close; all but error and load receive the
 * ATAdInfo.
 */
package ads.listener;

import com.anythink.core.api.AdError;
import com.anythink.core.api.ATAdInfo;

public interface AdEventListener {

    public void onAdClicked(ATAdInfo rewardAdEvent);
    void onAdError(AdError error);
    void onAdLoaded();
    void onAdShown(ATAdInfo rewardAdEvent);
    void onAdClosed(ATAdInfo rewardAdEvent);
}
