/*
 * Settings screen for notification interception: a master switch and two collapsible lists of
 * installed apps, split into intercepted and not intercepted. onCreate wires the views, shows a
 * dialog, starts an AppListLoader and attaches one InterceptListAdapter to each list. The
 * companion holds the handlers: loadInstalledApps rebuilds both lists from the installed packages
 * and the stored intercept string, refreshLists shows or hides each section and notifies its
 * adapter, and saveSelection collects checked items. The adapters keep references to interceptList
 * and unInterceptList, so those lists are cleared and refilled in place rather than replaced.
 */
package com.pm.awesome.clean.notification_clean

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.notification_clean.adpater.InterceptListAdapter
import com.pm.awesome.clean.ui.SwitchConfirmDialog
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.FileUtils

class NotificationSettingActivity : BaseActivity() {

    /**
     * Each view is looked up lazily, on first access, and then cached.
     */
    val backButton by lazy { findViewById<View>(R.id.top_back) }
    val titleView by lazy { findViewById<TextView>(R.id.top_title) }
    val switchView by lazy { findViewById<ImageView>(R.id.notification_switch) }
    val interceptRecycler by lazy { findViewById<RecyclerView>(R.id.rv_intercept_app) }
    val unInterceptRecycler by lazy { findViewById<RecyclerView>(R.id.rv_unIntercept_app) }
    val interceptHeader by lazy { findViewById<RelativeLayout>(R.id.rl_app_intercept_header) }
    val unInterceptHeader by lazy { findViewById<RelativeLayout>(R.id.rl_app_unIntercept_header) }
    val interceptLayout by lazy { findViewById<RelativeLayout>(R.id.rl_app_intercept) }
    val unInterceptLayout by lazy { findViewById<RelativeLayout>(R.id.rl_app_unIntercept) }
    val interceptMoreIcon by lazy { findViewById<ImageView>(R.id.iv_intercept_more) }
    val unInterceptMoreIcon by lazy { findViewById<ImageView>(R.id.iv_unIntercept_more) }

    var interceptAdapter: InterceptListAdapter? = null
    var unInterceptAdapter: InterceptListAdapter? = null
    /**
     * The intercepted section starts expanded and the other collapsed; the header handlers flip
     * these flags on each click.
     */
    var interceptExpanded = true
    var unInterceptExpanded = false

    val interceptList = ArrayList<AppItem>()
    val unInterceptList = ArrayList<AppItem>()
    val defaultApps = ArrayList<String>()

    override fun getLayoutId(): Int = R.layout.activity_notification_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        backButton?.setOnClickListener { onBackClicked(this, it) }
        titleView?.text = resources.getString(R.string.notification_clean_title)

        // The switch icon is taken from the stored setting on every create, so it reflects changes
        // made elsewhere.
        switchView.setImageResource(
            if (AppConfig.isInterceptEnabled()) R.drawable.ic_switch_on
            else R.drawable.ic_switch_off
        )

        // The dialog is shown before loading starts; the adapters are attached to the still-empty
        // lists and are refreshed once items are filled in.
        showDialog()
        AppListLoader(this).start()

        interceptAdapter = InterceptListAdapter(this, interceptList)
        interceptRecycler?.layoutManager = LinearLayoutManager(this)
        interceptRecycler?.adapter = interceptAdapter

        unInterceptAdapter = InterceptListAdapter(this, unInterceptList)
        unInterceptRecycler?.layoutManager = LinearLayoutManager(this)
        unInterceptRecycler?.adapter = unInterceptAdapter

        switchView.setOnClickListener { onSwitchClicked(this, it) }
        interceptHeader.setOnClickListener { onInterceptHeaderClicked(this, it) }
        unInterceptHeader.setOnClickListener { onUnInterceptHeaderClicked(this, it) }

