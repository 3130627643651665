/*
 * Renders camera frames on the GLSurfaceView thread into both an on-screen preview and RGBA
 * readbacks for an EncoderRunnable thread. onSurfaceCreated builds an external texture wrapped in
 * a SurfaceTexture, filter framebuffers at the encode size and three pixel buffers, then passes
 * the SurfaceTexture to the handler. Each onDrawFrame throttles to about 15 frames per second.
 * renderFrame latches the newest camera image, draws it into the encode-size framebuffer,
 * optionally applies two beauty passes, reads the result into a free buffer while encoding is on,
 * and draws the preview. Buffers move between the two threads through their pending flag.
 */
package weldabex.com.quokka.module.stream.show.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLGLES3;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

import weldabex.com.quokka.module.stream.show.push.beauty.GPUImageHOneFilter;
import weldabex.com.quokka.module.stream.show.push.beauty.GPUImageMyLookUpFilter;
import weldabex.com.quokka.module.stream.show.push.beauty.GPUImageSharpenFBOFilter;
import weldabex.com.quokka.module.stream.show.push.beauty.GPUImageVOneFilter;

public class CameraSurfaceRenderer2 implements Camera.PreviewCallback, GLSurfaceView.Renderer {
    private static final String TAG = "CameraSurfaceRenderer2";

    /**
     * Number of pixel buffers made in onSurfaceCreated; when all of them are pending on the
     * encoder, readFramebuffer skips encoding that frame rather than waiting.
     */
    private static final int BUFFER_COUNT = 3;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREVIEW = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_RELEASED = 6;

    static {
        // Loads the native library when the class is first initialized; later loads of the same
        // library by the encoder classes are ignored by the JVM.
        System.loadLibrary("h264softencoder");
    }

    Context context;
    Handler handler;
    EncoderRunnable encoder;

    int textureId;
    int surfaceWidth;
    int surfaceHeight;
    /**
     * Camera frame size used only by applyCameraMatrix; it starts at 640x480, changes through
     * setCameraSize, and release sets it to -1 so that onDrawFrame stops drawing.
     */
    int cameraWidth;
    int cameraHeight;
    /**
     * Encode resolution, 368x640 portrait; it sizes every filter framebuffer, each pixel buffer
     * and the encoder configuration, so all three must agree.
     */
    int encodeWidth;
    int encodeHeight;
    /**
     * System.nanoTime of the previous frame start; it is 0 at first, so the first frame never
     * sleeps.
     */
    long lastFrameNanos;
    boolean flipped;
    /**
     * Selects pixel-pack-buffer readback; the constructor sets it false and nothing in this class
     * sets it true, so readFramebuffer takes the ByteBuffer path.
     */
    boolean usePbo;
    boolean encoding;
    /**
     * Guards encoding together with the read-and-enqueue in renderFrame, so once stopEncoder
     * returns no further buffer reaches the encoder after its stop marker.
     */
    private final Object encodingLock = new Object();

    SurfaceTexture surfaceTexture;

    FrameCameraFilter cameraFilter;
    MatrixGPUImageFilter matrixFilter;
    GPUImageHOneFilter hOneFilter;
    GPUImageVOneFilter vOneFilter;
    GPUImageMyLookUpFilter lookUpFilter;
    GPUImageSharpenFBOFilter sharpenFilter;

    /**
     * Fixed set of BUFFER_COUNT buffers reused for every frame; pending marks a buffer as owned by
     * the encoder thread until that thread clears the flag after encoding.
     */
    List<PixelBuffer> pixelBuffers;

    Statistics statistics;
    boolean beautyEnabled;
    boolean ready = false;

    /**
     * Fixes the camera and encode sizes and passes the encode size to the encoder before any frame
     * exists; the encoder uses it when it lazily builds its native encoder.
     */
    public CameraSurfaceRenderer2(Context context, Handler handler,
                                  EncoderRunnable encoder, File cacheDir) {
        this.context = context;
        this.handler = handler;

        this.encoder = encoder;
        statistics = new Statistics();
        // The GLES major version only goes into the statistics; it does not choose the rendering
        // path.
        int glMajor = readGlMajorVersion(context);
        statistics.setGlVersion(glMajor);

        usePbo = false;

        cameraHeight = 480;
        cameraWidth = 640;
        encodeWidth = 368;
        encodeHeight = 640;

        this.encoder.configure(statistics, encodeWidth, encodeHeight);
    }

    public JSONObject getStatsJson() {
        return statistics.toJson();
    }

    /**
     * Masks off the low 16 bits and shifts right by 16; for example, reqGlEsVersion 0x30002 gives
     * 3.
     */
    int readGlMajorVersion(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // 主版本号在高 16 位
        return (info.reqGlEsVersion & 0xffff0000) >> 16;
    }

