/*
 * Shows four on/off image toggles and flips the matching setting on each tap. Switches 1 and 2
 * read and write AppConfig flags; 3 and 4 read and write the uninstall and install flags on the
 * object SceneConfig.get returns for the host activity. initViews draws each icon from the current
 * value before wiring the click listeners, and every click handler toggles its value and then
 * redraws the icon from the value read back.
 */
package com.pm.awesome.clean.settings

import android.view.View
import android.widget.ImageView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.service.SceneConfig

class FloatDialogFragment : BaseFragment() {

    /**
     * findView may return null, which is why every use below goes through a safe call.
     */
    private val switch1View  by lazy { findView<ImageView>(R.id.switch_1) }
    private val switch2View  by lazy { findView<ImageView>(R.id.switch_2) }
    private val switch3View  by lazy { findView<ImageView>(R.id.switch_3) }
    private val switch4View  by lazy { findView<ImageView>(R.id.switch_4) }

    override fun getLayoutId() = R.layout.fragment_settings_floating_window

    override fun initViews() {
        switch1View?.setImageResource(if (AppConfig.floatSwitch1) R.drawable.ic_switch_on else R.drawable.ic_switch_off)
        switch2View?.setImageResource(if (AppConfig.floatSwitch2) R.drawable.ic_switch_on else R.drawable.ic_switch_off)
        switch3View?.setImageResource(if (SceneConfig.get(requireActivity()).uninstallScene) R.drawable.ic_switch_on else R.drawable.ic_switch_off)
        switch4View?.setImageResource(if (SceneConfig.get(requireActivity()).installScene) R.drawable.ic_switch_on else R.drawable.ic_switch_off)

        switch1View?.setOnClickListener { v ->  onSwitch1Click(v)}
        switch2View?.setOnClickListener { v ->  onSwitch2Click(v)}
        switch3View?.setOnClickListener { v ->  onSwitch3Click(v)}
        switch4View?.setOnClickListener { v ->  onSwitch4Click(v)}
    }

    private fun onSwitch1Click(v: View) {
        AppConfig.floatSwitch1 = !AppConfig.floatSwitch1
        switch1View?.setImageResource(if (AppConfig.floatSwitch1) R.drawable.ic_switch_on else R.drawable.ic_switch_off)
    }

    private fun onSwitch2Click(v: View) {
        AppConfig.floatSwitch2 = !AppConfig.floatSwitch2
        switch2View?.setImageResource(if (AppConfig.floatSwitch2) R.drawable.ic_switch_on else R.drawable.ic_switch_off)
    }

    private fun onSwitch3Click(v: View) {
        val value = SceneConfig.get(requireActivity())
        // The new value is the negation of the one read into value and is written through a fresh
        // get call; the icon below reads it again, so it shows whatever get returns after the
        // write.
        SceneConfig.get(requireActivity()).uninstallScene = !value.uninstallScene
        switch3View?.setImageResource(if (SceneConfig.get(requireActivity()).uninstallScene) R.drawable.ic_switch_on else R.drawable.ic_switch_off)
    }

    private fun onSwitch4Click(v: View) {
        val value = SceneConfig.get(requireActivity())
        SceneConfig.get(requireActivity()).installScene = !value.installScene
        switch4View?.setImageResource( if (!SceneConfig.get(requireActivity()).installScene) R.drawable.ic_switch_off else R.drawable.ic_switch_on)
    }
}
