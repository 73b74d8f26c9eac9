/*
 * Mutable holder that pairs an ArrowSource with its key and label. The optional tag starts null
 * and is set later through withTag, which changes this same instance and returns it so calls can
 * be chained.
 */
package ad.sdk.core.loader.config;

import com.zalnezo.ad.common.ad.ArrowSource;

public class AdSourceConfig {
    public String tag;
    public String sourceKey;
    public String sourceLabel;
    public ArrowSource source;

    public AdSourceConfig(String sourceKey, String sourceLabel, ArrowSource source) {
        this.sourceKey = sourceKey;
        this.sourceLabel = sourceLabel;
        this.source = source;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public String getSourceLabel() {
        return sourceLabel;
    }

    public String getTag() {
        return tag;
    }

    public ArrowSource getSource() {
        return source;
    }

    public AdSourceConfig withTag(String tag) {
        this.tag = tag;
        return this;
    }
}
