package com.pm.awesome.clean.task.manager

import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import java.io.File

/**
 * Walks shared storage for junk: app caches (own caches and Android/data/<pkg>/cache), thumbnail
 * folders, temporary and log files, empty folders, APK files, and (through [CleanConfig]) folders of
 * uninstalled apps. [init] loads the installed packages once; [ScanInitThread] runs it at start-up.
 */
class ScanEngine {

    @Volatile
    var installedPackages: Set<String> = emptySet()

    fun init(context: Context) {
        installedPackages = context.packageManager.getInstalledPackages(0).map { it.packageName }.toHashSet()
    }

    /** Reports every junk file or folder found to [onFound], on the calling thread. */
    fun scan(context: Context, onFound: (JunkSubItem) -> Unit) {
        // Loads the packages here when a scan starts before ScanInitThread has filled them.
        if (installedPackages.isEmpty()) init(context)
        val config = CleanConfig.getInstance()
        val root = Environment.getExternalStorageDirectory()

        // App caches: this app's own, then every readable Android/data/<pkg>/cache.
        for (dir in listOfNotNull(context.cacheDir, context.externalCacheDir)) {
            // Both of this app's own cache folders carry this app's label.
            addCache(dir, appLabel(context, context.packageName), onFound)
        }
        File(root, "Android/data").listFiles()?.forEach { appDir ->
            if (appDir.name != context.packageName && installedPackages.contains(appDir.name)) {
                addCache(File(appDir, "cache"), appLabel(context, appDir.name), onFound)
            }
        }

        // Residual folders are reported whole, so the walk leaves out what lies inside them.
        val residual = ArrayList<JunkSubItem>().also { list -> config.scanResidual(context, installedPackages) { list.add(it) } }
        // The "/" stops a residual folder "abc" from hiding items under "abcd".
        walk(root, root, config, 0) { item -> if (residual.none { item.path.startsWith(it.path + "/") }) onFound(item) }
        residual.forEach(onFound)
    }

    private fun addCache(dir: File, label: String, onFound: (JunkSubItem) -> Unit) {
        val size = JunkItemUtils.sizeOf(dir)
        if (size > 0) onFound(JunkSubItem(dir.absolutePath, size, CleanManager.TYPE_APP_CACHE, label))
    }

    private fun walk(dir: File, root: File, config: CleanConfig, depth: Int, onFound: (JunkSubItem) -> Unit) {
        val children = dir.listFiles() ?: return
        for (file in children) {
            val name = file.name
            val relative = file.absolutePath.removePrefix(root.absolutePath).trimStart('/')
            if (file.isDirectory) {
                // Top-level Android is skipped because its app caches were read above.
                if (depth == 0 && name == "Android") continue
                if (config.thumbnailDirs.any { it.equals(name, true) }) {
                    val size = JunkItemUtils.sizeOf(file)
                    if (size > 0) onFound(JunkSubItem(file.absolutePath, size, CleanManager.TYPE_THUMBNAIL, relative))
                    // A thumbnail folder is reported whole and never walked into.
                    continue
                }
                val entries = file.list()
                // An unreadable folder (null entries) is not counted as empty.
                if (entries != null && entries.isEmpty() && !(depth == 0 && name in STANDARD_DIRS)) {
                    // An empty folder still takes one directory block on disk. The system's own
                    // top-level folders (Music, Movies, …) are kept even when empty.
                    onFound(JunkSubItem(file.absolutePath, file.length(), CleanManager.TYPE_EMPTY_FOLDER, relative))
                } else if (depth < MAX_DEPTH) {
                    // The root's children are depth 0. With MAX_DEPTH 8, files nine levels down
                    // are still checked, but folders at that level are not entered.
                    walk(file, root, config, depth + 1, onFound)
                }
            } else {
                val lower = name.lowercase()
                val type = when {
                    // .apk is tested first, so a name that also matches a temp suffix counts as an
                    // APK.
                    lower.endsWith(".apk") -> CleanManager.TYPE_APK
                    config.tempSuffixes.any { lower.endsWith(it) } -> CleanManager.TYPE_TEMP
                    else -> -1
                }
                if (type >= 0 && file.length() > 0) onFound(JunkSubItem(file.absolutePath, file.length(), type, name))
            }
        }
    }

    private fun appLabel(context: Context, pkg: String): String {
        val pm = context.packageManager
        return try {
            pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            // An app without a label (not found) is shown by its package name.
            pkg
        }
    }

    companion object {
        private const val MAX_DEPTH = 8
        private val STANDARD_DIRS = setOf(
            Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_PODCASTS, Environment.DIRECTORY_RINGTONES,
            Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DCIM,
            Environment.DIRECTORY_DOCUMENTS
        )

        @JvmStatic
        var instance: ScanEngine? = null

        /**
         * Creates the instance on first use. The lock keeps two threads from each making one.
         */
        fun get(): ScanEngine = synchronized(ScanEngine::class.java) {
            instance ?: ScanEngine().also { instance = it }
        }
    }
}

/** Loads what the junk scan needs ahead of the first scan: the installed packages and the stored junk rows. */
class ScanInitThread(private val context: Context) : Thread("ScanInitThread") {
    override fun run() {
        ScanEngine.get().init(context)
        CleanScheduler.getInstance().database(context)
    }
}
