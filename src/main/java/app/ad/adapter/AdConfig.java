/*
 * Holds the app credentials and test flag used to set up an ad platform, built either directly or
 * through the nested builder, whose setters each return the builder so calls can be chained before
 * build().
 */
package app.ad.adapter;

public class AdConfig {
    public String appId;
    public String appKey;
    public boolean testMode = false;

    /**
     * Only appId, appKey and testMode are assigned to fields; the channel and extra arguments are
     * not kept anywhere.
     */
    public AdConfig(String appId, String appKey, String channel, String extra, boolean testMode) {
        this.appId = appId;
        this.appKey = appKey;
        this.testMode = testMode;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public static class AdConfigBuilder {
        public String appId;
        public String appKey;
        public String channel;
        public String extra;
        public boolean testMode;

        public AdConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public AdConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public AdConfigBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * The builder has no setter for testMode, so it stays false unless the public field is
         * assigned before build().
         */
        public AdConfig build() {
            return new AdConfig(appId, appKey, channel, extra, testMode);
        }
    }
}
