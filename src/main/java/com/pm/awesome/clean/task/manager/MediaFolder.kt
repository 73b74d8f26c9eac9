package com.pm.awesome.clean.task.manager

import java.io.File

/**
 * A titled list of files (a date, "within half a year", …) with its own selection. `files` and
 * `allFiles` are one list; `checked`, `allChecked` and `isSelected` are one flag.
 */
class MediaFolder {
    /**
     * The property setter is exposed to Java as updateName, so it does not clash with setName
     * below.
     */
    @set:JvmName("updateName")
    var name = ""
    val files: MutableList<File> = ArrayList()
    val allFiles: MutableList<File>
        get() = files
    /**
     * The getter is exposed to Java as selectedFileList, so it does not clash with
     * getSelectedFiles below.
     */
    @get:JvmName("selectedFileList")
    val selectedFiles: MutableList<File> = ArrayList()
    var expanded = false
    /**
     * updateChecked sets only the flag. setChecked below also fills or empties selectedFiles.
     */
    @set:JvmName("updateChecked")
    var checked = false
    var allChecked: Boolean
        get() = checked
        set(value) { checked = value }
    @set:JvmName("updateSelected")
    var isSelected: Boolean
        get() = checked
        set(value) { checked = value }

    fun setName(name: String) {
        this.name = name
    }

    fun setTitle(title: String) {
        name = title
    }

    fun getSelectedFiles(): MutableList<File> = selectedFiles

    /** Checks or unchecks the folder together with every file in it. */
    fun setAllSelected(selected: Boolean) {
        checked = selected
        selectedFiles.clear()
        if (selected) selectedFiles.addAll(files)
    }

    fun applyChecked(selected: Boolean) = setAllSelected(selected)

    fun setSelected(selected: Boolean) = setAllSelected(selected)

    fun setChecked(selected: Boolean) = setAllSelected(selected)

    /** Selects or unselects one file; the folder is checked when all its files are. */
    fun setFileSelected(file: File, selected: Boolean) {
        if (selected) {
            // Duplicates are refused, so the size comparison below stays a count of distinct
            // files.
            if (!selectedFiles.contains(file)) selectedFiles.add(file)
        } else {
            selectedFiles.remove(file)
        }
        // An empty folder is never checked. For example, 3 of 3 selected checks it, and 2 of 3
        // unchecks it.
        checked = files.isNotEmpty() && selectedFiles.size == files.size
    }

    fun setFileChecked(file: File, selected: Boolean) = setFileSelected(file, selected)

    /** Drops files that no longer exist on disk, from the list and from the selection. */
    fun refresh() {
        files.removeAll { !it.exists() }
        selectedFiles.removeAll { !it.exists() }
        if (files.isEmpty()) checked = false
    }

    fun reload() = refresh()

    fun refreshFiles() = refresh()
}
