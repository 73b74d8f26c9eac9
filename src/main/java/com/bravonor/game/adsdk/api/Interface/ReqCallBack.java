package com.bravonor.game.adsdk.api.Interface;

/** Answer of a request to the SDK server; cd is the request kind (0 ad, 1 switch, 4 event, 5 app list, 6 exception). */
public interface ReqCallBack {
    /**
     * data is the reply body as a String, still encoded.
     */
    void onReqSuccess(int cd, Object data);

    /**
     * errorMsg is "http <status>" or the exception's message, "null" if it had none.
     */
    void onReqFailed(int cd, String errorMsg);
}
