/*
 * Copies resultStatus, result and memo from the raw map. It then splits result on '&' and picks
 * alipay_open_id, auth_code and result_code by their prefixes. Any field that is not found stays
 * null.
 */
package sdk.internal.base.auth;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay authorisation result: the map returned by AuthTask.authV2, with the fields of its
 * "result" string split out.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null. An empty or missing result keeps the status and memo
        // but yields no parsed codes.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Matching is by prefix, so any key that merely starts with one of these names is taken
        // too. A later pair with the same prefix overwrites an earlier one.
        for (String value : result.split("&")) {
            if (value.startsWith("alipay_open_id")) {
                alipayOpenId = valueOf(value, removeBrackets);
            } else if (value.startsWith("auth_code")) {
                authCode = valueOf(value, removeBrackets);
            } else if (value.startsWith("result_code")) {
                resultCode = valueOf(value, removeBrackets);
            }
        }
    }

    private static String valueOf(String pair, boolean removeBrackets) {
        // Takes everything after the first '='. With no '=', indexOf is -1 and the whole pair is
        // kept. For example, auth_code="A1" gives A1 when removeBrackets is true, else "A1" with
        // its quotes.
        String value = pair.substring(pair.indexOf('=') + 1);
        // The length check lets a value that is a single quote character pass through unchanged,
        // since cutting it would be out of range.
        if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAuthInfo() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
