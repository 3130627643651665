// Stand-in for FaceUnity's FULiveDemo helpers (sample code that no registry serves), with the members
// the app calls.
// setCameraDisplayOrientation(activity, cameraId, camera) turns the preview with the screen;
// closetFramerate(parameters, fps) picks the preview fps range closest to fps;
// choosePreviewSize(parameters, w, h) picks the preview size closest to w x h.
package com.faceunity.fulivedemo;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

public class CameraUtils {

    private CameraUtils() {
    }

    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(result);
    }

    public static int[] closetFramerate(Camera.Parameters parameters, float fps) {
        int target = (int) (fps * 1000);
        int[] best = {target, target};
        if (parameters == null) {
            return best;
        }
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        int bestDistance = Integer.MAX_VALUE;
        for (int[] range : ranges == null ? java.util.Collections.<int[]>emptyList() : ranges) {
            int distance = Math.abs(range[0] - target) + Math.abs(range[1] - target);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = range;
            }
        }
        return best;
    }

    public static void choosePreviewSize(Camera.Parameters parameters, int width, int height) {
        if (parameters == null) {
            return;
        }
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : sizes == null ? java.util.Collections.<Camera.Size>emptyList() : sizes) {
            if (best == null || Math.abs(size.width * size.height - width * height) < Math.abs(best.width * best.height - width * height)) {
                best = size;
            }
        }
        parameters.setPreviewSize(best == null ? width : best.width, best == null ? height : best.height);
    }
}
