/*
 * Landing-page listener for CustomAd that keeps nothing from its owner and does nothing in
 * onDestroy2.
 */
package app.ad.custom;

import com.zalnezo.ad.common.ArrowADH5Activity;

public class CustomAdCallback extends ArrowADH5Activity.AdListener {

    public CustomAdCallback(CustomAd owner) {
    }

    @Override
    public void onDestroy2() {

    }
}
