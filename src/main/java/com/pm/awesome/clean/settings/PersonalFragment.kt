/*
 * Shows a personal page with a day count since first install, the total cleaned size, and rows
 * that open the risk center, two web pages and settings. initViews wires the rows and fills the
 * stats through refreshStats, and markResumed fills them again. Both web pages get their address
 * from webPageUrl, which builds on a base value in the manifest meta-data.
 */
package com.pm.awesome.clean.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.pm.awesome.clean.utils.daysBetween
import com.pm.awesome.clean.utils.formatSize
import com.pm.awesome.clean.utils.launch
import com.pm.awesome.clean.utils.AppConfig
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.WebViewActivity
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.risk.RiskFixActivity

class PersonalFragment : BaseFragment() {

    private val riskCenterItem by lazy { findView<View>(R.id.personal_risk_center_item) }
    private val privacyItem by lazy { findView<View>(R.id.personal_privacy_item) }
    private val userAgreementItem by lazy { findView<View>(R.id.personal_using_item) }
    private val settingsItem by lazy { findView<View>(R.id.personal_settings_item) }
    private val dayTotalView by lazy { findView<TextView>(R.id.tv_day_total) }
    private val sizeTotalView by lazy { findView<TextView>(R.id.tv_size_total) }

    private val topBack by lazy {
        findView<View>(R.id.top_back)
    }
    private val topTitle by lazy {
        findView<TextView>(R.id.top_title)
    }


    @SuppressLint("SetTextI18n")
    fun refreshStats() {
        val cleaned = AppConfig.getTotalCleanedSize().formatSize()
        sizeTotalView?.text = cleaned

        val currentTimeMillis = System.currentTimeMillis()
        // requireActivity throws when the fragment is detached, so refreshStats must only run
        // while attached, as it does when called from initViews and markResumed.
        val context: Context = requireActivity()
        val firstInstallTime = try {
            context.applicationContext.packageManager
                .getPackageInfo(context.packageName, 0).firstInstallTime
        } catch (e: Exception) {
            // Any exception from the package lookup is printed and replaced by 0L, so the day text
            // is still set.
            e.printStackTrace()
            0L
        }
        // The +1 shifts the count by one day: a daysBetween result of 0 shows as 1, and 6 shows as
        // 7.
        val days = daysBetween(currentTimeMillis, firstInstallTime) + 1
        dayTotalView?.text = getString(R.string.login_day, days)
    }


    override fun initViews() {
        topBack?.setOnClickListener {
            onBackClick()
        }
        topTitle?.setText(getString(R.string.personal))

        riskCenterItem?.setOnClickListener {
            openRiskCenter()
        }
        privacyItem!!.setOnClickListener {
            openPrivacyPolicy()
        }
        userAgreementItem!!.setOnClickListener {
            openUserAgreement()
        }
        settingsItem?.setOnClickListener {
            openSettings()
        }

        refreshStats()
    }

    private fun openRiskCenter() {
        requireActivity().launch(RiskFixActivity::class.java)
    }

    private fun openPrivacyPolicy() {
        val intent = Intent(context, WebViewActivity::class.java)
        // Both web rows build the same WebViewActivity intent with a "url" extra and differ only
        // in the page name given to webPageUrl.
        intent.putExtra(
            "url",
            webPageUrl("privacy-policy.html")
        )
        startActivity(intent)

    }

    private fun openUserAgreement() {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra(
            "url",
            webPageUrl("user-agreement.html")
        )
        startActivity(intent)

    }

    /** The page under the base URL set in the manifest meta-data WEB_BASE_URL. */
    private fun webPageUrl(page: String): String {
        val ctx = requireContext()
        val meta = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA).metaData
        // The page name is appended with no separator, so the meta-data value must already end
        // with one for the path to come out right.
        return meta.getString("com.pm.awesome.clean.WEB_BASE_URL") + page
    }

    private fun openSettings() {
        requireActivity().launch(SettingsActivity::class.java)
    }

    private fun onBackClick() {
        activity?.finish()
    }

    override fun markResumed() {
        super.markResumed()
        // Refreshing here as well as in initViews updates both stats each time the base class
        // marks this fragment resumed.
        refreshStats()
    }

    override fun onResume() {
        super.onResume()
        hideDialog()
    }

    override fun getLayoutId() = R.layout.fragment_personal

    override fun hasBackStack(): Boolean {
        hideDialog()
        return false
    }
}
