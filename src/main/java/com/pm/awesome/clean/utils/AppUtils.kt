/*
 * Gathers stateless helpers behind JVM static methods. Many are reachable under several names that
 * simply call one implementation: formatSizeParts for sizes, startActivity for screens, runDelayed
 * for delays and putOpenSource for intent extras. The only state is a Handler bound to the main
 * Looper, so delayed tasks run on the main thread whatever thread posts them. Memory figures come
 * from one ActivityManager.MemoryInfo snapshot per call. App names, icons and package lists come
 * from the PackageManager and fall back to a default when a package is missing.
 */
package com.pm.awesome.clean.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Toast
import com.pm.awesome.clean.CleanApplication
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Shared helpers of the cleaner app: permissions, opening screens, delays, sizes, apps and memory. */
object AppUtils {

    private val mainHandler = Handler(Looper.getMainLooper())

    // ---- time and permissions ----

    @JvmStatic
    fun isSameDay(time1: Long, time2: Long): Boolean {
        // Compares calendar year and day of year in the default time zone. So 23:59 and 00:01 of
        // the next day count as different days, even though they are two minutes apart.
        val c1 = Calendar.getInstance().apply { timeInMillis = time1 }
        val c2 = Calendar.getInstance().apply { timeInMillis = time2 }
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
    }

    @JvmStatic
    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        EasyPermissions.hasPermissions(context, *permissions)

