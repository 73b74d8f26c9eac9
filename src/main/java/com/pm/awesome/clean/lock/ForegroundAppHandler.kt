/*
 * Starts LockPasswordActivity for the package passed to handle, giving the package name under both
 * "pkg" and "unlock_package" with mode 0; a failure to start is only printed. One instance is
 * created lazily with double-checked locking and keeps the application context.
 */
package com.pm.awesome.clean.lock

import android.content.Context
import android.content.Intent
import com.pm.awesome.clean.app_lock.LockPasswordActivity

/** Shows the lock screen over a locked app that came to the foreground. */
class ForegroundAppHandler private constructor(private val context: Context) {

    fun handle(packageName: String) {
        try {
            val intent = Intent(context, LockPasswordActivity::class.java)
            // The stored context is the application context, which needs NEW_TASK to start an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("mode", 0)
            intent.putExtra("pkg", packageName)
            intent.putExtra("unlock_package", packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @Volatile
        private var instance: ForegroundAppHandler? = null

        @JvmStatic
        fun getInstance(context: Context): ForegroundAppHandler {
            if (instance == null) {
                synchronized(ForegroundAppHandler::class.java) {
                    if (instance == null) {
                        instance = ForegroundAppHandler(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }
}
