/*
 * Base page for fragments hosted by a BaseActivity. The layout is inflated once and rootView is
 * kept, so onViewCreatedAction and initViews run only on the first onCreateView. The host must
 * implement BackHandledInterface; each onStart reports this fragment to it so back presses reach
 * hasBackStack and isBackInterceptEnabled. Hosts call markResumed and markStopped, which update
 * lifecycleState and flush pendingActions.
 */
package com.pm.awesome.clean.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.pm.awesome.clean.ui.BackHandledInterface
import com.pm.awesome.clean.ui.LoadingDialog

abstract class BaseFragment : Fragment() {
    var rootView: View? = null
    /**
     * Runs once, right after the first inflation and before initViews; it must be set before
     * onCreateView to take effect.
     */
    var onViewCreatedAction : (() -> Unit)? = null

    /**
     * 0 before any mark call, 1 after markResumed, 2 after markStopped.
     */
    var lifecycleState = 0
    var backHandler: BackHandledInterface? = null

    val pendingActions = ArrayList<() -> Unit>()

    abstract fun getLayoutId(): Int

    /**
     * First use must come while the fragment is attached, or requireActivity throws.
     */
    val dialog: LoadingDialog by lazy { LoadingDialog(requireActivity()) }

    fun isViewCreated() = rootView != null

    val isViewCreated: Boolean
        /**
         * The JVM name is changed because the default getter name would clash with the
         * isViewCreated() function.
         */
        @JvmName("viewCreated") get() = rootView != null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
            onViewCreatedAction?.invoke()
            initViews()
        }
        // Checked on every onCreateView, so a host without the interface always fails here.
        if (activity is BackHandledInterface) {
            backHandler = activity as BackHandledInterface
        } else {
            throw ClassCastException("Hosting Activity must implement BackHandledInterface")
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // backHandler is set only in onCreateView, which must have run before onStart.
        backHandler!!.setSelectedFragment(this)
    }

    open fun hasBackStack(): Boolean {
        return false
    }

    open fun isBackInterceptEnabled(): Boolean {
        return false
    }

    abstract fun initViews()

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

    /**
     * These four helpers each run a fresh findViewById on rootView and return null before
     * inflation.
     */
    fun <T: View> findView(@IdRes id: Int) = rootView?.findViewById<T>(id)

    fun <T: View> findViewById(@IdRes id: Int) = rootView?.findViewById<T>(id)

    fun <T: View> findCachedViewById(@IdRes id: Int) = rootView?.findViewById<T>(id)

    fun <T: View> findCachedView(@IdRes id: Int) = rootView?.findViewById<T>(id)

    open fun markStopped() {
        lifecycleState = 2
    }

    open fun markResumed() {
        lifecycleState = 1
        javaClass.simpleName
        // Queued actions run once per resume mark and are then dropped.
        pendingActions.forEach {
            it.invoke()
        }
        pendingActions.clear()
    }
}
