/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.kwad.sdk.api;

public class KsScene {
    private final long posId;
    private final int adNum;

    KsScene(long posId, int adNum) {
        this.posId = posId;
        this.adNum = adNum;
    }

    public long getPosId() {
        return posId;
    }

    public int getAdNum() {
        return adNum;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;
        private int width;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        /** The width the host gives its feed views; the placeholder views fill their parent whatever it is. */
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public KsScene build() {
            return new KsScene(posId, adNum);
        }
    }
}
