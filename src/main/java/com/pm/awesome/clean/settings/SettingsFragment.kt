/*
 * Shows settings rows and a fixed version label, and forwards row taps to callbacks the host sets,
 * dropping taps that come too soon after the last accepted one.
 */
package com.pm.awesome.clean.settings

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseFragment

class SettingsFragment : BaseFragment() {
    /**
     * Shared by both rows, so an accepted tap on one also blocks the other for 500 ms.
     */
    private var lastClickTime = 0L


    private val ntfSettingsItem by lazy {
        findView<View>(R.id.rl_ntf_settings)
    }
    private val floatWindowItem by lazy {
        findView<View>(R.id.rl_float_window_settings)
    }
    private val versionText by lazy {
        findView<TextView>(R.id.tv_version)
    }


    var ntfClickListener: (() -> Unit)? = null


    var floatWindowClickListener: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_settings
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        versionText?.setText("1.0.3.1")

        ntfSettingsItem?.setOnClickListener {
            // Example: after an accepted tap at 1000 ms, a tap at 1400 is dropped and one at 1600
            // goes through.
            if (System.currentTimeMillis() - lastClickTime < 500) {
                return@setOnClickListener
            }
            ntfClickListener?.invoke()
            // Only accepted taps reset the clock, even when the callback is null, so dropped taps
            // never extend the window.
            lastClickTime = System.currentTimeMillis()
        }

        floatWindowItem?.setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime < 500) {
                return@setOnClickListener
            }
            floatWindowClickListener?.invoke()
            lastClickTime = System.currentTimeMillis()
        }
    }

}
