/*
 * Base screen for the app. It locks portrait (on API 26 only when the window is neither
 * translucent nor floating), draws content under a transparent status bar and pins the font scale
 * to 1. It reads the open-source and target codes from the launching intent, and again from any
 * new intent. Every live instance is tracked in the shared activityStack. Queued actions run on
 * resume. Back presses go to the fragment that last called setSelectedFragment, which BaseFragment
 * does in onStart.
 */
package com.pm.awesome.clean.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.pm.awesome.clean.ui.BackHandledInterface
import com.pm.awesome.clean.ui.BaseDialog
import com.pm.awesome.clean.ui.LoadingDialog

abstract class BaseActivity : AppCompatActivity(), BackHandledInterface {
    /**
     * -1 means the extra was absent; readIntentExtras derives hasOpenSource from this value.
     */
    var openSourceType = -1
    var openTargetType = -1
    var hasOpenSource = false

    var currentFragment: BaseFragment? = null

    /**
     * Lambdas queued here run once, in insertion order, on the next onResume, and then the list is
     * emptied.
     */
    val pendingActions = ArrayList<() -> Unit>()

    /**
     * Built on first use by showDialog or hideDialog, then reused for the life of the activity.
     */
    val dialog: LoadingDialog by lazy { LoadingDialog(this@BaseActivity) }

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resets the shared counter on BaseDialog whenever any subclass is created.
        BaseDialog.openCount = 0
        // On API 26 portrait is only locked when the window is not translucent or floating
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            var isTranslucentOrFloating = false
            try {
                // Any reflection failure leaves isTranslucentOrFloating false, so portrait is
                // locked just as on other versions.
                val styleableClz = Class.forName("com.android.internal.R\$styleable")
                val windowField = styleableClz.getField("Window")
                val ints = windowField[null] as IntArray
                val ta = this@BaseActivity.obtainStyledAttributes(ints)
                val m = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
                m.isAccessible = true
                isTranslucentOrFloating = m.invoke(null, ta) as Boolean
                m.isAccessible = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!isTranslucentOrFloating) {
                this@BaseActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            this@BaseActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(getLayoutId())
        val window = window
        // 设置全屏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)//取消状态栏透明
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) //添加Flag把状态栏设为可绘制模式
        window.statusBarColor = Color.TRANSPARENT //设置状态栏为透明
        // Runs inside super.onCreate, so subclasses that call super first can already read
        // hasOpenSource.
        readIntentExtras()
        // Entries are removed again in onDestroy, so the list holds the live activities.
        activityStack.add(this@BaseActivity)
    }

    override fun onDestroy() {
        activityStack.remove(this@BaseActivity)
        super.onDestroy()
    }

    fun readIntentExtras() {
        openSourceType = intent.getIntExtra("open_source_type", -1)
        openTargetType = intent.getIntExtra("open_target_type", -1)
        // Any code other than -1 counts, including 0.
        hasOpenSource = openSourceType != -1
    }

    override fun setSelectedFragment(selectedFragment: BaseFragment?) {
        currentFragment = selectedFragment
    }

    override fun onBackPressed() {
        // Routing applies only when the selected fragment reports a back stack. An enabled
        // intercept swallows the press; otherwise one stacked transaction is popped, or the
        // default handling runs when none is stacked.
        if (currentFragment != null && !isDestroyed && currentFragment!!.hasBackStack()) {
            if (currentFragment!!.isBackInterceptEnabled()) {
                return
            }
            if (supportFragmentManager.backStackEntryCount == 0) super.onBackPressed() else {
                supportFragmentManager.popBackStack()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // readIntentExtras reads the activity's intent, so without this it would re-read the old
        // extras.
        setIntent(intent)
        readIntentExtras()
        // 重写 onNewIntent 后需要调用 super.onNewIntent(intent)
    }

    fun showDialog() {
        if (dialog.isShowing.not()) {
            dialog.show()
        }
    }

    fun hideDialog() {
        if (dialog.isShowing) {
            dialog.cancel()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Actions must not add to pendingActions themselves, because the list is being iterated
        // while they run.
        pendingActions.forEach {
            it.invoke()
        }
        pendingActions.clear()
    }

    override fun attachBaseContext(newBase: Context?) {
        try {
            val res = newBase?.resources
            val config = res?.configuration
            // Example: a system font scale of 1.3 becomes 1, so text sizes ignore the user
            // setting. With a null newBase the safe calls skip every step, and null is attached.
            if (config?.fontScale != 1f) {
                config?.fontScale = 1f
            }
            val newConfig = if (config != null) newBase?.createConfigurationContext(config) else newBase
            super.attachBaseContext(newConfig)
        } catch (ex: java.lang.Exception) {
            super.attachBaseContext(newBase)
        }
    }

    companion object {
        /**
         * Exposed to Java as a static field. It holds each BaseActivity from onCreate to
         * onDestroy, in creation order.
         */
        @JvmField
        val activityStack = ArrayList<Activity>()
    }
}
