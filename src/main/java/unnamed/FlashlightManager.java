/*
 * Singleton that switches the device torch through the camera2 torch API. init records the
 * application context and resets the cached state when that context changes. The first switch then
 * looks up a camera with a flash and caches its id. isOn mirrors the last successful switch rather
 * than querying the hardware.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

/**
 * The torch: CameraManager.setTorchMode on the first camera that has a flash. Call init once
 * before turnOn/turnOff; without init, or on a device without a flash, they do nothing.
 */
public class FlashlightManager {

    private static final String TAG = "FlashlightManager";

    public static final FlashlightManager instance = new FlashlightManager();

    private Context context;
    private String cameraId;
    private boolean isOn;

    private FlashlightManager() {
    }

    /**
     * Keeps the application context of the given context.
     */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        // Calling init again with the same application context keeps the cached camera and on
        // state, so calling init before every switch costs nothing.
        if (app != this.context) {
            this.context = app;
            cameraId = null;
            isOn = false;
        }
    }

    public void turnOn() {
        setTorch(true);
    }

    public void turnOff() {
        setTorch(false);
    }

    public boolean isOn() {
        return isOn;
    }

    private void setTorch(boolean on) {
        // setTorchMode exists only from API 23, so on older devices this silently does nothing.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            if (cameraId == null) {
                cameraId = findFlashCamera(cameraManager);
            }
            if (cameraId == null) {
                return;
            }
            cameraManager.setTorchMode(cameraId, on);
            // Updated only after setTorchMode returns, so a failed switch leaves the old value in
            // place.
            isOn = on;
        } catch (CameraAccessException | RuntimeException e) {
            Log.w(TAG, "torch not switched", e);
        }
    }

    private static String findFlashCamera(CameraManager cameraManager) throws CameraAccessException {
        for (String id : cameraManager.getCameraIdList()) {
            Boolean flash = cameraManager.getCameraCharacteristics(id)
                    .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (Boolean.TRUE.equals(flash)) {
                return id;
            }
        }
        return null;
    }
}
