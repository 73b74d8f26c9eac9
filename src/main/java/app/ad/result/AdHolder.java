/*
 * Records which ArrowSource an ad came from plus an optional string tag; onMessage is an empty
 * hook for subclasses.
 */
package app.ad.result;

import com.zalnezo.ad.common.ad.ArrowSource;

/**
 * 保存广告来源及标记的基类
 */

public class AdHolder {

    public ArrowSource source = null;
    public String tag = null;

    public AdHolder(ArrowSource source) {
        this.source = source;
    }

    public ArrowSource getSource() {
        return source;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void onMessage(String message) {
    }
}
