package com.bravonor.game.adsdk.bean;

import java.util.List;

/** Reply to an own-ad request: code "200" with the ads, else a message. */
public class AdData {
    public String code;
    public String msg;
    public List<AdResponse> data;

    /**
     * The code is a string, so compare it with "200" by equals.
     */
    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the data field; it is null if the reply had none.
     */
    public List<AdResponse> getBeanList() {
        return data;
    }
}
