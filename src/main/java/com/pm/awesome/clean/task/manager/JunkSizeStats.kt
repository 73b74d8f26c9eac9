package com.pm.awesome.clean.task.manager

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Sizes of the deep-scan junk categories (cache, residual, ad, temp) and the files of the selected
 * ones, filled by [ScanTask] and deleted by [CleanTask].
 */
object JunkSizeStats {
    const val TYPE_CACHE = 1
    const val TYPE_RESIDUAL = 2
    const val TYPE_AD = 3
    const val TYPE_TEMP = 4

    /** The junk files and folders of the selected categories. */
    val junkItems = CopyOnWriteArrayList<CleanItem>()
    @Volatile var selectedSize = 0L
    @Volatile var totalSize = 0L
    @Volatile var cacheSize = 0L
    @Volatile var residualSize = 0L
    @Volatile var adSize = 0L
    @Volatile var tempSize = 0L
    /**
     * Every category starts selected.
     */
    @Volatile var isCacheSelected = true
    @Volatile var isResidualSelected = true
    @Volatile var isAdSelected = true
    @Volatile var isTempSelected = true
    @Volatile var isScanning = false

    fun getInstance() = this

    /**
     * Any type other than 1 to 3, including unknown values, uses the temp flag.
     */
    fun isSelected(type: Int) = when (type) {
        TYPE_CACHE -> isCacheSelected
        TYPE_RESIDUAL -> isResidualSelected
        TYPE_AD -> isAdSelected
        else -> isTempSelected
    }
}
