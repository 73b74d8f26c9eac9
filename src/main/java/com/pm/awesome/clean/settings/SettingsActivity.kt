/*
 * Hosts one SettingsFragment under a blue toolbar and turns its two row callbacks into launches of
 * NtfSettingsActivity and DialogSettingsActivity. onCreate sets the callbacks, then commits the
 * fragment into the container, then sets the title.
 */
package com.pm.awesome.clean.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity

class SettingsActivity : BaseActivity() {

    private val toolbar by lazy {
        findViewById<View>(R.id.normal_toolbar)
    }
    private val topBack by lazy {
        findViewById<View>(R.id.top_back)
    }
    private val topTitle by lazy {
        findViewById<TextView>(R.id.top_title)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.setBackgroundResource(R.drawable.top_frame_blue)
        topBack.setOnClickListener {
            onBackClick()
        }
        // The lazy property returns one instance, so the callbacks set here land on the same
        // fragment that the transaction below shows.
        getSettingsFragment().ntfClickListener = {
            startActivity(
                Intent(
                    this, NtfSettingsActivity::class.java
                )
            )
        }
        getSettingsFragment().floatWindowClickListener = {
            startActivity(
                Intent(
                    this, DialogSettingsActivity::class.java
                )
            )
        }
        // commitNow runs the replace synchronously, so the fragment is attached before onCreate
        // returns.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.activity_fragment_container,
                getSettingsFragment()
            )
            .commitNow()

        getSettingsFragment().let {
            topTitle.setText(getString(R.string.settings))
        }

    }

    private fun onBackClick() {
        finish()
    }

    /**
     * One instance per activity object, and getSettingsFragment always returns it.
     */
    private val settingsFragmentInstance by lazy { SettingsFragment() }

    fun getSettingsFragment() = settingsFragmentInstance


    override fun getLayoutId() = R.layout.activity_settings
}
