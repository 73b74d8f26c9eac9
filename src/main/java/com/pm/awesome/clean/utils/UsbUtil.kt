package com.pm.awesome.clean.utils

import android.content.Context
import android.hardware.usb.UsbManager

object UsbUtil {
    /** Number of USB devices attached to the phone. */
    @JvmStatic
    fun getDeviceCount(context: Context): Int {
        // A device without a USB service reports 0 devices. deviceList lists only devices attached
        // while the phone acts as USB host.
        val manager = context.getSystemService(Context.USB_SERVICE) as? UsbManager ?: return 0
        return manager.deviceList.size
    }
}
