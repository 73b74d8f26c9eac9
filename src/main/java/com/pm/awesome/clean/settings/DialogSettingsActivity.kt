/*
 * Hosts FloatDialogFragment in the shared settings layout under the dialog settings title, with a
 * back control that simply finishes the activity.
 */
package com.pm.awesome.clean.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity

class DialogSettingsActivity : BaseActivity() {

    private val backButton by lazy { findViewById<View>(R.id.top_back) }
    private val titleView by lazy { findViewById<TextView>(R.id.top_title) }
    /**
     * Lazy, so an instance is only built when the add below runs; on recreation the restored
     * fragment is used instead.
     */
    private val fragment by lazy { FloatDialogFragment() }

    override fun getLayoutId() = R.layout.activity_settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backButton.setOnClickListener { v ->  onBackClick(v)}
        // add runs only on first creation; after a configuration change the fragment manager
        // restores the existing fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.activity_fragment_container, fragment)
                .commitNow()
        }
        // Set on every creation, recreation included, because the title view belongs to the
        // activity layout rather than the fragment.
        titleView.text = getString(R.string.dialog_settings)
    }
    private fun onBackClick(v: View) {
        finish()
    }

}
