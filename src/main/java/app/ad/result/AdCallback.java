/*
 * Message sink whose onMessage does nothing unless a subclass overrides it.
 */
package app.ad.result;

public class AdCallback {
    public void onMessage(String message) {
    }

}
