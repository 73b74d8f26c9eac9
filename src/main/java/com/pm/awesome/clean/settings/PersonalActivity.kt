/*
 * Shows PersonalFragment inside the activity_personal layout.
 */
package com.pm.awesome.clean.settings

import android.os.Bundle
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity

class PersonalActivity : BaseActivity() {

    private val fragment by lazy { PersonalFragment() }

    override fun getLayoutId() = R.layout.activity_personal
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // replace runs on every creation, recreation included, putting the new lazy instance in
        // place of any fragment already in the container.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.activity_fragment_container, fragment)
            .commitNow()
    }
}
