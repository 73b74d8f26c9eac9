/*
 * Runs on the UI thread to request calendar read and write permissions, handing the pending events
 * to a PermissionResultCallback that acts on the answer.
 */
package d.d.e.bridge;

import sdk.lib.base.util.ui.permission.PermissionHelper;

import java.util.List;

public class PermissionRequestTask implements Runnable {
    public final ApiBridge bridge;
    public final List<ApiBridge.CalendarEvent> events;

    public PermissionRequestTask(ApiBridge bridge, List<ApiBridge.CalendarEvent> events) {
        this.bridge = bridge;
        this.events = events;
    }

    @Override
    public void run() {
        // Gives the bridge the shared PermissionHelper instance on the first request.
        if (ApiBridge.getPermissionHelper(bridge) == null) {
            ApiBridge.setPermissionHelper(bridge, PermissionHelper.getInstance());
        }

        String[] permissions = new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
        ApiBridge.getPermissionHelper(bridge).requestPermissions(permissions, new PermissionResultCallback(this));
    }
}
