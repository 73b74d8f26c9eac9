package com.pm.awesome.clean.utils

import android.util.Log

/** Debug log of the cleaner app under one tag. */
object Logger {
    private const val TAG = "CleanApp"

    @JvmStatic
    fun d(msg: String) {
        // Every message shares this tag, so logcat can be filtered by "CleanApp".
        Log.d(TAG, msg)
    }
}
