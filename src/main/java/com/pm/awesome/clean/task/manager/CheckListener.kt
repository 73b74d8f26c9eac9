package com.pm.awesome.clean.task.manager

/**
 * Check callback of the deep-clean lists: `position` is the row, `parentPosition` the group it
 * belongs to, `action` 0 for a check tap and -1 for a tap on the item itself.
 */
interface CheckListener {
    fun onCheckChanged(position: Int, parentPosition: Int, action: Int)
}
