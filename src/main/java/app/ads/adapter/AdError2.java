/*
 * Plain error value holding a message and a numeric code. The one-argument constructor sets the
 * code to -1, and toString formats both fields into a single line.
 */
package app.ads.adapter;

import androidx.annotation.NonNull;

import java.util.Locale;

public class AdError2 {
    public String message;
    public int errorCode;
    public AdError2(String msg) {
        message = msg;
        errorCode = -1;
    }
    public AdError2(String msg,int code) {
        message = msg;
        errorCode = code;
    }

    @Override
    @NonNull
    public String toString() {
        return String.format(Locale.CHINA, "TolerError: errorCode is %1$d,errorMessage is %2$s", errorCode, message);
    }
}
