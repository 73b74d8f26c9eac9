package com.pm.awesome.clean.ui

import android.app.Activity
import android.view.Window
import androidx.appcompat.app.AppCompatDialog
import com.pets.vacation.android.R

/** A spinner with "加载中…" shown while a screen works; back does not close it. */
class LoadingDialog(activity: Activity) : AppCompatDialog(activity) {
    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_loading)
        // Neither back nor an outside tap closes it; the owner must dismiss it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
