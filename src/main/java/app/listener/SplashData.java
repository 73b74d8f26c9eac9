/*
 * Adds no members; it only inherits the AdEventListener and AdInteractionListener callbacks.
 */
package app.listener;

public interface SplashData extends AdEventListener {
}
