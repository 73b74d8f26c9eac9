/*
 * Extends AdEventListener with a callback that passes the ad info together with an isValid flag.
 */
package ads.listener;

import com.anythink.core.api.ATAdInfo;

public interface AdResultListener extends AdEventListener {

    public void onAdResult(ATAdInfo rewardAdEvent,boolean isValid);
}
