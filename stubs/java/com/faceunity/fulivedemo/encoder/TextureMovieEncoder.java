// Stand-in for FaceUnity's FULiveDemo movie encoder (sample code that no registry serves), with the
// members the app calls: checkRecordingStatus(status) is the recording in that status (2 start asked
// for, 1 recording, 0 stopped), startRecording(config) starts, setOnEncoderStatusUpdateListener sets
// who hears start and stop, setTextureId(rect, texture, matrix) and frameAvailable(surfaceTexture)
// feed a frame, stopRecording() stops. A plain stand-in: no file is written.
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
        void onStartSuccess();

        void onStopSuccess();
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

    public boolean checkRecordingStatus(int recordingStatus) {
        return status == recordingStatus;
    }

    public void startRecording(EncoderConfig config) {
        status = RECORDING;
        if (listener != null) {
            listener.onStartSuccess();
        }
    }

    public void setOnEncoderStatusUpdateListener(OnEncoderStatusUpdateListener statusListener) {
        listener = statusListener;
        if (status == RECORDING && statusListener != null) {
            statusListener.onStartSuccess();
        }
    }

    public void setTextureId(FullFrameRect rect, int textureId, float[] matrix) {
    }

    public void frameAvailable(SurfaceTexture surfaceTexture) {
        if (status == RECORDING) {
            frames++;
        }
    }

    public void stopRecording() {
        status = STOPPED;
        if (listener != null) {
            listener.onStopSuccess();
        }
    }
}
