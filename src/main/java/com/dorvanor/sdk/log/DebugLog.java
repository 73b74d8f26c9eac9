package com.dorvanor.sdk.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 封装收集Log工具
 */
public class DebugLog {

    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static final String LOG_TAG = "bxm_sdk_outdebug_wp";
    public static final String DEBUG_LOG_FILE = "bxmoutdebuginfo.txt";
    public static final String DEBUG_FLAG_FILE = "bxmoutdebuginfoflag";

    public static boolean enabled = true;

    /**
     * 仅当外部存储根目录存在标记文件时才写入日志文件，否则关闭日志
     */
    public static void writeToFile(String message) {

        // Once enabled is false this returns at once, so writeToFile itself never sets it back to
        // true and the flag file is not checked again.
        if (!enabled) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            // When storage is not mounted nothing is written and enabled keeps its previous value.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                // 外部存储根目录
                File rootDir = Environment.getExternalStorageDirectory();

                // check flag file
                File flagFile = new File(rootDir.getAbsolutePath() + File.separator + DEBUG_FLAG_FILE);
                boolean exists = flagFile.exists();
                // Callers test enabled right after this call, so their Logcat output follows the
                // flag file found here.
                enabled = exists;

                if (!exists) {
                    return;
                }

                // get text file
                File log = new File(rootDir.getAbsolutePath() + File.separator + DEBUG_LOG_FILE);
                if (!log.exists()) {
                    log.exists();
                }

                // Each line reads "<time>---<message>\r\n". With the log methods' own prefix this
                // gives "<time>---bxm_sdk_outdebug_wp---<msg>".
                String prefix = DATE_FORMAT.format(new Date()) + "---";
                String wmsg = prefix + message + "\r\n";

                BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(log, true)));
                out.write(wmsg);
                out.close();
            }
        } catch (Exception e) {

        }
    }

    public static void logError(String msg) {
        writeToFile(LOG_TAG + "---" + msg);
        if (enabled) {
            Log.e(LOG_TAG, msg);
        }
    }

    public static void logInfo(String msg) {
        writeToFile(LOG_TAG + "---" + msg);
        if (enabled) {
            Log.i(LOG_TAG, msg);
        }
    }

    public static void logException(Throwable tr) {
        writeToFile(LOG_TAG + "---" + Log.getStackTraceString(tr));
        if (enabled) {
            Log.e(LOG_TAG, Log.getStackTraceString(tr));
        }
    }

    public static void logErrorMessage(String msg) {
        writeToFile(LOG_TAG + "---" + msg);
        if (enabled) {
            Log.e(LOG_TAG, msg);
        }
    }
}
