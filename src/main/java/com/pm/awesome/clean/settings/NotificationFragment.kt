/*
 * Shows three on/off toggles backed by AppConfig notification flags; each tap flips its flag and
 * redraws its icon from the new value. The third toggle also starts NtfService when turned on and
 * stops it when turned off, so it controls a running service as well as a stored preference.
 */
package com.pm.awesome.clean.settings

import android.view.View
import android.widget.ImageView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.notification.NtfService
import com.pm.awesome.clean.utils.AppConfig

class NotificationFragment : BaseFragment() {

    private val switch1View  by lazy { findView<ImageView>(R.id.switch_1) }
    private val switch2View  by lazy { findView<ImageView>(R.id.switch_2) }
    private val switch3View  by lazy { findView<ImageView>(R.id.switch_3) }



    override fun getLayoutId() = R.layout.fragment_settings_notifcation

    override fun initViews() {
        switch1View?.setImageResource(if (AppConfig.notifySwitch1) R.drawable.ic_switch_on else R.drawable.ic_switch_off)
        switch2View?.setImageResource(if (AppConfig.notifySwitch2) R.drawable.ic_switch_on else R.drawable.ic_switch_off)
        // Gives the same result as the lines above with the condition inverted: the off icon when
        // the flag is false, the on icon otherwise.
        switch3View?.setImageResource(if (!AppConfig.notifySwitch3) R.drawable.ic_switch_off else R.drawable.ic_switch_on)
        switch1View?.setOnClickListener { v ->  onSwitch1Click(v)}
        switch2View?.setOnClickListener { v ->  onSwitch2Click(v)}
        switch3View?.setOnClickListener { v ->  onSwitch3Click(v)}
    }

    private fun onSwitch1Click(v: View) {
        AppConfig.notifySwitch1 = !AppConfig.notifySwitch1
        switch1View?.setImageResource(if (AppConfig.notifySwitch1) R.drawable.ic_switch_on else R.drawable.ic_switch_off)
    }

    private fun onSwitch2Click(v: View) {
        AppConfig.notifySwitch2 = !AppConfig.notifySwitch2
        switch2View?.setImageResource(if (AppConfig.notifySwitch2) R.drawable.ic_switch_on else R.drawable.ic_switch_off)
    }

    private fun onSwitch3Click(v: View) {
        // The flag is flipped before the service call and is not restored if that call throws; the
        // exception is printed and the icon still shows the new value.
        AppConfig.notifySwitch3 = !AppConfig.notifySwitch3
        try {
            if (AppConfig.notifySwitch3) {
                NtfService.launchService(requireActivity(), "setting page")
            } else {
                NtfService.stopService(requireActivity())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        switch3View?.setImageResource(if (AppConfig.notifySwitch3) R.drawable.ic_switch_on else R.drawable.ic_switch_off)
    }
}
