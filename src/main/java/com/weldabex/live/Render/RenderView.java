/*
 * Renders decoded I420 frames with OpenGL ES 2.0 as a GLSurfaceView renderer, scaling the quad so
 * the video keeps its aspect ratio while covering the whole view, and can read the drawn frame
 * back as a Bitmap. Other threads hand in frames through setFrame and ask for captures through
 * requestCapture; the GL thread picks both up in onDrawFrame. The GLProgram is created with the
 * surface but built only once the surface size and video size are both known, and the vertices are
 * computed at that moment only. setFrame and the upload share this object's monitor so the frame
 * reference is not swapped mid-upload.
 */
package com.weldabex.live.Render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.weldabex.live.Logger;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RenderView implements GLSurfaceView.Renderer {
    private Callback callback = null;
    private GLProgram program;
    private final String tag = "Player";
    private boolean surfaceReady = false;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int captureWidth;
    private int captureHeight;
    private boolean captureRequested;
    private Bitmap bitmap;
    /**
     * Latest frame from setFrame; it is uploaded and drawn again on every onDrawFrame until
     * replaced.
     */
    private byte[] yuvData;

    public RenderView(Callback callback) {
        this.callback = callback;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        program = new GLProgram(0);
        Logger.log(tag, "onSurfaceCreated");
    }

    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        surfaceReady = true;
        Logger.log(tag, "onSurfaceChanged " + width + " - " + height);
    }

    /**
     * Returns four clip-space corners (x, y, z, w), scaled on one axis so the quad's pixel aspect
     * equals the video's while the other axis overflows the view. Example: view 1080x1920, video
     * 640x360: 0.5625*360 = 202.5 is not above 640, so xAngle = 640/0.5625/360 ≈ 3.16 and the quad
     * spans about three view widths, cropping the sides.
     */
    float[] computeVertices(int videoWidth, int videoHeight, int viewWidth, int viewHeight) {
        float[] toScreenVertices = new float[]{
                -1, -1, 0, 1,
                1, -1, 0, 1,
                -1, 1, 0, 1,
                1, 1, 0, 1,
        };

        // Any zero dimension returns the unscaled full-screen quad, avoiding a division by zero.
        if (videoWidth == 0 || videoHeight == 0 || viewHeight == 0 || viewWidth == 0) {
            return toScreenVertices;
        }
        float yAngle = 1;
        float xAngle = 1;
        // True when the view is relatively wider than the video, in which case the height is
        // stretched instead of the width.
        if ((float) viewWidth / (float) viewHeight * videoHeight > videoWidth) {
            yAngle = ((float) viewWidth / (float) viewHeight * videoHeight) / (float) videoWidth;
            xAngle = 1;
        } else {
            xAngle = (float) videoWidth / ((float) viewWidth / (float) viewHeight) / (float) videoHeight;
            yAngle = 1;
        }
        float[] mtx = new float[16];
        Matrix.setIdentityM(mtx, 0);
        Matrix.scaleM(mtx, 0, xAngle, yAngle, 1);
        float[] vertices = new float[16];
        // Each corner is transformed separately into its own 4-float slot.
        Matrix.multiplyMV(vertices, 0, mtx, 0, toScreenVertices, 0);
        Matrix.multiplyMV(vertices, 4, mtx, 0, toScreenVertices, 4);
        Matrix.multiplyMV(vertices, 8, mtx, 0, toScreenVertices, 8);
        Matrix.multiplyMV(vertices, 12, mtx, 0, toScreenVertices, 12);
        return vertices;
    }

    public void onDrawFrame(GL10 gl10) {
        if (!surfaceReady) {
            return;
        }

        // Built here because the GL context is current only on this thread and the video size may
        // arrive after the surface; later size changes do not recompute the vertices.
        if (!program.isBuilt() && videoWidth != 0) {
            program.build();
            float[] vertices = computeVertices(videoWidth, videoHeight, viewWidth, viewHeight);
            program.setVertices(vertices);
            program.setViewSize(viewWidth, viewHeight);
        }

        if (!program.isBuilt()) {
            return;
        }

        synchronized (this) {
            uploadFrame();
        }

        // The readback follows the draw so the bitmap holds the frame just rendered, taken from
        // the view origin.
        if (captureRequested) {
            bitmap = readPixels(0, 0, captureWidth, captureHeight, gl10);
            if (callback != null) {
                callback.onBitmap(bitmap);
            }
            captureRequested = false;
        }

    }

    private void uploadFrame() {
        byte[] frame = yuvData;
        if (frame == null) {
            return;
        }

        if (frame.length == 0) {
            return;
        }

        // Expect an I420 frame: full-size Y plane followed by quarter-size U and V planes
        if (frame.length != (double) (videoWidth * videoHeight) * 1.5) {
            // Any other length is skipped without drawing; for 640x360 the expected size is 230400
            // + 57600 + 57600 = 345600 bytes.
            return;
        }

        int pos = 0;
        int yLen = videoWidth * videoHeight;

        // Each plane is copied into its own buffer and rewound so updateTextures reads it from the
        // start.
        ByteBuffer y = ByteBuffer.allocate(yLen);
        y.put(frame, pos, yLen);
        y.position(0);
        pos += yLen;

        int uLen = videoWidth / 2 * videoHeight / 2;
        ByteBuffer u = ByteBuffer.allocate(uLen);
        u.put(frame, pos, uLen);
        u.position(0);
        pos += uLen;

        int vLen = videoWidth / 2 * videoHeight / 2;
        ByteBuffer v = ByteBuffer.allocate(vLen);
        v.put(frame, pos, vLen);
        v.position(0);

        program.updateTextures(y, u, v, videoWidth, videoHeight);

        try {
            // Clearing and drawing happen only after a valid upload.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            program.draw();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    /**
     * Stores the reference without copying, so the caller must not refill the array while it may
     * still be drawn.
     */
    public void setFrame(byte[] rgba) {
        synchronized (this) {
            yuvData = rgba;
        }
    }

    /**
     * Returns null for non-positive sizes or a GL read error.
     */
    private Bitmap readPixels(int x, int y, int w, int h, GL10 gl) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        int pixelsBuffer[] = new int[w * h];
        int bitmapBuffer[] = new int[w * h];
        IntBuffer intBuffer = IntBuffer.wrap(pixelsBuffer);
        intBuffer.position(0);
        try {
            gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
            int offset1, offset2;
            // Flip vertically and swap red/blue channels for ARGB_8888
            for (int i = 0; i < h; i++) {
                offset1 = i * w;
                // Rows are written in reverse because GL returns the bottom row first.
                offset2 = (h - i - 1) * w;
                for (int j = 0; j < w; j++) {
                    int texturePixel = pixelsBuffer[offset1 + j];
                    // Bits 16-23 move down to 0-7 and bits 0-7 move up to 16-23; the mask keeps
                    // the alpha and green bytes in place.
                    int blue = (texturePixel >> 16) & 0xff;
                    int red = (texturePixel << 16) & 0x00ff0000;
                    int pixel = (texturePixel & 0xff00ff00) | red | blue;
                    bitmapBuffer[offset2 + j] = pixel;
                }
            }
        } catch (GLException e) {
            return null;
        }
        return Bitmap.createBitmap(bitmapBuffer, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * The request is served on the next onDrawFrame that gets past the surface and build checks.
     */
    public void requestCapture(int w, int h) {
        captureWidth = w;
        captureHeight = h;
        captureRequested = true;
    }

    public interface Callback {
        void onBitmap(Bitmap bm);
    }
}
