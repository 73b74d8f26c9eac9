/*
 * When permission is granted, inserts all pending events through the bridge. When it is denied,
 * reports one failure using the first event's title, so an empty list would throw.
 */
package d.d.e.bridge;

import sdk.internal.base.common.permission.request.PermissionCallback;

public class PermissionResultCallback implements PermissionCallback {
    public final PermissionRequestTask task;

    public PermissionResultCallback(PermissionRequestTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean result, int[] permissionStates) {
        if (result) {
            ApiBridge.insertEvents(this.task.bridge, task.events);
        } else {
            ApiBridge.notifyCalendarResult(this.task.bridge, false, this.task.events.get(0).title);
        }
    }
}
