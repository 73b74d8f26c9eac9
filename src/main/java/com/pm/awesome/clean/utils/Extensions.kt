package com.pm.awesome.clean.utils

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.pm.awesome.clean.CleanApplication
import java.text.DecimalFormat
import kotlin.math.abs

/**
 * This handler is bound to the main looper, so tasks posted through it run on the main thread
 * whichever thread posts them.
 */
private val mainHandler = Handler(Looper.getMainLooper())

// ---- sizes, numbers and times ----

fun formatSize(size: Long): String = AppUtils.formatSize(size)

fun formatSizeParts(size: Long): Array<String> = AppUtils.formatSizeParts(size)

/**
 * The JvmName keeps this from clashing in Java with the top-level formatSize(long) in the same
 * file. Both would otherwise compile to the same signature.
 */
@JvmName("formatSizeOf")
fun Long.formatSize(): String = AppUtils.formatSize(this)

/**
 * The JvmName avoids the same Java signature clash with the top-level formatSizeParts.
 */
@JvmName("formatSizePartsOf")
fun Long.formatSizeParts(): Array<String> = AppUtils.formatSizeParts(this)

fun formatDecimal(value: Number, pattern: String): String = DecimalFormat(pattern).format(value.toDouble())

fun Long.formatDate(): String = AppUtils.formatDate(this)

/** Milliseconds as a clock, for example 83000 -> "01:23" and 3723000 -> "01:02:03". */
fun Long.formatDuration(): String {
    // Integer division drops the leftover milliseconds, so 1999 ms shows as "00:01".
    val seconds = this / 1000
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    // The hours field appears only from one hour up. Below that, minutes never exceed 59.
    return if (h > 0) String.format("%02d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
}

/** Whole days between two times, in either order. */
fun daysBetween(time1: Long, time2: Long): Int = (abs(time1 - time2) / (24L * 60 * 60 * 1000)).toInt()

fun Int.toPx(): Int = AppUtils.dpToPx(this)

fun dpToPx(dp: Int): Int = AppUtils.dpToPx(dp)

// ---- memory in GB ----

fun getTotalMemory(): Double = AppUtils.getTotalMemory() / GB

fun getAvailableMemory(): Double = AppUtils.getAvailableMemory(CleanApplication.instance) / GB

/**
 * This is a binary gigabyte of 1024^3 bytes: 2147483648 bytes reads as 2.0.
 */
private const val GB = 1024.0 * 1024 * 1024

// ---- main thread ----

fun runDelayed(delay: Number, task: () -> Unit) {
    // The delay is truncated by toLong, so 1.9 waits 1 ms.
    mainHandler.postDelayed(task, delay.toLong())
}

/** Runs [task] on the main thread after [delay] ms; callable from any thread. */
fun common(delay: Long, task: () -> Unit) = runDelayed(delay, task)

// ---- screens and messages ----

fun Activity.startActivity(cls: Class<*>) = startActivity(Intent(this, cls))

fun Activity.openActivity(cls: Class<*>) = startActivity(Intent(this, cls))

fun Activity.launch(cls: Class<*>) = startActivity(Intent(this, cls))

fun Activity.toastShort(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

/** Hides the red-dot tip of a tab view: the sibling whose id name ends in "_tip" (iv_home_tip). */
fun View.dismissTip() {
    // A view without a ViewGroup parent has no siblings, so there is nothing to hide.
    val group = parent as? ViewGroup ?: return
    for (i in 0 until group.childCount) {
        val child = group.getChildAt(i)
        // getResourceEntryName throws for an id with no resource entry, so views without an id are
        // skipped. The view itself is hidden too if its own id ends in "_tip".
        if (child.id != View.NO_ID && resources.getResourceEntryName(child.id).endsWith("_tip")) {
            child.visibility = View.GONE
        }
    }
}
