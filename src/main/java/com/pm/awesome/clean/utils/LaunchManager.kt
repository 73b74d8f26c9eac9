package com.pm.awesome.clean.utils

/**
 * Counts the app's opens: each start of the main screen adds one to [AppConfig.openCount] and
 * stamps [AppConfig.lastOpenTime] (the splash resets the count on a new day).
 */
class LaunchManager private constructor() {

    fun start() {
        // This counts every call, so calling start twice for one opening counts two.
        AppConfig.openCount++
        AppConfig.lastOpenTime = System.currentTimeMillis()
        Logger.d("launch count today " + AppConfig.openCount)
    }

    companion object {
        /**
         * lazy creates the instance on first use and is synchronized by default.
         */
        private val singleton by lazy { LaunchManager() }

        @JvmStatic
        fun getInstance(): LaunchManager? = singleton
    }
}
