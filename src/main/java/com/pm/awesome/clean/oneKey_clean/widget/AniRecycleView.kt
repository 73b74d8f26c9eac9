/*
 * Restricts this RecyclerView to grid layouts: setLayoutManager rejects any other manager, and a
 * null context fails at construction.
 */
package com.pm.awesome.clean.oneKey_clean.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AniRecycleView(context: Context?, attrs: AttributeSet?) : RecyclerView(context!!, attrs) {
    override fun setLayoutManager(layout: LayoutManager?) {
        // A null manager also fails this check, so clearing the manager throws too.
        if (layout !is GridLayoutManager) {
            throw ClassCastException("You should only use a GridLayoutManager with GridRecyclerView.")
        }
        super.setLayoutManager(layout)
    }
}
