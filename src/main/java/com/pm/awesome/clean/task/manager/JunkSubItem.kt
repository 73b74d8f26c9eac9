package com.pm.awesome.clean.task.manager

/** One junk file or folder found by [CleanManager.startScan]; [type] is one of the CleanManager.TYPE_* kinds. */
class JunkSubItem(val path: String, val size: Long, val type: Int, val name: String)
