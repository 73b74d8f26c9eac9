/*
 * Offers two separate static checks for whether the app runs on an emulator. The first matches
 * build properties against fixed strings. The second starts a shell, reads the CPU description and
 * looks for "intel" or "amd". Neither method reads or writes emulatorCache.
 */
package app.device.info;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class EmulatorDetector {
    public static Boolean emulatorCache;

    /**
     * The tests short-circuit from left to right, so the first match decides the result. For
     * example, a fingerprint starting with "generic" returns true without MODEL ever being read.
     */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.MANUFACTURER.contains("unknown")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    /** Reads /proc/cpuinfo through a shell and reports whether the CPU is an Intel or AMD one. */
    public static boolean checkCPU() {
        String cmds = "cat /proc/cpuinfo";
        String result = null;
        BufferedReader resultReader = null;
        BufferedReader errorReader = null;
        StringBuilder resultBuilder = null;
        StringBuilder errorBuilder = null;
        Process process = null;
        DataOutputStream os = null;
        try {
            // The command is written to the shell's standard input instead of being passed to
            // exec. The trailing exit makes the shell terminate, so waitFor can return.
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            if (cmds != null) {
                os.write(cmds.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            os.writeBytes("exit\n");
            os.flush();
            // Output is read only after the process has ended; the readers then drain whatever the
            // process left in its streams.
            process.waitFor();
            resultBuilder = new StringBuilder();
            errorBuilder = new StringBuilder();
            resultReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            errorReader = new BufferedReader(
                    new InputStreamReader(process.getErrorStream()));
            String s;
            // readLine drops line breaks, so all lines are joined into one string with no
            // separators.
            while ((s = resultReader.readLine()) != null) {
                resultBuilder.append(s);
            }
            while ((s = errorReader.readLine()) != null) {
                errorBuilder.append(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failure while closing is logged, and destroy still runs because it sits outside
            // this inner try.
            try {
                if (os != null) {
                    os.close();
                }
                if (resultReader != null) {
                    resultReader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        if (resultBuilder != null) {
            result = resultBuilder.toString();
        }
        if (errorBuilder != null) {
            errorBuilder.toString();
        }
        // A null or empty result, for example when exec fails before the builders are created,
        // makes the method return false.
        if (!TextUtils.isEmpty(result)) {
            // The whole output is lower-cased first, so a vendor line such as "GenuineIntel"
            // matches "intel".
            if (result.toLowerCase().contains("intel")
                    || result.toLowerCase().contains("amd")) {
                return true;
            }
        }
        return false;
    }
}
