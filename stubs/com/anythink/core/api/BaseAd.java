/* Stand-in for the TopOn (AnyThink) ad SDK (com.anythink): only the members the Arrow SDK and its custom-network adapters call; one placeholder ad per request, no network. */
package com.anythink.core.api;

/** What a custom adapter hands back when its ad is cached (a native ad, or nothing for the other formats). */
public abstract class BaseAd {
}
