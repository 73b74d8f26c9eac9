// Stand-in for com.snail.antifake.jni.EmulatorDetectUtil of the "antifake" emulator-check library
// (not served by any package registry): only the member the tree calls, answered from android.os.Build
// instead of the library's native checks.
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public class EmulatorDetectUtil {
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }
}
