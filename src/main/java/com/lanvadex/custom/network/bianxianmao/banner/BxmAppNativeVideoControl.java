package com.lanvadex.custom.network.bianxianmao.banner;

import android.app.Activity;

/** Loads and plays the rewarded video an app-native ad asks for. */
public interface BxmAppNativeVideoControl {
    /**
     * Both methods take the unit id of the rewarded video to use.
     */
    void loadVideo(Activity activity, String unitId);

    void playVideo(Activity activity, String unitId);
}
