/*
 * Callback contract that receives one integer result code.
 */
package app.game.callback;

public interface OnResultListener {

    void onResult(int code);
}
