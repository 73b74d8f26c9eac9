package sdk.internal.base.common.permission.request;

/**
 * allGranted is true when every requested permission was granted; grantResults are the raw results.
 */
public interface PermissionCallback {
    /**
     * PermissionHelper passes an empty array when no activity could ask.
     */
    void onResult(boolean allGranted, int[] grantResults);
}
