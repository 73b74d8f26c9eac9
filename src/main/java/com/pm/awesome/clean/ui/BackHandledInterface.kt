package com.pm.awesome.clean.ui

import com.pm.awesome.clean.base.BaseFragment

/** Implemented by hosts of BaseFragment: the started fragment reports itself for back handling. */
interface BackHandledInterface {
    /**
     * The parameter is nullable, so implementers must accept null.
     */
    fun setSelectedFragment(selectedFragment: BaseFragment?)
}
