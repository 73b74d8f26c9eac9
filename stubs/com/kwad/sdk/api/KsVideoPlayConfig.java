/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.kwad.sdk.api;

/** How a video ad plays; the placeholder video plays the same either way. */
public class KsVideoPlayConfig {
    public final boolean showLandscape;

    KsVideoPlayConfig(Builder b) {
        showLandscape = b.showLandscape;
    }

    public static class Builder {
        boolean showLandscape;

        public Builder showLandscape(boolean showLandscape) {
            this.showLandscape = showLandscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig(this);
        }
    }
}
