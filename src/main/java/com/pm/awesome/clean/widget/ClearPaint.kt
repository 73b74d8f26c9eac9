package com.pm.awesome.clean.widget

import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/** A paint that clears what it draws over (CLEAR transfer mode), used to wipe an offscreen canvas. */
class ClearPaint : Paint() {
    /**
     * Set once at construction, so every draw with this paint makes the covered pixels
     * transparent.
     */
    init {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
}
