package app.ad.callback;

import ads.model.ApiResponse;

/**
 * The callback argument is accepted but not stored, so nothing is forwarded to it.
 */
public class AdResultAdapter extends d.g.c.c.a_2<ApiResponse<String>> {
    public AdResultAdapter(AdEventReporter.ParsedResponseCallback callback) {
    }
}
