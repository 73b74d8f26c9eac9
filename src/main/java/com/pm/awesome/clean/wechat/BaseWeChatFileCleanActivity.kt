/*
 * Sets up a shared WeChat file-clean screen: a top bar with a back button and a title, a bottom
 * area filled from a subclass layout, and a fragment from the subclass placed in the content area.
 * Subclasses supply the bottom layout id, the title text and the content fragment. onCreate
 * inflates the bottom layout and then commits the fragment.
 */
package com.pm.awesome.clean.wechat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity

/**
 * 微信文件清理页面基类
 */
abstract class BaseWeChatFileCleanActivity : BaseActivity() {

    private val topBackView by lazy { findViewById<View>(R.id.top_back) }
    private val topTitleView by lazy { findViewById<TextView>(R.id.top_title) }
    private val bottomLayoutContainer by lazy { findViewById<ConstraintLayout>(R.id.bottom_layout_container) }
    var bottomView: View? = null

    abstract fun getContentLayoutId(): Int

    override fun getLayoutId() = R.layout.activity_base_file_clean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "is_from_ntf" extra overrides hasOpenSource only when present; otherwise the
        // inherited value stays.
        hasOpenSource = intent.getBooleanExtra(
        "is_from_ntf", hasOpenSource)
        topBackView.setOnClickListener { finish() }
        topTitleView.text = getTitleText()
        // 初始化 bottomView
        bottomView = LayoutInflater.from(this).inflate(getContentLayoutId(), bottomLayoutContainer, true)
        try {
            // The fragment is committed only while the activity and its fragment manager are
            // alive, and any exception from the transaction is printed and ignored.
            if (!isFinishing && !isDestroyed && !supportFragmentManager.isDestroyed) {
                supportFragmentManager.beginTransaction().replace(R.id.fragment_container, createContentFragment()).commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    abstract fun createContentFragment(): Fragment

    abstract fun getTitleText(): String
}
