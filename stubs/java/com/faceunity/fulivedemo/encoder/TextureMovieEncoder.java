// Stand-in for FaceUnity'"'"'s FULiveDemo movie encoder (sample code that no registry serves), with the
// members the app calls under the short names it uses: a(status) is the recording in that status
// (2 start asked for, 1 recording, 0 stopped), a(config) starts, a(listener) sets who hears start
// and stop, a(rect, texture, matrix) and a(surfaceTexture) feed a frame, a() stops. A plain stand-in:
// no file is written.
package com.faceunity.fulivedemo.encoder;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;

import com.faceunity.fulivedemo.gles.FullFrameRect;

import java.io.File;

public class TextureMovieEncoder {

    public static final int STOPPED = 0;
    public static final int RECORDING = 1;
    public static final int START_REQUESTED = 2;

    public interface OnEncoderStatusUpdateListener {
        /** Started. */
        void a();

        /** Stopped. */
        void b();
    }

    public static class EncoderConfig {
        final File outputFile;
        final int width;
        final int height;
        final int bitRate;
        final EGLContext eglContext;
        final long firstTimeStampBase;

        public EncoderConfig(File outputFile, int width, int height, int bitRate, EGLContext eglContext, long firstTimeStampBase) {
            this.outputFile = outputFile;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.eglContext = eglContext;
            this.firstTimeStampBase = firstTimeStampBase;
        }
    }

    private int status = START_REQUESTED;
    private OnEncoderStatusUpdateListener listener;
    private long frames;

    public boolean a(int recordingStatus) {
        return status == recordingStatus;
    }

    public void a(EncoderConfig config) {
        status = RECORDING;
        if (listener != null) {
            listener.a();
        }
    }

    public void a(OnEncoderStatusUpdateListener statusListener) {
        listener = statusListener;
        if (status == RECORDING && statusListener != null) {
            statusListener.a();
        }
    }

    public void a(FullFrameRect rect, int textureId, float[] matrix) {
    }

    public void a(SurfaceTexture surfaceTexture) {
        if (status == RECORDING) {
            frames++;
        }
    }

    public void a() {
        status = STOPPED;
        if (listener != null) {
            listener.b();
        }
    }
}
