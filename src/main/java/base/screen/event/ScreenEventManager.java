package base.screen.event;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Screen and power state as ScreenStateReceiver last saw it, and the listeners it tells.
 */
public class ScreenEventManager {
    private static final ScreenEventManager INSTANCE = new ScreenEventManager();

    /**
     * These are static and non-volatile flags, and start as screen on and not unlocked.
     */
    public static boolean isScreenOn = true;
    public static boolean isScreenOff = false;
    public static boolean userPresent = false;

    public final List<ScreenListener> listeners = new CopyOnWriteArrayList<>();

    public interface ScreenListener {
        void onScreenOn(Context context, Intent intent);

        void onScreenOff(Context context, Intent intent);

        void onBatteryChanged(Context context, Intent intent);

        void onPowerConnected(Context context, Intent intent);

        void onPowerDisconnected(Context context, Intent intent);
    }

    public static ScreenEventManager getInstance() {
        return INSTANCE;
    }

    /**
     * The user unlocked the device; the flag holds until the screen goes off.
     */
    public void onUserPresent(Context context, Intent intent) {
        // Only the flag changes here; no listener is told of the unlock.
        userPresent = true;
    }
}
