package com.pm.awesome.clean.service

import android.content.Context

/**
 * Hands app install and uninstall events to the registered callbacks, each only while its switch
 * in SceneConfig is on.
 */
class SceneManager private constructor() {
    /**
     * A plain list, guarded by the instance lock that every method below takes.
     */
    private val callbacks = ArrayList<SceneCallback>()

    @Synchronized
    fun register(callback: SceneCallback) {
        // AppService may start again in the same process; one callback of a kind is enough.
        if (callbacks.none { it.javaClass == callback.javaClass }) {
            callbacks.add(callback)
        }
    }

    @Synchronized
    fun onPackageAdded(context: Context, packageName: String) {
        // The switch is read at each event, so turning it off takes effect from the next package
        // change without unregistering.
        if (SceneConfig.get(context).installScene) {
            // Callbacks run on the caller's thread while the manager's lock is held.
            callbacks.forEach { it.onAppInstalled(context, packageName) }
        }
    }

    @Synchronized
    fun onPackageRemoved(context: Context, packageName: String) {
        if (SceneConfig.get(context).uninstallScene) {
            callbacks.forEach { it.onAppUninstalled(context, packageName) }
        }
    }

    companion object {
        private val instance = SceneManager()

        @JvmStatic
        fun getInstance(): SceneManager = instance
    }
}
