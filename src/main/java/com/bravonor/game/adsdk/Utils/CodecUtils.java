package com.bravonor.game.adsdk.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Wire form of the SDK server's requests and replies: UTF-8 text in URL-safe Base64. */
public class CodecUtils {
    public static String encode(String text) {
        // URL-safe alphabet without line breaks. decode expects the same flags and throws on text
        // that is not Base64.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
