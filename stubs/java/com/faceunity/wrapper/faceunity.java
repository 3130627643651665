// Stand-in for the FaceUnity Nama beauty SDK (vendor jar and native code; no registry serves it): a plain
// stand-in that keeps items and their parameters and passes frames through untouched (no face is
// tracked).
package com.faceunity.wrapper;

import java.util.HashMap;
import java.util.Map;

public class faceunity {

    private static final Map<Integer, Map<String, Object>> ITEMS = new HashMap<>();
    private static int nextItem = 1;
    private static int maxFaces = 1;

    private faceunity() {
    }

    public static synchronized int fuCreateItemFromPackage(byte[] data) {
        if (data == null) {
            return 0;
        }
        int handle = nextItem++;
        ITEMS.put(handle, new HashMap<String, Object>());
        return handle;
    }

    private static synchronized int set(int item, String name, Object value) {
        Map<String, Object> params = ITEMS.get(item);
        if (params == null) {
            return 0;
        }
        params.put(name, value);
        return 1;
    }

    public static int fuItemSetParam(int item, String name, double value) {
        return set(item, name, value);
    }

    public static int fuItemSetParam(int item, String name, double[] value) {
        return set(item, name, value);
    }

    public static int fuItemSetParam(int item, String name, String value) {
        return set(item, name, value);
    }

    /** A parameter as last set, or null. */
    public static synchronized Object fuItemGetParam(int item, String name) {
        Map<String, Object> params = ITEMS.get(item);
        return params == null ? null : params.get(name);
    }

    public static synchronized void fuDestroyItem(int item) {
        ITEMS.remove(item);
    }

    public static synchronized void fuDestroyAllItems() {
        ITEMS.clear();
    }

    public static void fuOnDeviceLost() {
    }

    public static void fuOnCameraChange() {
    }

    public static void fuDone() {
    }

    public static int fuSetMaxFaces(int faces) {
        int old = maxFaces;
        maxFaces = faces;
        return old;
    }

    public static int fuIsTracking() {
        return 0;
    }

    public static int fuGetFaceInfo(int faceId, String name, float[] value) {
        return 0;
    }

    public static String fuGetVersion() {
        return "stand-in";
    }

    public static int fuGetSystemError() {
        return 0;
    }

    public static String fuGetSystemErrorString(int code) {
        return code == 0 ? "" : "error " + code;
    }

    /** Draws the items into the NV21 image in place: the stand-in leaves it as it is. */
    public static int fuRenderToNV21Image(byte[] img, int w, int h, int frameId, int[] items, int flags) {
        return 0;
    }

    public static int fuRenderToTexture(int texIn, int w, int h, int frameId, int[] items, int flags) {
        return texIn;
    }

    /** Renders the camera frame into a texture (and the NV21 buffer): the camera texture comes back. */
    public static int fuDualInputToTexture(byte[] img, int texIn, int flags, int w, int h, int frameId, int[] items,
                                           int readBackW, int readBackH, byte[] readBackImg) {
        if (img != null && readBackImg != null) {
            System.arraycopy(img, 0, readBackImg, 0, Math.min(img.length, readBackImg.length));
        }
        return texIn;
    }
}
