package sdk.internal.base.common.permission.request;

/**
 * Something that can ask the user for runtime permissions and report the answer.
 */
public interface PermissionRequester {
    /**
     * The answer goes to the callback given to setResultCallback, which is set beforehand.
     */
    void requestPermission(String[] permissions);

    void setResultCallback(PermissionCallback callback);
}
