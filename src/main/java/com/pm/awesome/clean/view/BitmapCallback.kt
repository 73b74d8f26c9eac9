package com.pm.awesome.clean.view

import android.graphics.Bitmap

/** Receives the bitmap a drawer has finished. */
interface BitmapCallback {
    /**
     * The bitmap is nullable, so implementations must handle receiving no image.
     */
    fun onBitmapReady(bitmap: Bitmap?)
}
