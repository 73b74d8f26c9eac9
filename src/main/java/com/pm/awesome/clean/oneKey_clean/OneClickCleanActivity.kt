package com.pm.awesome.clean.oneKey_clean

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.MainActivity
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.oneKey_clean.fragments.FragmentOneCleanResult

import com.pm.awesome.clean.utils.AppUtils as CommonUtils

class OneClickCleanActivity: BaseActivity(){
    /** Opened from a notification or another entry with an open source; passed on to the result page. */
    var launchSource = false
    /** With this set, a fresh scan runs when no junk size is cached; otherwise the stored rows show. */
    var needScan = true
    private val backButton: View by lazy { findViewById(R.id.top_back) }
    private val titleView: TextView by lazy { findViewById(R.id.top_title) }

    /**
     * The back button and system back share this rule: with hasOpenSource set, MainActivity is
     * launched instead of finishing normally.
     */
    private fun onBackClick(view: View) {
        if (hasOpenSource) CommonUtils.launchActivity(this, MainActivity::class.java, true)
        else super.onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_one_click_clean
    }

    override fun onBackPressed() {
        if (hasOpenSource) CommonUtils.launchActivity(this, MainActivity::class.java, true)
        else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchSource = hasOpenSource
        backButton.setOnClickListener { view -> onBackClick(view) }
        titleView.setText(getString(R.string.phone_one_click_clean))
        // Replace keeps the container holding a single result fragment, even when the activity is
        // recreated.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_one_clean, FragmentOneCleanResult())
            .commit()
    }
}
