/*
 * Moves a body view vertically inside a CoordinatorLayout by changing its translationY in response
 * to nested scrolling. Upward scrolls are taken before the scrolling child sees them and push the
 * body up until it reaches minTranslationY, the status bar height plus the action bar height.
 * Downward scroll that the child could not use pulls the body back down, up to maxTranslationY
 * (230 dp). Only the XML constructor sets these bounds; with the no-argument constructor both stay
 * 0.
 */
package com.pm.awesome.clean.widget.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.pm.awesome.clean.utils.AppUtils

class DeepCleanBodyBehavior : CoordinatorLayout.Behavior<View> {
    var mContext:Context?=null
    // 最小的Y轴偏移量
    var minTranslationY = 0

    // 最大的Y轴偏移量
    var maxTranslationY = 0f

    constructor(){}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext=context
        minTranslationY = (AppUtils.getStatusBarHeight(context) + AppUtils.getActionBarHeight(context)).toInt()
        mContext?.let {
            maxTranslationY=AppUtils.dp2px(230,it)
        }
    }
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Any nested scroll whose axes include vertical is accepted; horizontal-only scrolls get
        // no further callbacks here.
        return (axes and View.SCROLL_AXIS_VERTICAL) !== 0//判断是否发生嵌套滚动
    }
    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        // Runs before the scrolling child moves, so whatever goes into consumed[1] is taken away
        // from the child's own scroll.
        if (dy > 0) {
            //dy<0向下滚动，dy>0向上滚动
            var translationY = child.translationY
            translationY -= dy.toFloat()
            // For example, with translationY 300, minTranslationY 80 and dy 50, the new value is
            // 250, which is above 80, so all 50 pixels are consumed and the child does not scroll.
            if (translationY > minTranslationY) {
                consumed[1]=dy
            }else{
                // With translationY 100 and dy 50, the new value 50 falls below 80, so only 100 -
                // 80 = 20 is consumed, the body stops at 80, and the child scrolls the remaining
                // 30.
                consumed[1]=child.translationY.toInt() -minTranslationY
                translationY= minTranslationY.toFloat()
            }
            child.translationY= translationY
        }
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
        // A negative unconsumed dy means the child could not scroll any further down, so the
        // leftover distance is spent lowering the body instead.
        if (dyUnconsumed < 0) {
            var translationY = child.translationY
            translationY -= dyUnconsumed.toFloat()
            // For example, translationY 500 and dyUnconsumed -40 give 540, which is clamped to
            // maxTranslationY if that is smaller.
            if (translationY <= maxTranslationY) {
                child.translationY=translationY
            }else{
                child.translationY= maxTranslationY
            }
        }
    }
}
