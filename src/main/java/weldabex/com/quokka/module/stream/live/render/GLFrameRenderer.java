/*
 * Draws planar YUV video frames on a GLSurfaceView and can read a drawn frame back as a Bitmap. A
 * producer calls updateSize to allocate Y, U and V buffers for 4:2:0 planes, then updateFrame
 * copies each frame into them and asks the view to render. On the GL thread, onDrawFrame uploads
 * those buffers through the shared GLProgram and draws them. Both sides lock on the renderer, so
 * buffers are never swapped or refilled during an upload. A snapshot asked for with
 * requestSnapshot is taken right after the next frame is drawn and handed to the callback.
 */
package weldabex.com.quokka.module.stream.live.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;

import com.weldabex.live.Render.GLProgram;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer {

    private GLSurfaceView mSurfaceView;

    private ByteBuffer y;
    private ByteBuffer u;
    private ByteBuffer v;

    private int width;
    private int height;

    private GLFrameRenderer.RenderCallback callback;
    private Bitmap bitmap;

    private int _b_h;
    private int _b_w;

    /**
     * Static, so every renderer shares one program, and constructing a new renderer replaces it
     * for all of them.
     */
    private static GLProgram prog;
    /**
     * Set only in onSurfaceCreated; until then onDrawFrame draws nothing, so no texture upload
     * runs before the program is built.
     */
    private boolean bRenderer;
    /**
     * Pending-snapshot flag: set by requestSnapshot and cleared in onDrawFrame once the capture is
     * delivered.
     */
    private boolean r_b;

    public interface RenderCallback {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onFrameUpdated();

        void onSurfaceDestroyed();

        void onSnapshot(Bitmap b);
    }

    public GLFrameRenderer(GLSurfaceView surface, RenderCallback callback) {
        prog = new GLProgram(0);
        this.mSurfaceView = surface;
        this.callback = callback;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The program is built once; a later surface re-creation skips this while isBuilt reports
        // true.
        if (!prog.isBuilt()) {
            prog.build();
        }

        if (this.callback != null) {
            callback.onSurfaceCreated(gl, config);
        }

        bRenderer = true;
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        prog.setViewSize(width, height);
        if (this.callback != null) {
            this.callback.onSurfaceChanged(gl, width, height);
        }
    }

    public void onDrawFrame(GL10 gl) {

        synchronized (this) {

            if (!bRenderer) {
                return;
            }

            if (this.y != null) {

                try {
                    // put in updateFrame leaves each position at the end of the written data, so
                    // the buffers are rewound to let the upload read from the start.
                    this.y.position(0);
                    this.u.position(0);
                    this.v.position(0);

                    prog.updateTextures(this.y, this.u, this.v, this.width, this.height);

                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    // 16384 is GL_COLOR_BUFFER_BIT, clearing the colour buffer to the black set
                    // above.
                    GLES20.glClear(16384);
                    prog.draw();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a failed upload or draw the view is still cleared to black, so the frame
                    // is blank.
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(16384);
                }
            }

            if (this.r_b) {
                // The capture runs after drawing, so it reads the frame just drawn; a width or
                // height of zero or less gives a null bitmap, which is still passed to onSnapshot.
                this.bitmap = this.captureBitmap(0, 0, this._b_w, this._b_h, gl);

                if (this.callback != null) {
                    this.callback.onSnapshot(this.bitmap);
                }

                this.r_b = false;
            }
        }

    }

    public void updateSize(int width, int height) {
        // Buffers are reallocated only for positive sizes that differ from the current ones, so
        // repeated calls with the same size keep the existing buffers.
        if (width > 0 && height > 0 && (width != this.width || height != this.height)) {
            this.width = width;
            this.height = height;
            int yarraySize = width * height;
            // Chroma planes are a quarter of the luma plane: 640x480 gives a Y buffer of 307200
            // bytes and U and V buffers of 76800 bytes each.
            int uvarraySize = yarraySize / 4;

            synchronized (this) {
                this.y = ByteBuffer.allocate(yarraySize);
                this.u = ByteBuffer.allocate(uvarraySize);
                this.v = ByteBuffer.allocate(uvarraySize);
            }

        }
    }

    public void updateFrame(byte[] y, byte[] u, byte[] v) {
        synchronized (this) {
            // Frames that arrive before updateSize are dropped, and u and v must not be longer
            // than their buffers or put throws.
            if ((this.y != null) && (y != null)) {
                this.y.clear();
                this.u.clear();
                this.v.clear();
                this.y.put(y, 0, y.length);
                this.u.put(u, 0, u.length);
                this.v.put(v, 0, v.length);
            }
        }
        // A render is requested even when nothing was copied, and the callback is notified outside
        // the lock.
        mSurfaceView.requestRender();
        if (this.callback != null) {
            this.callback.onFrameUpdated();
        }
    }

    private void resetProgram() {
        prog.release();
        prog.build();
    }

    private Bitmap captureBitmap(int x, int y, int w, int h, GL10 gl) {
        if ((w <= 0) || (h <= 0)) {
            return null;
        }
        int[] pixels = new int[w * h];
        int[] result = new int[w * h];
        IntBuffer ib = IntBuffer.wrap(pixels);
        ib.position(0);

        try {
            // 6408 and 5121 are GL_RGBA and GL_UNSIGNED_BYTE, so each int holds one RGBA pixel.
            gl.glReadPixels(x, y, w, h, 6408, 5121, ib);

            // GL rows start at the bottom: flip vertically and swap the red and blue channels
            for (int i = 0; i < h; ++i) {
                int row = i * w;
                int r_row = (h - i - 1) * w;

                for (int j = 0; j < w; ++j) {
                    int p = pixels[row + j];
                    int pink = 16711935;
                    // Keeps bits 24 to 31 and 8 to 15, and exchanges the lowest byte with bits 16
                    // to 23: 0xFF112233 becomes 0xFF332211.
                    int pb = p & ~pink | p << 16 & 16711680 | p >> 16 & 255;
                    result[r_row + j] = pb;
                }
            }
        } catch (GLException e) {
            return null;
        }

        return Bitmap.createBitmap(result, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Takes the height first and then the width; the capture uses them at the next drawn frame.
     */
    public void requestSnapshot(int h, int w) {
        this._b_h = h;
        this._b_w = w;
        this.r_b = true;
    }

}
