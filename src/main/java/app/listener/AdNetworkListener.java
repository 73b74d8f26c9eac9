/*
 * Combines the ad event callbacks and the banner render callbacks into one listener type, adding
 * nothing of its own.
 */
package app.listener;

public interface AdNetworkListener extends AdEventListener, BannerRenderListener {
}