    @JvmStatic
    fun handlePermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray, receiver: Any) {
        // EasyPermissions forwards the result to the receiver's callback and annotated methods, so
        // the receiver must be the object that asked for the permissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receiver)
    }

    // ---- open-source extras read by BaseActivity ----

    @JvmStatic
    fun putOpenSource(intent: Intent, sourceType: Int, targetType: Int) {
        // The two extras go under fixed keys, so putNotificationExtras and
        // setNotificationClickFrom produce the same intent as this method.
        intent.putExtra("open_source_type", sourceType)
        intent.putExtra("open_target_type", targetType)
    }

    @JvmStatic
    fun putNotificationExtras(intent: Intent, sourceType: Int, targetType: Int) = putOpenSource(intent, sourceType, targetType)

    @JvmStatic
    fun setNotificationClickFrom(intent: Intent, sourceType: Int, targetType: Int) = putOpenSource(intent, sourceType, targetType)

    // ---- opening screens ----

    /** Opens [cls]; with [finish] the current screen closes behind it. */
    @JvmStatic
    @JvmOverloads
    fun startActivity(activity: Activity, cls: Class<*>, finish: Boolean = false) {
        activity.startActivity(Intent(activity, cls))
        // finish runs after startActivity, so the new screen has already been requested when this
        // one closes.
        if (finish) activity.finish()
    }

    @JvmStatic
    @JvmOverloads
    fun startPage(activity: Activity, cls: Class<*>, finish: Boolean = false) = startActivity(activity, cls, finish)

    @JvmStatic
    @JvmOverloads
    fun launchActivity(activity: Activity, cls: Class<*>, finish: Boolean = false) = startActivity(activity, cls, finish)

    @JvmStatic
    fun startActivityForResult(activity: Activity, cls: Class<*>) {
        // The request code is fixed at 0; use openActivity to choose a code.
        activity.startActivityForResult(Intent(activity, cls), 0)
    }

    /** Opens [cls] for a result with [requestCode]; with [finish] the current screen closes. */
    @JvmStatic
    fun openActivity(activity: Activity, cls: Class<*>, finish: Boolean, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, cls), requestCode)
        if (finish) activity.finish()
    }

    // ---- delays on the main thread ----

    @JvmStatic
    fun runDelayed(delay: Number, task: Runnable) {
        // Delays are taken as any Number and truncated by toLong, so 1.9 becomes 1 ms.
        mainHandler.postDelayed(task, delay.toLong())
    }

    @JvmStatic
    fun postDelayed(delay: Number, task: Runnable) = runDelayed(delay, task)

    @JvmStatic
    fun runOnMainDelayed(delay: Number, task: Runnable) = runDelayed(delay, task)

    /**
     * Wraps kotlin.lazy, whose default mode is synchronized, so the initializer runs once even
     * across threads.
     */
    fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    fun <T> lazyInit(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    // ---- messages and units ----

    @JvmStatic
    fun showToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showMessage(context: Context, msg: String) = showToast(context, msg)

    @JvmStatic
    fun dp2px(dp: Number, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)

    @JvmStatic
    fun dpToPx(dp: Number, context: Context): Float = dp2px(dp, context)

    @JvmStatic
    fun dp2px(resources: Resources, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    @JvmStatic
    fun dpToPx(resources: Resources, dp: Float): Float = dp2px(resources, dp)

    /**
     * Uses the system Resources, so no Context is needed. toInt drops the fraction, so 1.5 px
     * becomes 1.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int = dp2px(Resources.getSystem(), dp.toFloat()).toInt()

    /** Gives the pressed look: the view dims while it is touched. */
    @JvmStatic
    fun applyClickEffect(view: View) {
        view.setOnTouchListener { v, event ->
            when (event.action) {
                android.view.MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
                android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            // Returning false leaves the event unconsumed, so click listeners on the view still
            // fire.
            false
        }
    }

    // ---- bar heights ----

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = dimenByName(context, "status_bar_height")

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int = dimenByName(context, "navigation_bar_height")

    @JvmStatic
    fun getActionBarHeight(context: Context): Int {
        val tv = TypedValue()
        // resolveAttribute returns false when the theme has no actionBarSize, and the result is
        // then 0.
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
        } else 0
    }

    private fun dimenByName(context: Context, name: String): Int {
        // Looks up the framework dimension by name. An id of 0 means the platform does not define
        // it, and the result is then 0 instead of a thrown exception.
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    // ---- sizes ----

    /** Splits a byte count into number and unit, for example 1536 -> ["1.5", "KB"]. */
    @JvmStatic
    @JvmOverloads
    fun formatSizeParts(size: Long, pattern: String? = null): Array<String> {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // Negative sizes are shown as 0.
        var value = size.toDouble().coerceAtLeast(0.0)
        var unit = 0
        // Divides by 1024 until the value is under 1024 or TB is reached. For example, 5 * 1024^3
        // ends at 5.0 GB, shown as "5" by #0.##, and 1536 ends at 1.5 KB.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return arrayOf(DecimalFormat(pattern ?: "#0.##").format(value), units[unit])
    }

    /**
     * With no pattern, decimals sets the number of optional fraction digits: 2 makes #0.## and 0
     * makes #0.
     */
    @JvmStatic
    fun formatSize(size: Long, pattern: String?, decimals: Int): Array<String> =
        formatSizeParts(size, pattern ?: ("#0" + (if (decimals > 0) "." + "#".repeat(decimals) else "")))

    @JvmStatic
    @JvmOverloads
    fun formatSize(size: Long, pattern: String? = null): String = formatSizeParts(size, pattern).joinToString("")

    @JvmStatic
    fun formatSizeArray(size: Long): Array<String> = formatSizeParts(size)

    @JvmStatic
    fun formatSizeWithPattern(size: Long, pattern: String): String = formatSize(size, pattern)

    @JvmStatic
    @JvmOverloads
    fun formatFileSize(size: Long, pattern: String? = null): String = formatSize(size, pattern)

    @JvmStatic
    fun formatNumber(size: Long, pattern: String): String = formatSize(size, pattern)

    @JvmStatic
    fun toSize(size: Long): String = formatSize(size)

    @JvmStatic
    fun formatDate(time: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time))

    /** A duration in milliseconds as text, for example 3723000 -> "1小时2分钟". */
    @JvmStatic
    fun formatTime(millis: Long): String {
        // Integer division drops the seconds, so 59999 ms gives "0分钟"; minutes past a full hour
        // are shown after the hours.
        val minutes = millis / 60000
        val hours = minutes / 60
        return if (hours > 0) "${hours}小时${minutes % 60}分钟" else "${minutes}分钟"
    }

    @JvmStatic
    fun <T> sortWith(list: MutableList<T>, comparator: Comparator<in T>) {
        java.util.Collections.sort(list, comparator)
    }

    @JvmStatic
    fun compareValues(a: Long, b: Long): Int = a.compareTo(b)

    // ---- apps and files ----

    @JvmStatic
    fun getInstalledPackages(context: Context, withoutSystem: Boolean): List<PackageInfo> {
        val all = context.packageManager.getInstalledPackages(0)
        if (!withoutSystem) return all
        // Keeps the packages without FLAG_SYSTEM and drops any package whose applicationInfo is
        // null.
        return all.filter { it.applicationInfo != null && (it.applicationInfo!!.flags and android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0 }
    }

    @JvmStatic
    fun getAppIcon(context: Context, packageName: String): Drawable? = try {
        context.packageManager.getApplicationIcon(packageName)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    @JvmStatic
    fun getAppName(context: Context, packageName: String): String = try {
        val pm = context.packageManager
        pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        // A missing package falls back to the package name itself.
        packageName
    }

    /** The icon of an APK file, or the system icon of the file's type. */
    @JvmStatic
    fun getFileIcon(context: Context, path: String?): Drawable? {
        if (path == null) return null
        val pm = context.packageManager
        if (path.endsWith(".apk", true)) {
            val info = pm.getPackageArchiveInfo(path, 0)?.applicationInfo ?: return null
            // Pointing both source paths at the APK file lets loadIcon read the icon from the
            // archive.
            info.sourceDir = path
            info.publicSourceDir = path
            return info.loadIcon(pm)
        }
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(path).extension.lowercase(Locale.ROOT))
            ?: return null
        val intent = Intent(Intent.ACTION_VIEW).setType(mime)
        // Uses the icon of the first app that can view this MIME type. The result is null when no
        // app can, or when the extension is unknown.
        return pm.queryIntentActivities(intent, 0).firstOrNull()?.loadIcon(pm)
    }

    @JvmStatic
    fun getMd5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(8192)
            // Reads in 8 KiB chunks until read returns -1 at end of file. Each byte of the digest
            // becomes two lowercase hex digits, giving 32 characters.
            var n = input.read(buffer)
            while (n > 0) {
                digest.update(buffer, 0, n)
                n = input.read(buffer)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /** Copies [file] into the public album; [name] (an MD5 or empty) names the copy. */
    @JvmStatic
    fun saveToAlbum(activity: Activity, file: File, name: String): String? =
        AlbumSaver.saveToAlbum(activity, file, name)

    /**
     * The size the one-click scan counter climbs to while the real scan runs: the junk found last
     * time, else an estimate of 1% of the storage in use.
     */
    @JvmStatic
    fun getScanTargetSize(context: Context?): Float {
        val cached = AppConfig.getCachedJunkSize()
        // A stored scan result takes priority. Only when none is stored does it estimate from the
        // data partition, so 40,000,000,000 bytes in use gives a target of 400,000,000.
        if (cached > 0) return cached.toFloat()
        val stat = android.os.StatFs(android.os.Environment.getDataDirectory().path)
        return (stat.totalBytes - stat.availableBytes) / 100f
    }

    // ---- memory ----

    @JvmStatic
    fun getTotalMemory(): Long = memoryInfo(CleanApplication.instance).totalMem

    @JvmStatic
    fun getAvailableMemory(context: Context): Long = memoryInfo(context).availMem

    /**
     * totalMem and availMem come from the same snapshot, so the difference is consistent.
     */
    @JvmStatic
    fun getUsedMemory(context: Context): Long = memoryInfo(context).let { it.totalMem - it.availMem }

    /** Bytes per unit of the memory shown on the result page (MB). */
    @JvmStatic
    fun getMemoryUnit(): Int = 1024 * 1024

    private fun memoryInfo(context: Context): ActivityManager.MemoryInfo {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Each call queries the ActivityManager again; nothing is cached.
        return ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
    }
}
