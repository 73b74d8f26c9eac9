/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