        // Check-change listeners are set after both adapters exist, since each is handed the
        // activity.
        unInterceptAdapter?.onCheckChanged = InterceptCheckListener(this)
        interceptAdapter?.onCheckChanged = UnInterceptCheckListener(this)
    }

    /**
     * Writes the negation of the current intercept setting to AppConfig.notificationEnabled, then
     * redraws the icon from the setting as read afterwards.
     */
    fun updateSwitchState() {
        AppConfig.notificationEnabled = !AppConfig.isInterceptEnabled()
        switchView.setImageResource(
            if (AppConfig.isInterceptEnabled()) R.drawable.ic_switch_on
            else R.drawable.ic_switch_off
        )
    }

    companion object {

        @JvmStatic
        fun onBackClicked(activity: NotificationSettingActivity, view: View) {
            activity.finish()
        }

        @JvmStatic
        fun toggleSwitch(activity: NotificationSettingActivity) {
            activity.updateSwitchState()
        }

        // Turning interception off asks for confirmation first
        @JvmStatic
        fun onSwitchClicked(activity: NotificationSettingActivity, view: View) {
            // Turning interception off needs confirmation through the dialog, while turning it on
            // applies at once.
            if (AppConfig.isInterceptEnabled()) {
                SwitchConfirmDialog(activity).apply {
                    onConfirm = { toggleSwitch(activity) }
                    show()
                }
            } else {
                activity.updateSwitchState()
            }
        }

        @JvmStatic
        fun onInterceptHeaderClicked(activity: NotificationSettingActivity, view: View) {
            // The flag is flipped after the views change, so on the first click the expanded
            // intercept list (true) is hidden.
            if (activity.interceptExpanded) {
                activity.interceptRecycler.visibility = View.GONE
                activity.interceptMoreIcon.setImageResource(R.drawable.icon_expand_less)
            } else {
                activity.interceptMoreIcon.setImageResource(R.drawable.icon_expand_more)
                activity.interceptRecycler.visibility = View.VISIBLE
            }
            activity.interceptExpanded = !activity.interceptExpanded
        }

        @JvmStatic
        fun onUnInterceptHeaderClicked(activity: NotificationSettingActivity, view: View) {
            if (activity.unInterceptExpanded) {
                activity.unInterceptRecycler.visibility = View.GONE
                activity.unInterceptMoreIcon.setImageResource(R.drawable.icon_expand_less)
            } else {
                activity.unInterceptMoreIcon.setImageResource(R.drawable.icon_expand_more)
                activity.unInterceptRecycler.visibility = View.VISIBLE
            }
            activity.unInterceptExpanded = !activity.unInterceptExpanded
        }

        @JvmStatic
        fun refreshLists(activity: NotificationSettingActivity) {
            // With no intercepted apps the intercept section is hidden and the other section is
            // moved up by 8 dp; otherwise it is moved down by 1 dp.
            if (activity.interceptList.size > 0) {
                activity.interceptLayout.visibility = View.VISIBLE
                activity.unInterceptLayout.translationY = AppUtils.dp2px(1, activity)
                activity.interceptAdapter?.notifyDataSetChanged()
            } else {
                activity.interceptLayout.visibility = View.GONE
                // The offset uses translationY, which moves only the drawing of the layout, not
                // its layout bounds.
                activity.unInterceptLayout.translationY = AppUtils.dp2px(-8, activity)
            }

            if (activity.unInterceptList.size > 0) {
                activity.unInterceptLayout.visibility = View.VISIBLE
                activity.unInterceptAdapter?.notifyDataSetChanged()
            } else {
                activity.unInterceptLayout.visibility = View.GONE
            }
        }

        // Splits the installed apps into intercepted and not intercepted by the stored list
        @JvmStatic
        fun loadInstalledApps(activity: NotificationSettingActivity) {
            // The stored string is split on '&' into AppItems just as in the listener service, so
            // both read the same format.
            val packages = AppUtils.getInstalledPackages(activity, true)
            val configItem = AppConfig.getInterceptedApps()
            val configItems = ArrayList<AppItem>()

            val parts = configItem.split("&")
            for (part in parts) {
                val item = AppItem()
                item.parse(part)
                configItems.add(item)
            }

            activity.interceptList.clear()
            activity.unInterceptList.clear()

            for (pkg in packages) {
                val appItem = AppItem()
                // Apps without an icon get the default notification drawable, so every item has an
                // icon.
                var icon = AppUtils.getAppIcon(activity, pkg.packageName)
                if (icon == null) {
                    icon = activity.getDrawable(R.drawable.icon_notification_default)
                }
                appItem.icon = icon
                appItem.setLabel(FileUtils.getAppNameByPackageName(activity, pkg.packageName))
                appItem.parse(pkg.packageName)

                var isIntercepted = false
                // Membership is a linear search by package name, so the cost is the number of
                // installed packages times the number of stored entries.
                for (configItem in configItems) {
                    if (configItem.getPackageName() == pkg.packageName) {
                        isIntercepted = true
                        break
                    }
                }

                appItem.setChecked(isIntercepted)

                // Each package lands in exactly one of the two lists, and its checked flag matches
                // the list it is put in.
                if (isIntercepted) {
                    activity.interceptList.add(appItem)
                } else {
                    activity.unInterceptList.add(appItem)
                }
            }
        }

        @JvmStatic
        fun loadDefaultApps(activity: NotificationSettingActivity) {
            // The local list is copied into the activity field with addAll and then cleared, which
            // leaves the field's contents in place.
            val defaultApps = ArrayList<String>()
            defaultApps.add("com.tencent.mobileqq")
            defaultApps.add("com.tencent.mm")
            defaultApps.add("com.alibaba.android.rimet")
            defaultApps.add("com.twitter.android")
            defaultApps.add("com.sina.weibo")
            defaultApps.add("com.google.android.gm")
            defaultApps.add("com.whatsapp")

            activity.defaultApps.clear()
            activity.defaultApps.addAll(defaultApps)
            defaultApps.clear()
        }

        @JvmStatic
        fun saveSelection(activity: NotificationSettingActivity) {
            // Checked items from the not-intercepted list come first, then those from the
            // intercepted list, in list order.
            val selectedApps = ArrayList<AppItem>()
            for (uninterceptItem in activity.unInterceptList) {
                if (uninterceptItem.isChecked() == true) {
                    selectedApps.add(uninterceptItem)
                }
            }
            for (interceptItem in activity.interceptList) {
                if (interceptItem.isChecked() == true) {
                    selectedApps.add(interceptItem)
                }
            }
            SelectionStore.save(selectedApps)
        }
    }
}
