package weldabex.com.quokka.module.stream.show;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;

import com.weldabex.common.util.TLLogger;

import java.util.List;

/**
 * 直播摄像头管理（单例）。cameraId 0 为后置，1 为前置。
 * The camera is opened by setCamera(null) or openCamera(id) while enabled. After a switch the
 * handler gets message 0 with no texture, so it binds the last preview texture to the new camera.
 */
public class TLCameraManager {
    private static final String TAG = "TLCameraManager";
    private static final int PREVIEW_WIDTH = 1280;
    private static final int PREVIEW_HEIGHT = 720;
    private static TLCameraManager instance;

    private Context context;
    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean enabled;
    private boolean previewing;
    private Handler handler;

    private TLCameraManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new TLCameraManager(context.getApplicationContext());
        }
    }

    public static TLCameraManager getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * A null camera opens the current camera id; any other camera is taken as the current one.
     */
    public void setCamera(Camera camera) {
        if (camera == null) {
            openCamera(cameraId);
        } else {
            this.camera = camera;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Opens camera id in place of the current one. Returns false when disabled or when the camera
     * cannot be opened.
     */
    public boolean openCamera(int id) {
        if (!enabled) {
            return false;
        }
        releaseCamera();
        try {
            camera = Camera.open(id);
            cameraId = id;
            configCamera();
            return true;
        } catch (RuntimeException e) {
            TLLogger.debug(TAG, "open camera " + id + " failed: " + e);
            releaseCamera();
            return false;
        }
    }

    /**
     * Switches between the rear and the front camera. Returns false when there is only one camera
     * or the other one cannot be opened.
     */
    public boolean switchCamera() {
        if (getCameraCount() < 2) {
            return false;
        }
        boolean opened = openCamera(cameraId == 0 ? 1 : 0);
        if (opened && handler != null) {
            handler.sendEmptyMessage(0);
        }
        return opened;
    }

    /**
     * Opens camera id and returns true when the camera in use is now the front one.
     */
    public boolean switchCamera(int id) {
        if (id != cameraId && openCamera(id) && handler != null) {
            handler.sendEmptyMessage(0);
        }
        return isFront();
    }

    private boolean isFront() {
        if (cameraId >= getCameraCount()) {
            return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Picks the preview size closest to 1280x720 and continuous focus where supported.
     */
    public void configCamera() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            Camera.Size best = sizes.get(0);
            for (Camera.Size size : sizes) {
                if (Math.abs(size.width * size.height - PREVIEW_WIDTH * PREVIEW_HEIGHT)
                        < Math.abs(best.width * best.height - PREVIEW_WIDTH * PREVIEW_HEIGHT)) {
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setParameters(parameters);
    }

    public void applyParameters() {
        configCamera();
    }

    public Camera.Size getPreviewSize() {
        if (camera == null) {
            return null;
        }
        return camera.getParameters().getPreviewSize();
    }

    /**
     * The short side over the long side: 1280x720 gives 0.5625.
     */
    public float getAspectRatio(int width, int height) {
        return (float) Math.min(width, height) / Math.max(width, height);
    }

    /**
     * scale 1 is no zoom; larger values zoom in, up to the camera's maximum at scale 2.
     */
    public void setZoomScale(double scale) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        int max = parameters.getMaxZoom();
        int zoom = (int) ((scale - 1) * max);
        parameters.setZoom(Math.max(0, Math.min(max, zoom)));
        camera.setParameters(parameters);
    }

    public boolean isFlashOn() {
        if (camera == null) {
            return false;
        }
        return Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    /**
     * Returns false when there is no camera or it has no torch.
     */
    public boolean setFlashLight(boolean on) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        return true;
    }

    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    public void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
            } catch (RuntimeException e) {
                TLLogger.debug(TAG, "release camera failed: " + e);
            }
            camera = null;
        }
        previewing = false;
    }

    /**
     * Releases the camera and keeps it closed until setEnabled(true).
     */
    public void closeCamera() {
        releaseCamera();
        enabled = false;
    }
}
