/*
 * Receives the messages that ArrowLogger's debug, error and info methods, and their format
 * variants, actually print.
 */
package app.log;

public interface LogCallback {

    void onDebug(String message);

    void onError(String message);

    void onInfo(String message);

}
