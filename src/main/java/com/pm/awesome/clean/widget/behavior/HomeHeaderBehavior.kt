/*
 * Fades the home header in as the home body scroll view scrolls. The alpha is set from the
 * target's scrollY over fadeDistance (120 dp). This happens in onNestedPreScroll without filling
 * consumed, so the scroll itself passes through unchanged. Because it runs before the target
 * applies the current dy, the alpha reflects the position before this step.
 */
package com.pm.awesome.clean.widget.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.pets.vacation.android.R
import com.pm.awesome.clean.utils.AppUtils

class HomeHeaderBehavior : CoordinatorLayout.Behavior<View> {
    var fadeDistance = 0f

    constructor() {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // With the no-argument constructor fadeDistance stays 0, so any positive scrollY gives
        // full opacity at once.
        fadeDistance = AppUtils.dp2px(120, context)
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        return (axes and View.SCROLL_AXIS_VERTICAL) !== 0
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        // Nested scrolls from any other target leave the header alpha as it was.
        if (target.id == R.id.home_body_scroll_view) {
            // 设置 HeaderView 的透明度变化
            val scrollY = target.scrollY.toFloat()
            val alpha: Float
            // For example, with a fadeDistance of 360 px, a scrollY of 90 gives alpha 0.25, and
            // any scrollY above 360 gives 1.
            if (scrollY <= 0) {
                // ScrollView 未滚动时，alpha 为 0
                alpha = 0f
            } else if (scrollY > fadeDistance) {
                // ScrollView 滚动超过 fadeDistance 时，alpha 为 1
                alpha = 1f
            } else {
                // ScrollView 滚动距离在 0 到 fadeDistance 之间，alpha 渐变
                alpha = scrollY / fadeDistance
            }
            // 根据滚动距离来调整 HeaderView 的透明度
            child.alpha = alpha
        }
    }
}
