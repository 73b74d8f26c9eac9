package com.pm.awesome.clean.task.manager

import com.pm.awesome.clean.utils.AppConfig

/** The battery-draining apps the save-battery screen found and the user has not closed yet. */
class BatteryCleanManager private constructor() {

    /** Number of apps in the stored '&'-joined package list. */
    fun getCount(): Int = AppConfig.batteryAppPackages.split("&").count { it.isNotEmpty() }

    companion object {
        /**
         * Made on first use. A lazy delegate is synchronized by default, so there is a single
         * instance.
         */
        private val singleton by lazy { BatteryCleanManager() }

        @JvmStatic
        fun getInstance(): BatteryCleanManager = singleton
    }
}
