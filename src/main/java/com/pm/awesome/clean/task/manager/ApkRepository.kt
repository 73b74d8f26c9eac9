/*
 * Holds the deep scan's APK, music and photo-group results in one shared instance. Its size totals
 * live in volatile companion fields. setFiles and setPhotoGroups clear and refill the lists in
 * place and recompute the sums. apkItem turns an APK file into a list row.
 */
package com.pm.awesome.clean.task.manager

import android.content.Context
import com.pm.awesome.clean.utils.FileUtils
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** Deep-scan results: APK files, music files and photo groups (screenshots are one group). */
class ApkRepository private constructor() {
    val apks = CopyOnWriteArrayList<CleanItem>()
    private val music = CopyOnWriteArrayList<CleanItem>()
    private val photos = CopyOnWriteArrayList<CleanGroup>()

    /**
     * cleanItems and getApkList return the same list object, as do the music and photo accessor
     * pairs.
     */
    fun cleanItems() = apks

    fun getApkList() = apks

    fun musicItems() = music

    fun getMusicList() = music

    fun photoGroups() = photos

    fun getImageGroups() = photos

    /** The lists are filled in place: open screens hold these same list objects. */
    internal fun setFiles(apkItems: List<CleanItem>, musicItems: List<CleanItem>) {
        apks.clear()
        apks.addAll(apkItems)
        music.clear()
        music.addAll(musicItems)
        // The sums come from the passed lists; for example, APKs of 3 MB and 2 MB give apkSize 5
        // MB.
        apkSize = apkItems.sumOf { it.size }
        musicSize = musicItems.sumOf { it.size }
    }

    internal fun setPhotoGroups(groups: Collection<CleanGroup>) {
        photos.clear()
        photos.addAll(groups)
        imageSize = groups.sumOf { it.size }
    }

    companion object {
        private val repository = ApkRepository()
        @Volatile var apkSize = 0L
        @Volatile var musicSize = 0L
        @Volatile var imageSize = 0L

        @JvmStatic
        fun getInstance() = repository

        @JvmStatic
        fun instance() = repository

        /** An APK file as a type-13 item: app name, version, icon and whether it is installed. */
        internal fun apkItem(context: Context, file: File): CleanItem? {
            val pm = context.packageManager
            // A file that does not parse as an APK yields null, and no row is made.
            val info = pm.getPackageArchiveInfo(file.absolutePath, 0) ?: return null
            val item = MediaQuery.item(file)
            item.type = 13
            item.packageName = info.packageName
            item.description = "v${info.versionName ?: ""}"
            item.isInstalled = FileUtils.isInstalled(context, info.packageName)
            info.applicationInfo?.let {
                // An archive's applicationInfo carries no source path, so both dirs point at the
                // file to let loadLabel and loadIcon read its resources.
                it.sourceDir = file.absolutePath
                it.publicSourceDir = file.absolutePath
                item.title = it.loadLabel(pm).toString()
                item.icon = it.loadIcon(pm)
                item.uri = item.icon
            }
            return item
        }
    }
}
