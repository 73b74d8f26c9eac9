package com.pm.awesome.clean.lock

import android.content.Context
import android.content.Intent
import java.io.File

/**
 * The app lock's store: the launchable apps, which of them are locked (kept in SharedPreferences),
 * the lock password and the folder of intruder photos.
 */
class AppLockManager private constructor(context: Context) {

    companion object {
        private const val PREFS_NAME = "app_lock"
        private const val KEY_LOCKED = "locked_packages"
        private const val KEY_PASSWORD = "password"
        /**
         * The mask is or-ed into AppInfo.flags, and other bits are kept.
         */
        const val FLAG_RECOMMENDED = 2

        /** Messaging, payment and gallery apps, offered first for locking. */
        private val RECOMMENDED_PACKAGES = setOf(
            "com.tencent.mm",
            "com.tencent.mobileqq",
            "com.whatsapp",
            "com.android.mms",
            "com.google.android.apps.messaging",
            "com.eg.android.AlipayGphone",
            "com.unionpay",
            "com.android.gallery3d",
            "com.google.android.apps.photos",
            "com.miui.gallery",
            "com.sec.android.gallery3d",
            "com.coloros.gallery3d",
            "com.vivo.gallery",
            "com.huawei.photos"
        )

        @Volatile
        private var instance: AppLockManager? = null

        @JvmStatic
        fun getInstance(context: Context): AppLockManager =
            instance ?: synchronized(this) {
                // Only the application context is kept, so any context may be passed in.
                instance ?: AppLockManager(context).also { instance = it }
            }
    }

    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * The list from the last queryApps call, or null before the first one. Its lock flags can lag
     * behind the preferences.
     */
    private var apps: List<AppInfo>? = null

    /** Packages whose lock is on. */
    val lockedPackages: Set<String>
        get() = prefs.getStringSet(KEY_LOCKED, null)?.toSet() ?: emptySet()

    /** The numeric lock password; empty until one is set. */
    var password: String
        get() = prefs.getString(KEY_PASSWORD, "") ?: ""
        set(value) = prefs.edit().putString(KEY_PASSWORD, value).apply()

    /** Photos taken of whoever typed the wrong password. */
    val intruderDir: File
        get() = File(appContext.filesDir, "intruder")

    /** Reads every launchable app except this one again, with its saved lock flag. */
    @Synchronized
    fun queryApps(): List<AppInfo> {
        val pm = appContext.packageManager
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // The preferences are read once rather than once per app.
        val locked = lockedPackages
        val result = ArrayList<AppInfo>()
        val seen = HashSet<String>()
        for (resolveInfo in pm.queryIntentActivities(launcher, 0)) {
            val pkg = resolveInfo.activityInfo.packageName
            // This app is left out. The seen set keeps one row per package, even for packages with
            // several launcher activities.
            if (pkg == appContext.packageName || !seen.add(pkg)) {
                continue
            }
            val appInfo = resolveInfo.activityInfo.applicationInfo
            val info = AppInfo(pkg, appInfo.loadLabel(pm).toString())
            info.icon = appInfo.loadIcon(pm)
            info.isLockEnabled = locked.contains(pkg)
            if (RECOMMENDED_PACKAGES.contains(pkg)) {
                info.flags = info.flags or FLAG_RECOMMENDED
            }
            result.add(info)
        }
        // The cache is replaced. Lists returned earlier keep their own AppInfo objects.
        apps = result
        return result
    }

    /** The apps read last, or read now if none were read yet. */
    fun getAppList(): List<AppInfo> = apps ?: queryApps()

    fun findAppInfo(packageName: String): AppInfo? {
        // The cached object may hold an old flag, so the flag is read again from the preferences.
        val info = getAppList().firstOrNull { it.packageName == packageName } ?: return null
        info.isLockEnabled = lockedPackages.contains(packageName)
        return info
    }

    /** Saves the app's lock flag. */
    fun updateApp(info: AppInfo) {
        // A new mutable set, because the set SharedPreferences returns must not be changed.
        val locked = HashSet(lockedPackages)
        if (info.isLockEnabled) {
            locked.add(info.packageName)
        } else {
            locked.remove(info.packageName)
        }
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putStringSet(KEY_LOCKED, locked).apply()
    }

    fun toggleLock(info: AppInfo) {
        info.isLockEnabled = !info.isLockEnabled
        updateApp(info)
    }

    /** Leaves a locked app that was not unlocked: shows the home screen in its place. */
    fun leaveLockedApp(packageName: String) {
        val home = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_HOME)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK. A failed start is
        // only logged.
        try {
            appContext.startActivity(home)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
