/*
 * Shows five permission or setting checks as risk items, each item given one boolean from
 * refreshRiskState, plus a count of how many of the checks are false. The checks run once when the
 * views are set up. They run again each time markResumed fires while the fragment is added, so
 * changes made in system settings show up when the user comes back. The fix button closes the host
 * activity and then opens RiskFixGuideActivity.
 */
package com.pm.awesome.clean.risk

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.widget.CustomFontTextView
import com.pm.awesome.clean.widget.RiskItemView
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.AppConfig

class RiskWarningFragment : BaseFragment() {

    /**
     * Views are looked up lazily on first access through findCachedViewById. A null lookup leaves
     * the field null, and every use below goes through ?. so that use is skipped.
     */
    private val riskCountView: CustomFontTextView? by lazy { findCachedViewById(R.id.tv_risk_count) as CustomFontTextView? }
    private val oneKeyFixButton: TextView? by lazy { findCachedViewById(R.id.btn_one_key_fix) as TextView? }
    private val riskItem1: RiskItemView? by lazy { findCachedViewById(R.id.risk_item_1) as RiskItemView? }
    private val riskItem2: RiskItemView? by lazy { findCachedViewById(R.id.risk_item_2) as RiskItemView? }
    private val riskItem3: RiskItemView? by lazy { findCachedViewById(R.id.risk_item_3) as RiskItemView? }
    private val riskItem4: RiskItemView? by lazy { findCachedViewById(R.id.risk_item_4) as RiskItemView? }
    private val riskItem5: RiskItemView? by lazy { findCachedViewById(R.id.risk_item_5) as RiskItemView? }

    private fun refreshRiskState() {
        val context = requireActivity()
        // The list order decides which item gets which check: 0 is overlay, 1 is notification
        // listener access for this package, 2 is notifications enabled, 3 is the stored AppConfig
        // flag and 4 is the battery optimisation exemption.
        val riskStateList = listOf(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.canDrawOverlays(context)
            } else true,
            NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName),
            NotificationManagerCompat.from(context).areNotificationsEnabled(),
            AppConfig.riskItem4State,
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                true
            } else {
                // A missing PowerManager counts as not exempt, so this entry is false and adds one
                // to the risk count.
                val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
                pm?.isIgnoringBatteryOptimizations(context.packageName) ?: false
            }
        )
        riskItem1?.setState(riskStateList[0])
        riskItem2?.setState(riskStateList[1])
        riskItem3?.setState(riskStateList[2])
        riskItem4?.setState(riskStateList[3])
        riskItem5?.setState(riskStateList[4])
        // Counts the false entries; with overlay granted, listener access off and the other three
        // true, this shows "1".
        riskCountView?.text = "${riskStateList.filter { !it }.size}"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_risk_warning
    }

    override fun initViews() {
        refreshRiskState()
        oneKeyFixButton?.setOnClickListener {
            activity?.finish()
            AppUtils.startActivity(requireActivity(), RiskFixGuideActivity::class.java)
        }
    }

    /**
     * isAdded guards refreshRiskState, which calls requireActivity and would throw if the fragment
     * were detached.
     */
    override fun markResumed() {
        super.markResumed()
        if (isAdded) {
            refreshRiskState()
        }
    }
}
