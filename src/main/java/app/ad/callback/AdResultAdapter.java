/*
 * Gson type token for an ApiResponse carrying a String; the constructor ignores its callback
 * argument.
 */
package app.ad.callback;

import ads.model.ApiResponse;

public class AdResultAdapter extends com.google.gson.reflect.TypeToken<ApiResponse<String>> {
    public AdResultAdapter(AdEventReporter.ParsedResponseCallback callback) {
    }
}
