/*
 * Shows a guide screen whose bottom button asks for usage access. initViews reuses the shared
 * bottom-button layout and sets its text to first_open. It hides the select-all, size and
 * no-selection parts and makes the button open the system usage-access settings.
 */
package com.pm.awesome.clean.uninstall_app

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseFragment

class FunctionGuideFragment : BaseFragment() {

    private val cleanBtnTipView by lazy { findView(R.id.btn_clean_tip) as TextView? }
    private val cleanSizeTextView by lazy { findView(R.id.btn_clean_size) as TextView? }
    private val selectAllLayoutView by lazy { findView(R.id.select_all_ly) as LinearLayout? }
    private val cleanLayoutView by lazy { findView(R.id.btn_junk_clean) as LinearLayout? }
    private val cleanNoJunkView by lazy { findView(R.id.btn_no_junk_clean) as LinearLayout? }

    override fun getLayoutId(): Int = R.layout.fragment_function_guide

    override fun hasBackStack(): Boolean = true

    override fun initViews() {
        cleanBtnTipView?.text = getString(R.string.first_open)
        selectAllLayoutView?.visibility = View.GONE
        cleanNoJunkView?.visibility = View.GONE
        cleanLayoutView?.visibility = View.VISIBLE
        cleanSizeTextView?.visibility = View.GONE
        cleanLayoutView?.setOnClickListener {
            // Started from the activity, so the result with request code 2011 goes to the
            // activity's onActivityResult, not to this fragment's.
            activity?.startActivityForResult(Intent("android.settings.USAGE_ACCESS_SETTINGS"), 2011)
        }
    }
}
