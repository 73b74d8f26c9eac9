package sdk.lib.base.util.ui.permission;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalnezo.base.common.permission.pr.ax.PermissionAndroidXFragment;

import app.ads.common.util.lifecycle.ActivityLifecycleMonitor;
import sdk.internal.base.common.permission.request.PermissionCallback;

/**
 * Asks for runtime permissions from the activity in front, through a headless
 * PermissionAndroidXFragment added to it. Must run on the main thread.
 */
public class PermissionHelper {
    private static final String FRAGMENT_TAG = "arrow_permission_fragment";
    private static PermissionHelper instance;

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * Without a FragmentActivity in front nothing can be asked, and the callback gets a refusal.
     */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        Activity activity = ActivityLifecycleMonitor.getInstance().getCurrentActivity();
        if (!(activity instanceof FragmentActivity)) {
            // A refusal with an empty result array, since nothing was asked.
            callback.onResult(false, new int[0]);
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // Looked up by tag so that repeated requests reuse one fragment instead of stacking new
        // ones.
        PermissionAndroidXFragment fragment = (PermissionAndroidXFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionAndroidXFragment();
            // commitNow attaches the fragment at once, so requestPermission below reaches an
            // attached fragment.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        // Set before the request so the answer has a callback to reach.
        fragment.setResultCallback(callback);
        fragment.requestPermission(permissions);
    }
}
