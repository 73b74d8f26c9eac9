package com.bravonor.game.adsdk.bean;

import java.util.List;

/** Reply to an own native-ad request: code "200" with the ads, else a message. */
public class NativeData {
    public String code;
    public String msg;
    public List<NativeElementData> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the data field; it is null if the reply had none.
     */
    public List<NativeElementData> getBeanList() {
        return data;
    }
}
