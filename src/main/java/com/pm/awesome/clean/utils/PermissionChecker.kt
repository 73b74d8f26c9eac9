package com.pm.awesome.clean.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Runtime permission check; [permission] is the one the wallpaper file needs (writing to Pictures). */
object PermissionChecker {
    /**
     * This is mutable and global. hasPermission takes its own argument and never reads this field.
     */
    @JvmStatic
    var permission: String = Manifest.permission.WRITE_EXTERNAL_STORAGE

    /**
     * Only PERMISSION_GRANTED gives true; denied and never-asked both give false.
     */
    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
