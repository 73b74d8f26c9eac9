/*
 * Holds an app id, a slot id and a debug flag; since the constructor is private, instances come
 * only from Builder.build, though the public fields stay writable afterwards.
 */
package com.dorvanor.sdk.loader;

/**
 * 配置Config
 */
public class AdRequestConfig {

    public String appId;

    public String slotId;

    public boolean debugMode = false;


    /**
     * Private so that code outside this class must go through Builder.
     */
    private AdRequestConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public static class Builder {

        public String appId;

        public String slotId;

        public boolean debugMode;


        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }


        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * Each call creates a new config from the builder's current values. Fields never set stay
         * null or false, and later builder changes do not affect configs already built.
         */
        public AdRequestConfig build() {
            AdRequestConfig config = new AdRequestConfig();
            config.setAppId(appId);
            config.setDebugMode(debugMode);
            config.setSlotId(slotId);
            return config;
        }
    }
}
