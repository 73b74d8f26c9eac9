package com.pm.awesome.clean.utils;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * Turns the torch on and off: through CameraManager from API 23, through the legacy Camera API
 * below it. Java statics so that callers see the camera field as a platform type.
 */
public final class FlashlightUtils {

    /** Torch state as last set through setFlashlight. */
    public static boolean isOn;

    /** The legacy camera, kept open while the torch is on below API 23. */
    public static Camera camera;

    private FlashlightUtils() {
    }

    public static void setFlashlight(Context context, boolean on) {
        // Only the first camera that reports a flash is switched. With none, or on an exception,
        // isOn keeps its old value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                for (String id : manager.getCameraIdList()) {
                    Boolean hasFlash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (Boolean.TRUE.equals(hasFlash)) {
                        // setTorchMode needs no open camera, but it fails while another app holds
                        // that camera.
                        manager.setTorchMode(id, on);
                        isOn = on;
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The camera is opened once and held between calls while the torch stays on.
                if (camera == null) {
                    camera = Camera.open();
                }
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                if (on) {
                    // The legacy torch lights while the preview runs. Turning it off releases the
                    // camera so other apps can open it.
                    camera.startPreview();
                } else {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
                // This is reached only when every step above succeeded.
                isOn = on;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
