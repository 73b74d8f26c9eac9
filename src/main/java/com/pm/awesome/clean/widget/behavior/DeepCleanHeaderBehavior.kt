/*
 * Fades and scales a memory layout inside the header as the deep-clean body scroll view moves.
 * Because layoutDependsOn selects that view, CoordinatorLayout calls onDependentViewChanged
 * whenever it moves. The ratio of the body's translationY to the header's height then decides
 * whether the layout is shown, and sets its alpha and scale. The layout is looked up once and kept
 * in memoryLayout.
 */
package com.pm.awesome.clean.widget.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.pets.vacation.android.R

class DeepCleanHeaderBehavior : CoordinatorLayout.Behavior<View> {
    var memoryLayout: RelativeLayout? = null
    constructor() {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency.id == R.id.deep_clean_body_scroll_view) {
            return true
        }
        return false
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val translationY = dependency.translationY
        //滚动距离与子View高度的比例
        val c = (translationY * 1.0f / child.height)
        // Only a RelativeLayout header is handled; for any other child type, returning false tells
        // the parent that nothing changed.
        if (child is RelativeLayout) {
            if (memoryLayout == null) {
                // The lookup happens on the first change and is not repeated afterwards; if the id
                // is missing, the lookup is repeated on later calls.
                memoryLayout=child.findViewById(R.id.deep_clean_memory_ly)
            }
            memoryLayout?.let {
                // For example, with a header height of 400, a translationY of 300 gives c = 0.75,
                // so the layout is shown at alpha and scale 0.75, while a translationY of 200
                // gives 0.5 and hides it.
                if (c>0.6) {//比例超过0.6后才显示并做动画效果
                    if (it.visibility != View.VISIBLE) {
                        it.visibility = View.VISIBLE
                    }
                    it.alpha =1f*c
                    it.scaleX=c
                    it.scaleY=c
                }else{
                    // INVISIBLE hides the layout but keeps its space in the header, so the
                    // surrounding views do not shift.
                    if (it.visibility != View.INVISIBLE) {
                        it.visibility = View.INVISIBLE
                    }
                }
            }
            return true
        }
        return false
    }
}
