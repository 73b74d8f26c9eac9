/*
 * Listener that openH5Page gives to ArrowADH5Activity; it keeps nothing from its owner and does
 * nothing on onDestroy2.
 */
package ads.bc.impl;

import com.zalnezo.ad.common.ArrowADH5Activity;

public class BcH5Callback extends ArrowADH5Activity.AdListener {


    public BcH5Callback(final BcCustomAd owner) {

    }

    @Override
    public void onDestroy2() {


    }
}
