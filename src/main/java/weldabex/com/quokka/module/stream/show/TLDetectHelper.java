/*
 * Tracks whether faces are being seen on a camera preview and, after a long enough stretch with no
 * face, asks the server for a new detection interval or a signal to stop. Callers report each
 * result through updateFaceState, which measures idle time against lastDetectTime;
 * setDetectEnabled and setLastDetectTime reset that clock. The server reply is parsed on a
 * DataAsyncTask, which writes serverEnabled and detectIntervalMs. configPreview does nothing and
 * shouldDetect returns false while serverEnabled is false, which is its starting value.
 */
package weldabex.com.quokka.module.stream.show;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLFaceResult;
import weldabex.com.quokka.common.util.network.http.DataAsyncTask;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

public class TLDetectHelper {

    private static final String TAG = "TLDetectHelper";
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static final long defaultInterval = 5 * 60 * 1000;
    boolean serverEnabled = false;
    private Context appContext;
    private int previewWidth;
    private int previewHeight;
    private byte[] previewBuffer;
    private boolean initSuccess = false;
    private long lastDetectTime = 0;

    private volatile long lastFrameTime = 0;

    long detectIntervalMs = defaultInterval;

    private volatile boolean faceFound = false;

    private boolean detectEnabled = false;


    public TLDetectHelper(Context context) {
        this.appContext = context.getApplicationContext();
        // Reads the stored flag, treating a missing key as true, then stores false at once, so a
        // later construction reads false unless the key is stored as true again.
        initSuccess = TLCommonVariables.getInstance().getBoolean("face_detect_init_success", true);
        TLCommonVariables.getInstance().putBoolean("face_detect_init_success", false);
    }

    public void configPreview(Camera camera) {
        if (!serverEnabled) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = params.getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // Buffer size is width times height times bits per pixel divided by 8; a 640x480 NV21
            // preview at 12 bits per pixel needs 460800 bytes. The buffer is then handed to the
            // camera as a reusable callback buffer.
            previewBuffer = new byte[previewWidth * previewHeight * ImageFormat.getBitsPerPixel(params.getPreviewFormat()) / 8];
            camera.addCallbackBuffer(previewBuffer);
        } catch (Exception e) {
            Log.e(TAG, "config: ", e);
        }
    }


    private boolean shouldDetect() {
        // True only when the server allows detection, detection is switched on, and more than 1000
        // ms have passed since lastFrameTime.
        return serverEnabled && isDetectEnabled() && System.currentTimeMillis() - lastFrameTime > 1000;
    }

    public void updateFaceState(boolean faceFound) {
        this.faceFound = faceFound;
        // A value below 1 means the clock was never started, so the first report starts it instead
        // of comparing against zero, which would look like a very long idle time.
        if (lastDetectTime < 1) {
            lastDetectTime = System.currentTimeMillis();
        }

        if (faceFound) {
            lastDetectTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastDetectTime >= detectIntervalMs) {
            fetchDetectInterval();
            lastDetectTime = System.currentTimeMillis();
        }
    }

    private void fetchDetectInterval() {
        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        requestManager.requestFaceError(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String url, JSONObject data) {
                DataAsyncTask<TLFaceResult> resultDataAsyncTask = new DataAsyncTask<TLFaceResult>(new TypeToken<TLFaceResult>() {
                }.getType()) {
                    @Override
                    protected void onDataReceived(TLFaceResult data) {
                        if (data == null) {
                            return;
                        }
                        // A zero flag leaves both the interval and the server switch as they are.
                        if (data.getFlag() == 0) {
                            return;
                        }
                        // -1 表示不需要检测了，后续都不检测
                        if (data.getTime() < 0) {
                            serverEnabled =  false;
                        } else {
                            // The server time is in seconds; 30 becomes 30000 ms, used by the next
                            // updateFaceState comparison.
                            detectIntervalMs = data.getTime() * 1000;
                        }
                    }
                };
                resultDataAsyncTask.execute(data);
            }
        });
    }

    public void setLastDetectTime(long lastDetectTime) {
        this.lastDetectTime = lastDetectTime;
    }

    public void setDetectEnabled(boolean detectEnable) {
        Log.d(TAG, "setDetectEnable() called with: detectEnable = [" + detectEnable + "]");
        if (detectEnable) {
            // Enabling restarts the idle clock so time spent disabled does not count toward the
            // interval.
            lastDetectTime = System.currentTimeMillis();
            detectEnabled = true;
        } else {
            detectEnabled = false;
        }
    }

    public boolean isDetectEnabled() {
        return detectEnabled;
    }
}
