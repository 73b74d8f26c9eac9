/*
 * Landing-page listener handed to ArrowADH5Activity; its onDestroy2 hook takes no action.
 */
package app.ad.yimafloat;

import com.zalnezo.ad.common.ArrowADH5Activity;

public class YimaH5Callback extends ArrowADH5Activity.AdListener {

    public YimaH5Callback(YimaFloatAd owner) {
    }

    @Override
    public void onDestroy2() {

    }
}