    /**
     * SurfaceTexture streams camera images into a GL_TEXTURE_EXTERNAL_OES texture, not a regular
     * 2D one, so the texture is created on that target; this needs the current GL context from
     * onSurfaceCreated.
     */
    int createOesTexture() {
        int[] textures = new int[1];
        //生成一个纹理
        GLES30.glGenTextures(textures.length, textures, 0);
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        //设置边缘过滤条件
        GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        //设置S轴（横向）的填充方式为边缘像素延伸
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        //设置T轴（纵向）的填充方式为边缘像素延伸
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        return textures[0];
    }

    /**
     * Allocates one pack buffer holding one RGBA frame, encodeWidth * 4 * encodeHeight = 368 * 4 *
     * 640 = 942,080 bytes; the loop runs once.
     */
    IntBuffer createPboBuffers() {
        IntBuffer pbo = IntBuffer.allocate(1);
        GLES30.glGenBuffers(1, pbo);
        for (int i = 0; i < 1; i++) {
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pbo.get(i));
            GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, encodeWidth * 4 * encodeHeight,
                    null, GLES30.GL_DYNAMIC_READ);
            // Unbinding matters: while a pixel pack buffer is bound, glReadPixels writes into it
            // instead of client memory.
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        }
        return pbo;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        //创建一个纹理
        textureId = createOesTexture();

        //使用该纹理创建一个surfaceTexture
        surfaceTexture = new SurfaceTexture(textureId);

        // The camera filter and both beauty filters get framebuffers at the encode size, not the
        // surface size, so readback always yields encodeWidth x encodeHeight pixels.
        cameraFilter = new FrameCameraFilter(context);
        cameraFilter.init();
        cameraFilter.initFrameBuffer(encodeWidth, encodeHeight);
        cameraFilter.setDisplaySize(encodeWidth, encodeHeight);
        hOneFilter = new GPUImageHOneFilter();
        hOneFilter.init();
        hOneFilter.initFbo(encodeWidth, encodeHeight);
        vOneFilter = new GPUImageVOneFilter();
        vOneFilter.init();
        vOneFilter.initFbo(encodeWidth, encodeHeight);

        pixelBuffers = new ArrayList<>();

        // Each buffer holds either a PBO id with no ByteBuffer yet, or a 942,080-byte direct
        // ByteBuffer with -1 as its id; release skips deleting ids below 0.
        for (int i = 0; i < BUFFER_COUNT; i++) {
            PixelBuffer pb;
            if (usePbo) {
                IntBuffer buffers = createPboBuffers();
                pb = new PixelBuffer(null, buffers.get(0));
            }
            else {
                ByteBuffer buffer = ByteBuffer.allocateDirect(encodeWidth * 4 * encodeHeight);
                pb = new PixelBuffer(buffer, -1);
            }
            pixelBuffers.add(pb);
        }

        matrixFilter = new MatrixGPUImageFilter(context);
        matrixFilter.init();
        ready = true;

        // Posts message 0 carrying the SurfaceTexture only after every object that renderFrame
        // uses exists.
        handler.sendMessage(handler.obtainMessage(0, surfaceTexture));
    }

    /**
     * Crops to the encode aspect by scaling texture coordinates about the center and mirrors when
     * flipped. With a 368x640 encode size and a 640x480 camera, targetRatio 0.575 is below
     * sourceRatio 480/640 = 0.75, so sx = 640 * 0.575 / 480 ≈ 0.767, and only the middle 77% of
     * the horizontal range is sampled.
     */
    void applyCameraMatrix(float[] matrix, boolean flipped) {
        float targetRatio = 1.0f * encodeWidth / encodeHeight;
        float sourceRatio = 1.0f * cameraHeight / cameraWidth;
        float sx = 1.f, sy = 1.f;
        if (flipped) {
            sx = -sx;
        }
        if (targetRatio > sourceRatio) {
            sy = 1.f * cameraHeight / targetRatio / cameraWidth;
        }
        else {
            sx = sx * cameraWidth * targetRatio / cameraHeight;

        }
        // translateM and scaleM post-multiply, so coordinates are shifted to the center, scaled,
        // shifted back, and then go through the SurfaceTexture transform.
        Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0);
        Matrix.scaleM(matrix, 0, sx, sy, 1);
        Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0);
    }

    /**
     * Fits the encode-aspect image to the surface the same way. For a 1080x1920 surface,
     * targetRatio 0.5625 is below 0.575, so sx = 640 * 0.5625 / 368 ≈ 0.978, and a thin strip is
     * cropped from each side.
     */
    void applyPreviewMatrix(float[] matrix, boolean flipped) {
        float targetRatio = 1.0f * surfaceWidth / surfaceHeight;
        float sourceRatio = 1.0f * encodeWidth / encodeHeight;
        float sx = 1.f, sy = 1.f;
        if (flipped) {
            sx = -sx;
        }
        if (targetRatio > sourceRatio) {
            sy = 1.f * encodeWidth / targetRatio / encodeHeight;
        }
        else {
            sx = sx * encodeHeight * targetRatio / encodeWidth;
        }
        Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0);
        Matrix.scaleM(matrix, 0, sx, sy, 1);
        Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        TLLogger.debugPlain(TAG, "onSurfaceChanged() called with: " + "gl = [" + gl + "], width = [" + width + "], height = [" + height + "]");
        // The surface size feeds only the preview viewport and applyPreviewMatrix; encoded output
        // does not depend on it.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /**
     * OpenGLES 渲染视图方法
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // After release sets the camera size to -1, every later frame returns here without
        // touching the deleted GL objects.
        if (cameraHeight <= 0 || cameraWidth <= 0) {
            return;
        }

        long now = System.nanoTime();
        long dt = now - lastFrameNanos;
        // 限制帧率
        final long frameTime = 66666666L;
        // 66,666,666 ns is about 66.7 ms, which caps drawing near 15 frames per second. If 40 ms
        // have passed, dt is 40,000,000 and the thread sleeps (66,666,666 - 40,000,000) /
        // 1,000,000 = 26 ms; integer division drops the fraction.
        if (dt < frameTime) {
            try {
                Thread.sleep((frameTime - dt) / 1000 / 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Taken after the sleep, so the next dt counts from when this frame really began.
        lastFrameNanos = System.nanoTime();

        // The measured render time excludes the throttling sleep.
        long t0 = System.currentTimeMillis();
        renderFrame();
        long t1 = System.currentTimeMillis();
        statistics.addRenderTime(t1 - t0);
        statistics.tickRenderFps();
    }

    /**
     * Returns the first buffer not held by the encoder, or null when all of them are pending.
     */
    PixelBuffer acquireFreeBuffer() {
        for (PixelBuffer b : pixelBuffers) {
            if (!b.pending) {
                return b;
            }
        }
        return null;
    }

    /**
     * True while the encoder thread runs and still holds a buffer; release polls it so that no PBO
     * is deleted while the encoder may read it.
     */
    boolean hasReadyBuffer() {
        if (!encoder.isRunning()) {
            return false;
        }
        for (PixelBuffer b : pixelBuffers) {
            if (b.pending) {
                return true;
            }
        }
        return false;
    }

    /**
     * 渲染一帧，按需读取编码数据并绘制预览
     */
    void renderFrame() {
        //这里更新了下SurfaceTexture里边的Image，也就是有了摄像头原始数据。
        surfaceTexture.updateTexImage();
        // 获取视图变化矩阵
        float[] matrix = new float[16];
        //获取转换后的变换矩阵
        surfaceTexture.getTransformMatrix(matrix);
        // The crop and mirror are appended to the SurfaceTexture's transform, which is fetched
        // fresh each frame after updateTexImage.
        applyCameraMatrix(matrix, flipped);
        cameraFilter.setTextureTransformMatrix(matrix);

        // The readback source defaults to the camera pass framebuffer; the beauty branch switches
        // it to the vertical pass output.
        int framebufferId = cameraFilter.getCameraFramebufferId();
        int texture = cameraFilter.drawToTexture(textureId);
        if (beautyEnabled) {
            // A horizontal pass over the camera texture comes first, then a vertical pass that
            // takes both the camera texture and the horizontal result.
            int hOneTexture = hOneFilter.renderTexture(texture);
            vOneFilter.renderWithSecondTexture(texture, hOneTexture);
            framebufferId = vOneFilter.getFramebuffer();
        }
        // Checking encoding and enqueuing under encodingLock stops stopEncoder from clearing the
        // flag and queuing its marker between the check and the enqueue.
        synchronized (encodingLock) {
            if (encoding) {
                readFramebuffer(framebufferId);
            }
        }

        // preview
        float[] mtx = new float[16];
        // The preview draws textureId, the camera OES texture, with an unmirrored matrix built
        // from identity rather than from the SurfaceTexture transform.
        Matrix.setIdentityM(mtx, 0);
        applyPreviewMatrix(mtx, false);
        matrixFilter.setTextureTransformMatrix(mtx);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        // Binding framebuffer 0 sends the preview to the window; the filters and readFramebuffer
        // leave other framebuffers bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        matrixFilter.drawFrame(textureId);
    }

    /**
     * Copies the encode-size RGBA image of fbo into a free buffer and queues it for the encoder
     * thread; when every buffer is pending, the frame is left out of encoding while the preview
     * still draws.
     */
    void readFramebuffer(int fbo) {
        // Read Buffer
        PixelBuffer b = acquireFreeBuffer();
        if (b == null) {
            return;
        }
        //绑定待读取的FBO。
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        // 纹理尺寸和视角区域
        GLES20.glViewport(0, 0, encodeWidth, encodeHeight);

        // Taken only when usePbo is true; b.stride holds the pack buffer id from createPboBuffers.
        if (usePbo) {
            long t1 = System.currentTimeMillis();
            GLES30.glReadBuffer(GLES30.GL_BACK);

            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, b.stride);
            TLGLES3.glReadPixelsPBO(0, 0, encodeWidth, encodeHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, 0);
            ByteBuffer readBuffer = (ByteBuffer)GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, encodeWidth * 4 * encodeHeight, GLES30.GL_MAP_READ_BIT);

            GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
            long t2 = System.currentTimeMillis();
            statistics.addFboTime(t2 - t1);

            if (readBuffer != null) {
                b.buffer = readBuffer.order(ByteOrder.nativeOrder());
                b.pending = true;
                encoder.enqueue(b);
            }
        }
        else {
            // glReadPixels waits for rendering to finish and copies 368 * 640 * 4 bytes into the
            // direct buffer; that wait is logged as reader time.
            long t1 = System.currentTimeMillis();
            ByteBuffer src = b.buffer;
            GLES30.glReadPixels(0, 0, encodeWidth, encodeHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, src);

            long t2 = System.currentTimeMillis();
            statistics.addReaderTime(t2 - t1);
            // Setting pending before the enqueue keeps acquireFreeBuffer from handing this buffer
            // out until the encoder thread clears the flag.
            b.pending = true;
            //交给编码线程进行 h264 编码
            encoder.enqueue(b);
        }
    }

    private void startEncoder() {
        encoder.start();
    }

    /**
     * Clears encoding and queues the encoder's stop marker as one step under the lock shared with
     * renderFrame.
     */
    private void stopEncoder() {
        synchronized (encodingLock) {
            encoding = false;
            encoder.requestStop();
        }
    }

    /**
     * GL deletes act on the context current on the calling thread, so they take effect only when
     * release runs on the GL thread; the encoder is asked to stop first.
     */
    public void release() {
        encoding = false;
        stopEncoder();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (textureId != 0) {
            int[] textures = new int[1];
            textures[0] = textureId;
            GLES30.glDeleteTextures(textures.length, textures, 0);
        }
        if (cameraFilter != null) {
            cameraFilter.destroy();
            cameraFilter = null;
        }
        if (vOneFilter != null) {
            vOneFilter.destroy();
            vOneFilter = null;
        }
        if (hOneFilter != null) {
            hOneFilter.destroy();
            hOneFilter = null;
        }
        if (lookUpFilter != null) {
            lookUpFilter.destroy();
            lookUpFilter = null;
        }
        if (sharpenFilter != null) {
            sharpenFilter.destroy();
            sharpenFilter = null;
        }
        if (matrixFilter != null) {
            matrixFilter.destroy();
            matrixFilter = null;
        }
        // cleanup buffers
        if (usePbo) {
            // Polls every 10 ms until the encoder holds no buffer or has stopped running, before
            // the buffers it could read are deleted.
            while (hasReadyBuffer()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            for (PixelBuffer b : pixelBuffers) {
                if (b.stride >= 0) {
                    IntBuffer buffers = IntBuffer.allocate(1);
                    buffers.put(b.stride);
                    buffers.rewind();
                    GLES30.glDeleteBuffers(buffers.limit(), buffers);
                    // -1 marks the PBO as deleted, so a second release skips it.
                    b.stride = -1;
                }
            }
        }

        cameraHeight = -1;
        cameraWidth = -1;
    }
    /**
     * Read at the next renderFrame; it switches readback between the camera framebuffer and the
     * vertical beauty pass.
     */
    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
    }

    public void setMuted(boolean muted) {

    }
    /**
     * Mirrors encoded frames from the next frame on; the preview is always drawn unmirrored.
     */
    public void setFlipped(boolean enable) {
        flipped = enable;
    }
    public void setBufferCount(int bufferCount) {

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    /**
     * Changes only the crop computed in applyCameraMatrix; buffers and framebuffers stay at the
     * encode size.
     */
    public void setCameraSize(int width, int height) {
        cameraHeight = height;
        cameraWidth = width;
    }

    /**
     * true sets the flag and starts the encoder thread if none is running; false goes through
     * stopEncoder under the lock.
     */
    public void setEncoding(boolean enabled) {
        encoding = enabled;
        if (encoding) {
            startEncoder();
        }
        else {
            stopEncoder();
        }
    }

    public void onPause() {

    }

    /**
     * Stops encoding only; the GL objects and the preview stay until release.
     */
    public void stop() {
        stopEncoder();
    }
};
