package com.pm.awesome.clean.risk

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.risk.RiskCounter

class RiskFixActivity : BaseActivity() {

    private val backButton by lazy { findViewById<View>(R.id.top_back) }
    private val titleView  by lazy { findViewById<TextView>(R.id.top_title) }

    private val warningFragment:   RiskWarningFragment   by lazy { RiskWarningFragment() }
    private val protectingFragment: RiskProtectingFragment by lazy { RiskProtectingFragment() }

    override fun getLayoutId() = R.layout.activity_fragment_base_toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backButton.setOnClickListener { finish() }
        titleView.text = getString(R.string.safe_center)
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so returning from a settings screen can switch between the
        // warning and protecting pages without recreating the activity.
        val frag = if (RiskCounter.count(this) > 0) warningFragment else protectingFragment
        // Replacing only when the choice changes avoids rebuilding the same fragment; otherwise it
        // is just told to refresh through markResumed.
        if (frag != currentFragment) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, frag)
                .commitNow()
            currentFragment = frag
        } else {
            currentFragment?.markResumed()
        }
    }
}
