package com.pm.awesome.clean

import android.app.Application
import com.zalnezo.helper.ArrowSDK

class CleanApplication : Application() {
    override fun onCreate() {
        // instance is set before super.onCreate(), so it is usable during the rest of start-up.
        instance = this
        super.onCreate()
        // The ad/stats SDK starts in the app's main process only.
        ArrowSDK.initInMainProgress(this)
    }

    companion object {
        @JvmStatic
        lateinit var instance: CleanApplication
    }
}
