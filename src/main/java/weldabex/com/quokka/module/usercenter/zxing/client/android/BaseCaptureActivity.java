/*
 * Ties the camera's lifetime to onResume and onPause. Each resume makes a new CameraManager and
 * opens the camera once the preview surface exists, either at once or from surfaceCreated. After
 * opening, it creates a CaptureActivityHandler that drives the scan loop. hasSurface remembers
 * whether the surface is alive, and onPause stops the loop before closing the camera.
 */
package weldabex.com.quokka.module.usercenter.zxing.client.android;

import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;

import java.io.IOException;

import weldabex.com.quokka.module.usercenter.zxing.client.android.camera.CameraManager;

/**
 * A screen that scans QR codes with the camera. Subclasses give the preview surface and receive
 * each code read; {@link #cameraManager} exists from onResume to onPause.
 */
public abstract class BaseCaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private static final String TAG = "BaseCaptureActivity";

    protected CameraManager cameraManager;
    private CaptureActivityHandler handler;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. It decides whether onResume can open
     * the camera at once or must wait for the callback.
     */
    private boolean hasSurface;

    public abstract SurfaceView getSurfaceView();

    /**
     * A code was read. barcode is the framing rect's picture at scaleFactor of its size.
     */
    public abstract void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh manager on every resume; onPause releases the camera of the previous one.
        cameraManager = new CameraManager(getApplication());
        SurfaceHolder holder = getSurfaceView().getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Stops the preview and the decode thread before the camera is released, so no frame
        // request reaches a closed camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
        // When the surface exists, the callback stays registered so that surfaceDestroyed can
        // still clear hasSurface.
        if (!hasSurface) {
            getSurfaceView().getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        // Prevents a second open, for example when surfaceCreated arrives after the camera is
        // already open.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "camera could not be opened", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Repeated surfaceCreated calls open the camera only once until surfaceDestroyed clears
        // the flag.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
