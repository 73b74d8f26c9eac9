package com.pm.awesome.clean.task.manager

import android.content.Context
import android.os.Environment
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Rules of the junk scan: which file names count as temporary or log files, and which top-level
 * storage folders belong to which app. Folders of apps that are no longer installed are residual
 * junk; the matches of the last scan are kept in [groupedItems] under group 5.
 */
class CleanConfig private constructor() {

    val tempSuffixes = arrayOf(".tmp", ".temp", ".log")
    val thumbnailDirs = arrayOf(".thumbnails", ".thumbcache", ".thumb")

    /** Top-level folder on shared storage → the package that creates it. */
    val appFolders = mapOf(
        "tencent/MicroMsg" to "com.tencent.mm",
        "tencent/QQfile_recv" to "com.tencent.mobileqq",
        "tencent/QQ_Images" to "com.tencent.mobileqq",
        "sina/weibo" to "com.sina.weibo",
        "baidu/tieba" to "com.baidu.tieba",
        "BaiduMap" to "com.baidu.BaiduMap",
        "autonavi" to "com.autonavi.minimap",
        "UCDownloads" to "com.UCMobile",
        "QQBrowser" to "com.tencent.mtt",
        "kugou" to "com.kugou.android",
        "netease/cloudmusic" to "com.netease.cloudmusic",
        "Youku" to "com.youku.phone",
        "iqiyi" to "com.qiyi.video",
        "taobao" to "com.taobao.taobao",
        "zhihu" to "com.zhihu.android"
    )

    /** Index 5 holds the residual folders found by [scanResidual]; the other groups live in the scan result. */
    val groupedItems = Array(6) { CopyOnWriteArrayList<JunkSubItem>() }

    /** Finds folders of uninstalled apps: known top-level folders and Android/data, Android/obb entries. */
    fun scanResidual(context: Context, installed: Set<String>, onFound: (JunkSubItem) -> Unit) {
        // Cleared first, so residual items of an earlier scan do not outlive this one. Items are
        // reported as they are found.
        groupedItems[5].clear()
        val root = Environment.getExternalStorageDirectory()
        val candidates = ArrayList<Pair<File, String>>()
        for ((folder, pkg) in appFolders) candidates.add(File(root, folder) to pkg)
        for (dirName in arrayOf("Android/data", "Android/obb")) {
            // Under Android/data and Android/obb the folder name is taken as the package name. An
            // unreadable folder adds nothing.
            File(root, dirName).listFiles()?.forEach { candidates.add(it to it.name) }
        }
        for ((dir, pkg) in candidates) {
            // This app's own folders are never counted, even if the installed set lacks its
            // package.
            if (!dir.isDirectory || pkg == context.packageName || installed.contains(pkg)) continue
            val size = JunkItemUtils.sizeOf(dir)
            // Folders holding no bytes are not listed.
            if (size <= 0) continue
            // The row name is the last folder name, for example "weibo" for sina/weibo, not the
            // package.
            val item = JunkSubItem(dir.absolutePath, size, CleanManager.TYPE_RESIDUAL, dir.name)
            groupedItems[5].add(item)
            onFound(item)
        }
    }

    companion object {
        private val singleton by lazy { CleanConfig() }

        @JvmStatic
        fun getInstance() = singleton
    }
}
