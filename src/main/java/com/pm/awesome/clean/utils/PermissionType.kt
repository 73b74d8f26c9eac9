package com.pm.awesome.clean.utils

/** Permissions the app asks for through a settings screen, each with its own request code. */
enum class PermissionType(val requestCode: Int) {
    /**
     * This code comes back in onActivityResult to tell which settings screen returned.
     */
    ALERT_WINDOW(3001)
}
