package com.pm.awesome.clean.utils

import android.app.Activity
import android.app.usage.StorageStatsManager
import android.app.usage.UsageStatsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.pm.awesome.clean.lock.AppInfo
import java.io.File

/** File and package helpers: open or install a file, and look up installed apps. */
object FileUtils {

    /** The FileProvider declared in the manifest, which shares files on external storage. */
    private fun authority(context: Context) = context.packageName + ".fileprovider"

    private fun uriFor(context: Context, file: File): Uri =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, authority(context), file)
        } else {
            Uri.fromFile(file)
        }

    private fun view(context: Context, file: File, mimeType: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uriFor(context, file), mimeType)
        // This lets the receiving app read the content Uri; without it the viewer is denied
        // access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Starting an activity from a non-activity context requires a new task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // When no app handles the type, the failure is only logged and nothing opens.
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /** Opens the system installer for the APK at [path]. */
    @JvmStatic
    fun installApk(context: Context?, path: String) {
        val file = File(path)
        if (context == null || !file.exists()) return
        view(context, file, "application/vnd.android.package-archive")
    }

    /** Opens the file at [path] in an app that shows its type. */
    @JvmStatic
    fun openFile(context: Context?, path: String?) {
        if (context == null || path.isNullOrEmpty()) return
        val file = File(path)
        if (!file.exists()) return
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        view(context, file, mimeType)
    }

    @JvmStatic
    fun isInstalled(context: Context?, packageName: String?): Boolean {
        if (context == null || packageName.isNullOrEmpty()) return false
        return try {
            // Flags 0 checks only that the package exists. A package this app cannot see also
            // lands in the catch and counts as not installed.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun isAppInstalled(context: Context?, packageName: String?) = isInstalled(context, packageName)

    /** The app's label, or the package name when it is not installed. */
    @JvmStatic
    fun getAppNameByPackageName(context: Context?, packageName: String): String {
        if (context == null) return packageName
        return try {
            val pm = context.packageManager
            pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            packageName
        }
    }

    /** Asks the system to uninstall [packageName]; the answer comes to the activity's onActivityResult. */
    @JvmStatic
    fun uninstallApp(activity: Activity?, packageName: String, requestCode: Int) {
        if (activity == null) return
        val intent = Intent(Intent.ACTION_DELETE, Uri.parse("package:$packageName"))
        // This makes the uninstaller report its outcome to onActivityResult under requestCode.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true)
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the apps the user installed (name, icon, size, install and last-use time) on a worker
     * thread and hands them to [callback] on the main thread.
     */
    @JvmStatic
    fun loadAppInfos(activity: Activity, callback: (ArrayList<AppInfo>) -> Unit) {
        // The worker reads through the application context. The activity is touched again only on
        // the main thread, for the liveness check.
        val context = activity.applicationContext
        Thread {
            val pm = context.packageManager
            val now = System.currentTimeMillis()
            val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            val lastUsed = try {
                // This covers a year of usage. Without usage access the map is empty, and any
                // exception also gives an empty map; either way last use falls back to the install
                // time.
                usageStatsManager.queryAndAggregateUsageStats(now - 365L * 24 * 60 * 60 * 1000, now)
            } catch (e: Exception) {
                emptyMap()
            }
            val apps = ArrayList<AppInfo>()
            for (packageInfo in pm.getInstalledPackages(0)) {
                val appInfo = packageInfo.applicationInfo ?: continue
                // System apps, including updated ones that keep FLAG_SYSTEM, and this app itself
                // are left out.
                if (appInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 || packageInfo.packageName == context.packageName) {
                    continue
                }
                val info = AppInfo(packageInfo.packageName, appInfo.loadLabel(pm).toString())
                info.icon = appInfo.loadIcon(pm)
                info.installTime = packageInfo.firstInstallTime
                // The last-use time is never earlier than the install time. An app with no usage
                // record shows its install time.
                info.lastUsedTime = maxOf(lastUsed[packageInfo.packageName]?.lastTimeUsed ?: 0L, packageInfo.firstInstallTime)
                info.size = appSize(context, appInfo)
                apps.add(info)
            }
            Handler(Looper.getMainLooper()).post {
                // If the activity finished while loading, the list is dropped and the callback is
                // never called.
                if (!activity.isFinishing && !activity.isDestroyed) callback(apps)
            }
        }.start()
    }

    /** Code, data and cache bytes of the app; the APK's size where storage stats are not readable. */
    private fun appSize(context: Context, appInfo: ApplicationInfo): Long {
        // queryStatsForPackage exists from API 26 and needs usage access. Any failure falls
        // through to the APK file size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
                val stats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, appInfo.packageName, Process.myUserHandle())
                return stats.appBytes + stats.dataBytes + stats.cacheBytes
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A null sourceDir gives 0. File.length also returns 0 for a missing file.
        return File(appInfo.sourceDir ?: return 0L).length()
    }
}
