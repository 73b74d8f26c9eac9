/*
 * Holds the request parameters for one ad load: a code id, a deep-link flag, a requested count, a
 * width and height, a scene label, an arbitrary attached object and a video flag. Slots are made
 * through the nested Builder, whose build() copies its own fields into a fresh slot, and can be
 * adjusted afterwards with the setters. copy() round-trips every field through a new Builder.
 */
package com.zalnezo.ad.common.ad;

import androidx.annotation.Keep;

@Keep
public class ArrowAdSlot {

    public String codeId;

    public boolean supportDeepLink;

    /**
     * Stays 0 unless withAdCount or setAdCount sets it; no range check is applied anywhere here.
     */
    public int adCount = 0;

    public int width;

    public int height;

    public String scene;

    /**
     * Opaque extra payload; build() and copy() pass the same reference along, so a copied slot
     * shares this object with its source.
     */
    public Object object = null;

    public boolean isVideo = false;

    /**
     * Field values are carried over one by one, but object is the same reference, so changing it
     * through either slot shows in both.
     */
    public ArrowAdSlot copy() {
        Builder builder = new Builder();
        builder.withCodeId(codeId);
        builder.withSupportDeepLink(supportDeepLink);
        builder.withAdCount(adCount);
        builder.withSize(width, height);
        builder.withObject(object);
        builder.withVideo(isVideo);
        builder.withScene(scene);
        return builder.build();
    }


    /**
     * Mirrors the slot's fields with the same defaults; each with-method returns this for
     * chaining, and every build() call yields an independent slot.
     */
    public static class Builder {
        public String codeId;

        public boolean supportDeepLink;

        public int adCount = 0;

        public int width;

        public int height;

        public Object object = null;

        public String scene;

        public boolean isVideo = false;


        public ArrowAdSlot build() {
            ArrowAdSlot adSlot = new ArrowAdSlot();
            adSlot.codeId = this.codeId;
            adSlot.supportDeepLink = this.supportDeepLink;
            adSlot.adCount = this.adCount;
            adSlot.width = this.width;
            adSlot.height = this.height;
            adSlot.object = this.object;
            adSlot.scene = this.scene;
            adSlot.isVideo = this.isVideo;
            return adSlot;
        }


        public Builder withCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }


        public Builder withAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }


        public Builder withVideo(boolean video) {
            isVideo = video;
            return this;
        }

        public Builder withObject(Object object) {
            this.object = object;
            return this;
        }


        public Builder withScene(String scene) {
            this.scene = scene;
            return this;
        }

        /**
         * Width and height are always set together, with no validation, so zero or negative values
         * pass straight through.
         */
        public Builder withSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder withSupportDeepLink(boolean support) {
            this.supportDeepLink = support;
            return this;
        }

    }


    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public int getAdCount() {
        return adCount;
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getScene() {
        return scene;
    }

    public String getCodeId() {
        return codeId;
    }

    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }



    public void setScene(String scene) {
        this.scene = scene;
    }



    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }


    public void setSupportDeepLink(boolean supportDeepLink) {
        this.supportDeepLink = supportDeepLink;
    }


    /**
     * Same unchecked pair assignment as the Builder's withSize.
     */
    public void setSize(int width , int height ) {
        this.width = width;
        this.height = height;
    }


    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /**
     * Null fields appear as "null" through string concatenation.
     */
    @Override
    public String toString() {
        return "ArrowAdSlot{" +
                "codeId='" + codeId + '\'' +
                ", supportDeepLink=" + supportDeepLink +
                ", adCount=" + adCount +
                ", width=" + width +
                ", height=" + height +
                ", scene=" + scene +
                ", object=" + object +
                '}';
    }
}
