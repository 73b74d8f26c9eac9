package com.pm.awesome.clean.utils

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.webkit.MimeTypeMap
import java.io.File

/** Copies files into the public Pictures (videos: Movies) folder and has the media scanner index them. */
object AlbumSaver {

    /**
     * Chosen by extension: video types go to Movies, everything else goes to Pictures, unknown
     * extensions included.
     */
    private fun albumDir(file: File) = Environment.getExternalStoragePublicDirectory(
        if (MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())?.startsWith("video") == true)
            Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
    )

    /** Where [file] goes in the album, under its own name. */
    @JvmStatic
    fun getTargetPath(file: File): String = File(albumDir(file), file.name).absolutePath

    /**
     * Copies [file] to [target] (an absolute path, a file name without extension such as an md5,
     * or empty for [getTargetPath]) and returns the saved path, or null when the copy failed.
     */
    @JvmStatic
    fun saveToAlbum(context: Context, file: File, target: String?): String? {
        // Three forms: empty keeps the file's own name, a leading separator means an absolute
        // path, and otherwise the source extension is added. For example, "ab12" with photo.jpg
        // becomes Pictures/ab12.jpg.
        val dest = when {
            target.isNullOrEmpty() -> File(getTargetPath(file))
            target.startsWith(File.separator) -> File(target)
            else -> File(albumDir(file),
                if (file.extension.isEmpty()) target else "$target.${file.extension}")
        }
        // A file that already is the target is saved as it is; copying would delete it first.
        if (dest.canonicalPath == file.canonicalPath) return dest.absolutePath
        return try {
            dest.parentFile?.mkdirs()
            // Overwrite is on, so an existing file at dest is replaced.
            file.copyTo(dest, true)
            // There is no callback, so the path is returned before indexing ends.
            MediaScannerConnection.scanFile(context.applicationContext, arrayOf(dest.absolutePath), null, null)
            dest.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, including a missing source or an unwritable folder, yields null.
            null
        }
    }
}
