/*
 * Forwards screen on/off, unlock, battery and charger broadcasts to the listeners held by
 * ScreenEventManager. Screen on and off are deduplicated through static flags on the manager, so
 * listeners hear each transition once even if a broadcast repeats. A screen-off is also confirmed
 * through PowerManager before it is reported. register attaches a single instance to the
 * application context, guarded by a static flag.
 */
package com.quick.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.text.TextUtils;

import base.screen.event.ScreenEventManager;

public class ScreenStateReceiver extends BroadcastReceiver {

    /**
     * Set only after registerReceiver succeeds and never reset, so registration happens once per
     * process.
     */
    public static boolean registered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        String action = intent.getAction();
        // 65535 matches no case below, so any action not listed falls through to default and is
        // dropped.
        char c = 65535;
        switch (action) {
            case Intent.ACTION_SCREEN_OFF:
                c = 1;
                break;
            case Intent.ACTION_POWER_DISCONNECTED:
                c = 5;
                break;
            case Intent.ACTION_BATTERY_CHANGED:
                c = 3;
                break;
            case Intent.ACTION_SCREEN_ON:
                c = 0;
                break;
            case Intent.ACTION_USER_PRESENT:
                c = 2;
                break;
            case Intent.ACTION_POWER_CONNECTED:
                c = 4;
                break;
        }
        switch (c) {
            case 0: {
                ScreenEventManager manager = ScreenEventManager.getInstance();
                // Screen-on clears isScreenOff so the next off is reported. Listeners are told
                // only when isScreenOn was false, e.g. a second SCREEN_ON in a row notifies
                // nobody.
                ScreenEventManager.isScreenOff = false;
                if (!ScreenEventManager.isScreenOn) {
                    ScreenEventManager.isScreenOn = true;
                    for (ScreenEventManager.ScreenListener listener : manager.listeners) {
                        listener.onScreenOn(context, intent);
                    }
                }
                return;
            }
            case 1: {
                ScreenEventManager manager = ScreenEventManager.getInstance();
                boolean screenOn;
                try {
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // If PowerManager is unavailable or throws, screenOn stays false and the off
                    // broadcast is treated as real.
                    screenOn = powerManager != null && powerManager.isScreenOn();
                } catch (Exception e) {
                    screenOn = false;
                }
                // Only notify when the screen is really off and it was not reported yet
                if (!screenOn) {
                    ScreenEventManager.isScreenOn = false;
                    if (!ScreenEventManager.isScreenOff) {
                        ScreenEventManager.isScreenOff = true;
                        ScreenEventManager.userPresent = false;
                        for (ScreenEventManager.ScreenListener listener : manager.listeners) {
                            listener.onScreenOff(context, intent);
                        }
                    }
                }
                return;
            }
            case 2:
                // Unlock handling is delegated entirely to the manager rather than looping over
                // listeners here.
                ScreenEventManager.getInstance().onUserPresent(context, intent);
                return;
            case 3:
                // Battery and power events are forwarded on every broadcast, with no
                // deduplication.
                for (ScreenEventManager.ScreenListener listener : ScreenEventManager.getInstance().listeners) {
                    listener.onBatteryChanged(context, intent);
                }
                return;
            case 4:
                for (ScreenEventManager.ScreenListener listener : ScreenEventManager.getInstance().listeners) {
                    listener.onPowerConnected(context, intent);
                }
                return;
            case 5:
                for (ScreenEventManager.ScreenListener listener : ScreenEventManager.getInstance().listeners) {
                    listener.onPowerDisconnected(context, intent);
                }
                return;
            default:
                return;
        }
    }

    public static void register(Context context) {
        if (!registered) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery
                // intent right away.
                filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                filter.addAction(Intent.ACTION_POWER_CONNECTED);
                filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                filter.setPriority(Integer.MAX_VALUE);

                // The application context keeps the receiver from being tied to an Activity; the
                // given context is used if it returns null.
                Context applicationContext = context.getApplicationContext();
                if (applicationContext == null) {
                    applicationContext = context;
                }
                applicationContext.registerReceiver(new ScreenStateReceiver(), filter);
                registered = true;
            } catch (Exception e) {
                // A failure is only printed and leaves registered false, so a later call retries.
                e.printStackTrace();
            }
        }
    }
}
