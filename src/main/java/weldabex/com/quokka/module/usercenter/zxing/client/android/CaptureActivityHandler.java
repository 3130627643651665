/*
 * Drives scanning as an exchange between two handlers. This handler runs on the main looper and
 * asks the camera for one preview frame, addressed to a DecodeHandler on its own thread. The
 * decode side replies with DECODE_SUCCEEDED or DECODE_FAILED, and either reply asks for the next
 * frame. Construction starts the decode thread, the preview and the first request;
 * quitSynchronously stops them again.
 */
package weldabex.com.quokka.module.usercenter.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;

import weldabex.com.quokka.module.usercenter.zxing.client.android.camera.CameraManager;

/**
 * Runs the scan loop on the main thread: asks the camera for a frame, lets the decode thread read
 * it, hands each code found to the activity and then asks for the next frame.
 */
final class CaptureActivityHandler extends Handler {

    static final int DECODE_SUCCEEDED = 1;
    static final int DECODE_FAILED = 2;

    private final BaseCaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final DecodeHandler decodeHandler;

    CaptureActivityHandler(BaseCaptureActivity activity, CameraManager cameraManager) {
        // Runs on the main looper so that handleDecode reaches the activity on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), cameraManager, this);
        cameraManager.startPreview();
        requestFrame();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE_SUCCEEDED:
                Bundle bundle = message.getData();
                Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(DecodeHandler.BARCODE_BITMAP);
                // Without a bundle the thumbnail is null and the scale falls back to 1.
                float scaleFactor = bundle == null ? 1.0f : bundle.getFloat(DecodeHandler.BARCODE_SCALED_FACTOR, 1.0f);
                activity.handleDecode((Result) message.obj, barcode, scaleFactor);
                // Scanning goes on after a success, so a code held in view is delivered to
                // handleDecode again on later frames.
                requestFrame();
                break;
            case DECODE_FAILED:
                requestFrame();
                break;
        }
    }

    private void requestFrame() {
        cameraManager.requestPreviewFrame(decodeHandler, DecodeHandler.DECODE);
    }

    void quitSynchronously() {
        cameraManager.stopPreview();
        // QUIT is sent after the preview stops, so no new frames arrive. The join waits at most
        // 500 ms and then gives up, whether or not the thread has ended.
        Message.obtain(decodeHandler, DecodeHandler.QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
        // Drops replies still queued, so the activity receives no result after onPause.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
