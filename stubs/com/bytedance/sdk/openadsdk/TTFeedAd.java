/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

/** The placeholder feed ad: the word 广告 as title and text, one image and an icon with empty addresses. */
public class TTFeedAd extends TTNativeAd {
    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(""));
    }

    public TTImage getIcon() {
        return new TTImage("");
    }

    public String getTitle() {
        return "广告";
    }

    public String getDescription() {
        return "广告";
    }

    public String getSource() {
        return "广告";
    }
}
