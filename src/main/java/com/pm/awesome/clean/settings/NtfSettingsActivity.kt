/*
 * Hosts NotificationFragment in the shared settings layout under the notification settings title;
 * the back control only finishes the activity.
 */
package com.pm.awesome.clean.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity

class NtfSettingsActivity : BaseActivity() {

    private val backButton by lazy { findViewById<View>(R.id.top_back) }
    private val titleView by lazy { findViewById<TextView>(R.id.top_title) }
    /**
     * Lazy, so it is only instantiated when the fragment is added on first creation.
     */
    private val fragment by lazy { NotificationFragment() }

    override fun getLayoutId() = R.layout.activity_settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backButton.setOnClickListener { v ->  onBackClick(v)}
        // commitNow attaches the fragment at once; on recreation the restored one is kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.activity_fragment_container, fragment)
                .commitNow()
        }
        // Applied on every creation, since the title view is part of the activity layout, not the
        // fragment.
        titleView.text = getString(R.string.notification_settings)
    }
    private fun onBackClick(v: View) {
        finish()
    }

}
