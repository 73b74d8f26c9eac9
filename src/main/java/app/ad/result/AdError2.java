/*
 * Error value holding a numeric code and text, built from an AdErrorCode or from raw values.
 */
package app.ad.result;

import app.ad.adapter.AdErrorCode;

/**
 * 封装Sdk内部的错误信息
 */

public class AdError2 {

    public int code;
    public String message;

    public AdError2(AdErrorCode errorCode) {
        this(errorCode.code, errorCode.message);
    }

    public AdError2(AdErrorCode errorCode, String message) {
        // Appends the detail after a colon: NOAD with "x" gives code 4 and NOAD's message followed
        // by ":x".
        this(errorCode.code, errorCode.message + ":" + message);
    }

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
