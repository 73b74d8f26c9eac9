package com.pm.awesome.clean.oneKey_clean

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.MainActivity
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.oneKey_clean.fragments.FragmentOneCleanResult

import core.app.common.util.CommonUtils

class OneClickCleanActivity: BaseActivity(){
    private var fromMainScreen = false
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
        fromMainScreen = hasOpenSource
        backButton.setOnClickListener { view -> onBackClick(view) }
        titleView.setText(getString(R.string.phone_one_click_clean))
        // Replace keeps the container holding a single result fragment, even when the activity is
        // recreated.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_one_clean, FragmentOneCleanResult())
            .commit()
    }
}
