/*
 * Builds the video control for one ad, wired to report back through the given event sink.
 */
package com.lanvadex.custom.network.bianxianmao.banner;

public interface BxmVideoControlProvider {
    BxmAppNativeVideoControl requestVideoControl(BxmAppNativeEvent event);
}
