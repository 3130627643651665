/*
 * Process-wide singleton that tracks the active android.hardware.Camera through a weak reference,
 * together with its id, a preferred facing value and a busy flag. Each camera-touching method
 * first resolves the weak reference and returns a neutral result (0, false or null) when no camera
 * was set or it has already been collected. setCamera and setCameraId must both be called before
 * setTorch can succeed, and release stops and releases the camera while clearing the stored
 * reference and id.
 */
package weldabex.com.quokka.module.stream.show;

import android.hardware.Camera;

import java.lang.ref.WeakReference;
import java.util.List;

public class CameraHelper {
    private static final String TAG = "CameraHelper";
    private static CameraHelper INSTANCE = new CameraHelper();

    /**
     * Weak, so this helper never keeps the Camera alive; its owner must hold a strong reference
     * for as long as the camera is in use.
     */
    private WeakReference<Camera> cameraRef;
    private int cameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int cameraId;
    /**
     * Guards cameraType only; the camera reference, the id and the busy flag are read and written
     * without it.
     */
    private final Object lock = new Object();
    private boolean busy = false;

    private CameraHelper() {}

    public static CameraHelper getInstance() {
        return INSTANCE;
    }

    public void setCamera(Camera camera) {
        this.cameraRef = new WeakReference<Camera>(camera);
    }

    public void setCameraId(int id) {
        this.cameraId = id;
    }

    public void release() {
        // Take the camera before dropping the reference so it can still be released
        Camera camera = getCamera();
        this.cameraRef = null;
        this.cameraId = 0;

        if (camera != null) {
            try {
                // Preview is stopped before the texture and buffer callback are detached and the
                // camera released; any exception is printed and swallowed, so release never
                // throws.
                camera.stopPreview();
                camera.setPreviewTexture(null);
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Camera getCamera() {
        WeakReference<Camera> ref = this.cameraRef;
        if (ref == null) {
            return null;
        }
        return ref.get();
    }

    public int getCameraCount() {
        Camera camera = getCamera();
        if (camera == null) {
            return 0;
        }

        // Reports the device-wide camera count, but only when a camera is set; with none set it
        // returns 0 even if the device has cameras.
        int numberOfCameras = Camera.getNumberOfCameras();
        return numberOfCameras;
    }

    public boolean isTorchOn() {
        Camera.Parameters parameters = getParameters();
        if (parameters == null) {
            return false;
        } else {
            String flashMode = parameters.getFlashMode();
            return Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode);
        }
    }

    public int getCameraType() {
        synchronized (lock) {
            return cameraType;
        }
    }

    public void setCameraType(int cameraType) {
        synchronized (lock) {
            this.cameraType = cameraType;
        }
    }

    public Camera.Parameters getParameters() {
        Camera camera = getCamera();
        if (camera == null) {
            return null;
        } else {
            Camera.Parameters parameters = camera.getParameters();
            return parameters;
        }
    }

    public boolean setTorch(boolean on) {
        Camera camera = getCamera();
        if (camera == null) {
            return false;
        }

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Facing is looked up by the stored cameraId, which must match the camera given to
        // setCamera; after release it is back to 0. A front-facing camera always gets false.
        Camera.getCameraInfo(cameraId, cameraInfo);
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return false;
        }

        Camera.Parameters parameters = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH
                : Camera.Parameters.FLASH_MODE_OFF;

        // getSupportedFlashModes returns null when the camera has no flash modes, which is treated
        // like an unsupported mode.
        List<String> flashList = parameters.getSupportedFlashModes();
        if (flashList == null || !flashList.contains(mode)) {
            return false;
        } else {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            return true;
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public void clearBusy() {
        this.busy = false;
    }

    public void setBusy(boolean busy) {
        // Once busy is true every setBusy call is ignored, including setBusy(false); only
        // clearBusy resets it.
        if (this.busy) {
            return;
        }

        this.busy = busy;
    }

    public boolean supportsCameraId(int deviceId) {
        // Returns false for every id.
        return false;
    }

    public interface Callback {

    }
}
