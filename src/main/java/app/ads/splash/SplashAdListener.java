/*
 * Sub-interface of AdEventListener that adds no methods of its own.
 */
package app.ads.splash;

public interface SplashAdListener extends AdEventListener {

}
