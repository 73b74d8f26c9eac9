package com.pm.awesome.clean.task.manager

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * One row of the one-click junk list: a group header ([isGroup]) or one junk file or folder of
 * group [groupId]. Only the scan result (name, path, size, group) is stored in `junk_item`; the
 * rest is list state.
 */
@Entity(tableName = "junk_item")
class JunkItem {
    /**
     * Room assigns the id on insert; 0 marks a row that is not stored yet.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var name: String? = null
    var filePath: String? = null
    var size: Long = 0
    var groupId: Int = 0

    /**
     * Ignored fields are not stored, so rows read back from the table start with these defaults:
     * checked, collapsed, not cleaned.
     */
    @Ignore var isGroup = false
    @Ignore var iconRes = 0
    @Ignore var iconSource: Any? = null
    @Ignore var isUseGlide = false
    @Ignore var sizeText: String? = null
    /** Group rows only: 0 all children checked, 1 some, 2 none. */
    @Ignore var checkState = 0
    @Ignore var isChildChecked = true
    @Ignore var isExpanded = false
    @Ignore var isCleaned = false

    /** A child row the user left checked; group rows only mirror their children. */
    val isChecked: Boolean
        get() = !isGroup && isChildChecked
}
