/*
 * Runs the camera capture and live beauty-effect pipeline for a streaming show screen. A Camera
 * preview feeds NV21 arrays to onPreviewFrame and an external texture through a SurfaceTexture,
 * and the GLSurfaceView renderer passes both to the faceunity library on each frame. The GL thread
 * draws the processed texture on screen. While recording is on, it also copies the library's
 * downscaled NV21 output into a small PixelBuffer pool consumed by EncoderNV21Runnable, and
 * TLAudioRecorder callbacks turn microphone chunks into audio encode jobs. Beauty settings arrive
 * from BeautyManager callbacks and EventBus events as fields that every drawn frame pushes to the
 * beauty item. Effect bundles load on a separate HandlerThread, and frameLock with cameraDataCount
 * makes the renderer wait for camera frames after each open.
 */
package weldabex.com.quokka.module.stream.show;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.faceunity.fulivedemo.AspectFrameLayout;
import com.faceunity.fulivedemo.CameraUtils;
import com.faceunity.fulivedemo.EffectAndFilterSelectAdapter;
import com.faceunity.fulivedemo.MiscUtil;
import com.faceunity.fulivedemo.encoder.TextureMovieEncoder;
import com.faceunity.fulivedemo.gles.CameraClipFrameRect;
import com.faceunity.fulivedemo.gles.FullFrameRect;
import com.faceunity.fulivedemo.gles.LandmarksPoints;
import com.faceunity.fulivedemo.gles.Texture2dProgram;
import com.faceunity.wrapper.faceunity;
import com.weldabex.common.util.TLLogger;
import com.weldabex.faceunity.FUBaseFragment;
import com.weldabex.natives.TLChatParams;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.event.TLTestRecodeSizeEvent;
import weldabex.com.quokka.common.event.call.TLCallStateChangedEvent;
import weldabex.com.quokka.common.exception.TLAppException;
import weldabex.com.quokka.common.job.TLJobManager;
import weldabex.com.quokka.common.job.av.TLAudioEncodeJob;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.module.stream.BeautyManager;
import weldabex.com.quokka.module.stream.BeautyParam;
import weldabex.com.quokka.module.stream.event.TLCameraChangeEvent;
import weldabex.com.quokka.module.stream.event.TLCameraChangedEvent;
import weldabex.com.quokka.module.stream.show.audio.TLAudioRecorder;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowBeautyEvent;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowHandleEvent;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowMirrorEvent;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowNotifyEvent;
import weldabex.com.quokka.module.stream.show.push.EncoderNV21Runnable;
import weldabex.com.quokka.module.stream.show.push.PixelBuffer;
import weldabex.com.quokka.module.stream.show.push.Statistics;

/**
 * Listens to four sources: texture frames from the SurfaceTexture, buffered preview callbacks from
 * the Camera, setting changes from BeautyManager, and recorder output from TLAudioRecorder.
 */
public class TLStreamLiveShowFragment2
        extends FUBaseFragment
        implements SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback, BeautyManager.IBeautyCallback, TLAudioRecorder.OnAudioRecordListener {

    private static final int    CALLBACK_BUFFER_COUNT = 3;
    private static final String LOG_TAG               = "TLStreamLiveShowF2";
    /**
     * Beauty strengths restored whenever a TLStreamLiveShowBeautyEvent turns beauty on; turning it
     * off sets the same fields to zero instead.
     */
    private static final float  defaultColorLevel     = 0.3f;
    private static final float  defaultBlurLevel      = 0.7f;
    private static final float  defaultRedLevel       = 0.45f;
    private static final float  defaultFaceShape      = 4.0f;
    private static final float  defaultEyeEnlarging   = 0.35f;
    private static final float  defaultFaceShapeLevel = 1.0f;
    private static final float  defaultCheekThinning  = 0.5f;
    /**
     * Period of the timer started in onPause; the first tick comes 3000 ms after start and then
     * one every 3000 ms.
     */
    public static final  int    CAMERA_CHECK_INTERVAL_MS = 3000;//3s

    /**
     * When true, onPause keeps reporting the video as active to actionVideoCallback, once
     * immediately and then on every timer tick until onResume stops the timer.
     */
    private boolean actionVideoActive = false;
    /**
     * Cleared while a call is in any non-zero state; onAudioData drops every microphone chunk
     * while this is false.
     */
    private boolean audioAllowed      = true;
    /**
     * Debounce state for onStreamHandleEvent: a request within 1000 ms of the previous one is
     * applied after 1000 ms, any other after 10 ms.
     */
    private long    delayMillis       = 0;
    private long    lastHandleTime;
    /**
     * Passed unchanged to audioRecorder.startRecording each time recording is switched on.
     */
    private int     audioBitrateLevel = 4;
    private int     audioChannelMode  = 1;
    /**
     * Cleared after the first refusal so the message appears once per fragment instance.
     */
    private boolean beautyNotified    = true;//是否还需要提示没有美颜权限

    private TLAudioRecorder audioRecorder;

    private Handler                 mainHandler;
    /**
     * Consumer of filled PixelBuffers; created once in onActivityCreated and sized to the encode
     * size by the GLRenderer constructor.
     */
    private EncoderNV21Runnable     nv21Encoder;
    private TLLiveEntity            liveEntity;
    private boolean                 mirrorEnabled;
    private Timer                   timer;
    private TimerTask               timerTask;
    /**
     * Exists only after onStartRecording; onDrawFrame checks its status every frame to start file
     * recording or to feed it the processed texture.
     */
    TextureMovieEncoder             movieEncoder;

    Context         appContext;
    Activity        activity;
    /**
     * Background looper plus its CreateItemHandler that load effect bundles away from the GL and
     * main threads; both are dropped in onDestroy.
     */
    HandlerThread   mCreateItemThread;
    Handler         cameraHandler;
    Camera          camera;
    GLRenderer      renderer;
    GLSurfaceView   glSurfaceView;
    String          recordedFilePath;
    long            startTimeNanos;
    /**
     * Used to log how long the first texture frame took to arrive after onResume.
     */
    boolean         firstFrame;
    long            firstFrameTimeNanos;
    /**
     * Latest preview frame kept by onPreviewFrame. The same array goes straight back to the camera
     * queue, so onDrawFrame copies it into previewDataCopy before handing it to the library.
     * nv21Buffer receives the library's 640x368 NV21 output.
     */
    byte[]          previewData;
    byte[]          previewDataCopy;
    byte[]          nv21Buffer;
    /**
     * Pool of callbackBufferCount direct buffers rebuilt in onSurfaceCreated; a buffer counts as
     * free while its pending flag is false.
     */
    List<PixelBuffer> pixelBuffers;
    ActionVideoCallback actionVideoCallback;

    /**
     * Requested preview size; after each camera open it is replaced by the size the camera
     * actually accepted.
     */
    int previewWidth  = 1280;
    int previewHeight = 720;
    private boolean beautyEnabled      = true;
    /**
     * Frame number given to fuDualInputToTexture and incremented after each call; reset to 0 on
     * pause and on camera switch.
     */
    int             frameCounter       = 0;
    boolean debugLog          = false;
    String          filterName        = defaultFilterName;
    /**
     * Set when a new effect path is chosen or when onPause destroyed all items; the next drawn
     * frame clears it and posts MSG_CREATE_ITEM.
     */
    boolean         effectChanged     = false;
    int             cameraFacing      = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Controls whether onSurfaceCreated loads the beauty bundle into item slot 0.
     */
    boolean         beautificationEnabled = true;
    /**
     * Counts frame signals since the last camera open. Both onPreviewFrame and onFrameAvailable
     * raise it under frameLock and notify the GL thread, and onDrawFrame waits until it reaches 2.
     */
    int             cameraDataCount   = 0;
    final  Object   frameLock         = new Object();
    /**
     * onSurfaceCreated clears this through switchCameraSurfaceTexture; onReset sets it again so
     * the next drawn frame builds a new SurfaceTexture for the reopened camera.
     */
    boolean         cameraChanging    = true;
    boolean         heartEnabled      = false;
    boolean         dualInputFpsLog  = true;
    boolean         dualInputCostLog = false;

    boolean paused          = false;
    /**
     * When true, each frame also draws the raw camera texture in a clipped rect and the landmarks
     * of face 0.
     */
    boolean landmarksEnabled = false;
    /**
     * Count of preview callback arrays and of PixelBuffers. previewCallbackBuffers is allocated on
     * the first preview start, from the preview size at that time, and reused after that.
     */
    final int callbackBufferCount          = 3;
    byte[][]  previewCallbackBuffers;
    /**
     * Every 100 drawn frames, a rate is logged from the time since lastFpsTimeNanos, and the
     * average library cost from totalCostNanos; both are then reset.
     */
    long    lastFpsTimeNanos    = 0;
    int     fpsFrameCount       = 0;
    long    totalCostNanos      = 0;

    /**
     * Marker path meaning no effect item; onNameChanged maps empty paths to it.
     */
    public static final String NO_EFFECT ="none";
    private static final String defaultFilterName = EffectAndFilterSelectAdapter.FILTERS_NAME[0];
    /**
     * Library item handles kept as statics. itemHandles is the array passed to the library on each
     * frame, with slot 0 for beauty, 1 for the effect and 2 for heart. It starts as copies of the
     * int fields, so the code writes the field and its slot together.
     */
    static int beautyItemHandle;
    static int effectItemHandle;
    static int heartItemHandle;
    static int[] itemHandles = new int[]{beautyItemHandle, effectItemHandle, heartItemHandle};
    /**
     * Static, so onDestroy resets it to NO_EFFECT; otherwise the next fragment instance would
     * start with the old path.
     */
    static String effectFileName = NO_EFFECT;//特效
    private float colorLevel   = defaultColorLevel;
    private float blurLevel    = defaultBlurLevel;
    private float cheekThinning = defaultCheekThinning;
    private float eyeEnlarging = defaultEyeEnlarging;
    private float redLevel     = defaultRedLevel;
    private float faceShape    = defaultFaceShape;
    private float faceShapeLevel = defaultFaceShapeLevel;
    /**
     * Written from BeautyManager callbacks and read on the GL thread on each frame; volatile so
     * that thread sees the latest write.
     */
    private volatile float filterLevel   = 1.0f;
    private volatile float skinDetect    = 1.0f;
    private volatile float heavyBlur     = 0.0f;
    private volatile float eyeBright     = 0.0f;
    private volatile float toothWhiten   = 0.0f;
    private volatile float chinIntensity = 0.3f;
    private volatile float foreheadIntensity = 0.3f;
    private volatile float noseIntensity = 0.5f;
    private volatile float mouthIntensity = 0.4f;

    public void initData() {

    }

    /**
     * Builds the GL view, renderer, recorder, event registrations and item thread that onResume
     * and the frame loop rely on; it must run before onResume.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.i("---", "---TLStreamLiveShowFragment2---onActivityCreated---");

        // Fills the strength fields from saved values before any frame can push them to the beauty
        // item.
        loadBeautyParams();

        appContext = getContext();
        activity = getActivity();
        mainHandler = new Handler();

        // Created only when absent, so a second call keeps the running encoder. audioEncodeActive
        // then mirrors its running state, so onStreamHandleEvent does not restart it.
        if (nv21Encoder == null) {
            nv21Encoder = new EncoderNV21Runnable(QuokkaApp.initOnMainProcess());
        }
        audioEncodeActive = nv21Encoder.isRunning();

        // Holds the fragment weakly on the main looper; the renderer posts MSG_START_PREVIEW here
        // so startCameraPreview runs on the main thread.
        handler = new MainHandler(this);

        //界面处理
        glSurfaceView = (GLSurfaceView) getRootView().findViewById(R.id.glsv);
        // OpenGL ES 2 context, rendering only when requested; onDrawFrame requests the next render
        // itself while not paused, which keeps the loop going.
        glSurfaceView.setEGLContextClientVersion(2);
        renderer = new GLRenderer();
        glSurfaceView.setRenderer(renderer);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        audioRecorder = new TLAudioRecorder();
        audioRecorder.setListener(this);

        EventBus.getDefault().register(this);

        BeautyManager.getInstance().setCallback(this);

        // Effect bundle loading runs on this thread's looper through cameraHandler.
        mCreateItemThread = new HandlerThread("CreateItemThread");
        mCreateItemThread.start();
        cameraHandler = new CreateItemHandler(mCreateItemThread.getLooper(), this);

        // Request code 1 is the one onRequestPermissionsResult checks.
        requestCameraPermission(1);
    }

    /**
     * 从 BeautyManager 读取已保存的美颜参数
     */
    private void loadBeautyParams() {
        BeautyManager beautyManager = BeautyManager.getInstance();
        // Cheek, eye and color use dedicated getters. The other fields use getBeautyParam with a
        // fallback equal to the field's initial value. redLevel, faceShape, faceShapeLevel and
        // filterLevel are not loaded here.
        cheekThinning = beautyManager.getCheekThinningRatio();
        eyeEnlarging = beautyManager.getEyeEnlargingRatio();
        colorLevel = beautyManager.getColorRatio();
        blurLevel = beautyManager.getBeautyParam(BeautyParam.BlurLevel, defaultBlurLevel);

        skinDetect =  beautyManager.getBeautyParam(BeautyParam.SkinDetect, 1.0f);
        heavyBlur = beautyManager.getBeautyParam(BeautyParam.HeavyBlur, 0.0f);
        eyeBright = beautyManager.getBeautyParam(BeautyParam.EyeBright, 0.0f);
        toothWhiten = beautyManager.getBeautyParam(BeautyParam.ToothWhiten, 0.0f);

        chinIntensity = beautyManager.getBeautyParam(BeautyParam.IntensityChin, 0.3f);
        foreheadIntensity = beautyManager.getBeautyParam(BeautyParam.IntensityForehead, 0.3f);
        noseIntensity = beautyManager.getBeautyParam(BeautyParam.IntensityNose, 0.5f);
        mouthIntensity = beautyManager.getBeautyParam(BeautyParam.IntensityMouth, 0.4f);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    /**
     * Creates a timer only when none exists, so repeated calls do not stack. Each tick calls
     * setVideoActive(true) on the Timer thread.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    actionVideoCallback.setVideoActive(true);
                }
            };
            timer.schedule(timerTask, CAMERA_CHECK_INTERVAL_MS, CAMERA_CHECK_INTERVAL_MS);
        }
    }

    /**
     * Cancels and drops both the task and the timer so startTimer can build fresh ones; does
     * nothing when no timer exists.
     */
    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void setActionVideoCallback(ActionVideoCallback callback) {
        actionVideoCallback = callback;
    }

    /**
     * Receives video-active reports while the fragment is paused with actionVideoActive set: first
     * from onPause on the main thread, then from the Timer thread.
     */
    public interface ActionVideoCallback {
        void setVideoActive(boolean active);
    }

    @Override
    public void onRecordStarted() {
        TLLogger.debug(LOG_TAG, "onRecordStart");
    }

    @Override
    public void onAudioData(byte[] buf, int offset, int length, int sampleRate, double db) {
        TLLogger.debug(LOG_TAG, "getMsg");
        if (!audioAllowed || paused) {
            return;// 在通话语音时不允许发送音频
        }
        TLLogger.debug(LOG_TAG, "onRecording");
        TLAudioEncodeJob audioEncodeJob = TLAudioEncodeJob.create(buf, false, length, sampleRate, TLChatParams.AVMediaType.IM_MEDIATYPE_AUDIO_44KHZ, 0);
        TLJobManager.addJob(audioEncodeJob);
    }

    @Override
    public void onRecordError(Exception e) {
        TLAudioEncodeJob audioEncodeJob = TLAudioEncodeJob.create(null, true, -1, -1, TLChatParams.AVMediaType.IM_MEDIATYPE_AUDIO_44KHZ, 0);
        TLJobManager.addJob(audioEncodeJob);
        TLLogger.debug(LOG_TAG, "onRecordFinishWithError:  " + (e == null ? "" : e.toString()));
    }

    public void setLiveEntity(TLLiveEntity liveEntity) {
        this.liveEntity = liveEntity;
    }

    /**
     * Read in onPause to decide whether to start the periodic video-active reports.
     */
    public void setActionVideoActive(boolean active) {
        actionVideoActive = active;
    }
    @Subscribe
    public void onEvent(TLCameraChangeEvent event) {
        onReset();
    }

    @Subscribe
    public void onEvent(TLStreamLiveShowMirrorEvent event) {
        mirrorEnabled = event.mirrored;
    }

    @Subscribe
    public void onEvent(TLStreamLiveShowBeautyEvent event) {
        boolean enabled = TLCommonVariables.getInstance().getBoolean("app_beauty_switch", true);
        if (!enabled && event.enabled) {
            if (beautyNotified) {
                beautyNotified = false;
                T.showMessage(getActivity(), getActivity().getString(R.string.chat_can_not_beauty));
            }
            return;
        }
        applyBeautyLevels(event.enabled);
        beautyEnabled = event.enabled;
    }

    /**
     * Touches only seven fields. The volatile parameters such as skinDetect and the intensities
     * keep their values and still reach the beauty item when beauty is off.
     */
    private void applyBeautyLevels(boolean enabled) {
        if (enabled) {
            colorLevel = defaultColorLevel;
            blurLevel = defaultBlurLevel;
            cheekThinning = defaultCheekThinning;
            faceShape = defaultFaceShape;
            faceShapeLevel = defaultFaceShapeLevel;
            redLevel = defaultRedLevel;
            eyeEnlarging = defaultEyeEnlarging;
        } else {
            colorLevel = 0.f;
            blurLevel = 0.f;
            cheekThinning = 0.f;
            faceShape = 0.f;
            faceShapeLevel = 0.f;
            redLevel = 0.f;
            eyeEnlarging = 0.f;
        }
    }

    /**
     * Last recording state applied. onStreamHandleEvent calls setRecordingActive only when a
     * request differs from it, and onDestroy stops recording when it is true.
     */
    private boolean audioEncodeActive = false;

    @Subscribe
    public void onEvent(TLCallStateChangedEvent event) {
        // State 0 re-enables microphone data; any other value blocks it.
        if (event.state == 0) {
            audioAllowed = true;
        } else {
            audioAllowed = false;
        }
    }

    /**
     * Types 0 and 1 both carry a Boolean payload meaning recording on or off; other types are
     * ignored. For example, after a long gap a request at t=0 runs at 10 ms, and another at t=600
     * ms runs at 1600 ms. The comparison with audioEncodeActive happens when the delayed task
     * fires.
     */
    public void onStreamHandleEvent(final TLStreamLiveShowHandleEvent event) {
        switch (event.type) {
            case 0:
            case 1: {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastHandleTime <= 1000) {
                    delayMillis = 1000;
                } else {
                    delayMillis = 10;
                }
                lastHandleTime = System.currentTimeMillis();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean active = (boolean) event.payload;
                        if (active != audioEncodeActive) {
                            audioEncodeActive = active;
                            setRecordingActive(active);
                        }
                    }
                }, delayMillis);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Does nothing until the recorder, view and renderer exist. Audio starts or stops on the
     * calling thread, while the renderer flag, and with it the NV21 encoder start or stop, changes
     * on the GL thread through queueEvent.
     */
    private void setRecordingActive(boolean active) {
        if (audioRecorder == null || glSurfaceView == null || renderer == null) {
            return;
        }
        if (active) {
            audioRecorder.startRecording(audioBitrateLevel, audioChannelMode);
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.setRecording(true);
                }
            });
        } else {
            audioRecorder.stopRecording();
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.setRecording(false);
                }
            });
        }
    }

    /**
     * Removes every pending message on the fragment's handler, including a queued
     * MSG_START_PREVIEW.
     */
    public void stopHandlerCallbacks() {
        if (handler == null) return;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Values up to 50 map linearly, so 40 gives 0.4. Above 50 the value is divided by 25, so 51
     * gives 2.04 and 100 gives 4.0.
     */
    public void setAudioVolume(final int volume) {
        if (volume <= 50) {
            audioRecorder.setVolume((float) volume / 100.0f);
        } else {
            audioRecorder.setVolume((float) volume / 25.0f);
        }
    }

    public void setAudioVolumeBoost(final int volume) {
        audioRecorder.onConfigChanged(true, volume);
    }

    @Subscribe
    public void onEvent(TLTestRecodeSizeEvent event) {
        setAudioVolumeBoost(event.size);
    }

    /**
     * Returns true when no runtime permission is needed or CAMERA is already granted; otherwise it
     * starts the system request and returns false.
     */
    private boolean requestCameraPermission(int requestCode) {
        if (!DeviceUtils.isMarshmallowOrLater()) {
            return true;
        }
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, requestCode);
        return false;
    }

    /**
     * Returns the first buffer whose pending flag is false, or null when all are queued;
     * onDrawFrame then skips encoding that frame.
     */
    PixelBuffer findFreePixelBuffer() {
        for (PixelBuffer buffer : pixelBuffers) {
            if (!buffer.pending) {
                return buffer;
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        TLLogger.debug(LOG_TAG, "onResume");

        // Start point for the first-frame latency logged in onFrameAvailable.
        startTimeNanos = System.nanoTime();
        firstFrame = true;

        paused = false;
        // Stops the video-active reports that onPause may have started.
        stopTimer();
        // openCamera returns early if a camera is still open, but it always resets cameraDataCount
        // first.
        openCamera(cameraFacing, previewWidth, previewHeight);

        if (camera != null) {
            try {
                // Reads back the size the camera accepted, which can differ from the 1280x720
                // request. The aspect ratio and the buffer sizes follow it. A failure keeps the
                // previous size.
                Camera.Parameters params = camera.getParameters();
                Camera.Size size = params.getPreviewSize();
                previewWidth = size.width;
                previewHeight = size.height;
                TLLogger.debug(LOG_TAG, "open camera size width : " + size.width + " height : " + size.height);
            } catch (Exception e) {
            }
        }

        AspectFrameLayout view = (AspectFrameLayout) getRootView().findViewById(R.id.afl);
        // Height over width, so a 1280x720 preview gives 0.5625.
        view.setAspectRatio(previewHeight * 1.0f / previewWidth);

        // Lets the GL thread build a surface again; onSurfaceCreated then recreates the programs,
        // camera texture, PixelBuffers and beauty item.
        glSurfaceView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        TLLogger.debug(LOG_TAG, "onPause");
        // paused is set before notifyAll so that a GL thread blocked in onDrawFrame's wait wakes,
        // sees paused and returns.
        paused = true;
        synchronized (frameLock) {
            frameLock.notifyAll();
        }
        MobclickAgent.onPageEnd(LOG_TAG);
        // Pending effect loads are dropped because all items are destroyed below.
        cameraHandler.removeMessages(CreateItemHandler.MSG_CREATE_ITEM);
        if (actionVideoActive) {
            actionVideoCallback.setVideoActive(true);
            startTimer();
        }
        // The camera is released on the main thread before the GL-side teardown is queued.
        releaseCamera();
        // Runs on the GL thread before glSurfaceView.onPause. The handles are zeroed and
        // effectChanged is set, so the first frame after resume posts a fresh effect load.
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.release();
                renderer.releaseCameraTexture();
                effectItemHandle = itemHandles[1] = 0;
                beautyItemHandle = itemHandles[0] = 0;
                faceunity.fuDestroyAllItems();
                effectChanged = true;
                faceunity.fuOnDeviceLost();
                frameCounter = 0;
            }
        });
        glSurfaceView.onPause();
        // Restarts the fps and cost statistics from the next frame.
        lastFpsTimeNanos = 0;
        totalCostNanos = 0;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (debugLog)
            TLLogger.debug(LOG_TAG, "onPreviewFrame len " + data.length + " . thread：" + Thread.currentThread());
        if (paused) {
            previewData = null;
        } else {
            previewData = data;
        }
        camera.addCallbackBuffer(data);//让内存可以复用
        synchronized (frameLock) {
            ++cameraDataCount;
            frameLock.notify();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (firstFrame) {
            firstFrameTimeNanos = System.nanoTime();
            firstFrame = false;
            TLLogger.debug(LOG_TAG, "first frame available time cost " + (firstFrameTimeNanos - startTimeNanos) / MiscUtil.NANO_IN_ONE_MILLI_SECOND);
        }
        if (debugLog)
            TLLogger.debug(LOG_TAG, "onFrameAvailable");
        synchronized (frameLock) {
            ++cameraDataCount;
            frameLock.notify();
        }
    }

    /**
     * Runs startCameraPreview on the main looper with the SurfaceTexture carried in msg.obj. Any
     * exception from it goes to onCameraPreviewError instead of propagating.
     */
    static class MainHandler extends Handler {
        static final int MSG_START_PREVIEW = 1;//开始预览
        private WeakReference<TLStreamLiveShowFragment2> fragmentRef;

        MainHandler(TLStreamLiveShowFragment2 fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TLStreamLiveShowFragment2 fragment = fragmentRef.get();
            Exception e = null;
            switch (msg.what) {
                case MSG_START_PREVIEW:
                    TLLogger.debug(LOG_TAG, "HANDLE_CAMERA_START_PREVIEW");
                    try {
                        fragment.startCameraPreview((SurfaceTexture) msg.obj);
                    } catch (Exception ex) {
                        e = ex;
                    }
                    break;
                default:
                    break;
            }
            if (null != e) {
                fragment.onCameraPreviewError(e);
            }
        }
    }

    /**
     * Runs on the item thread and holds the fragment weakly; it returns quietly once the fragment
     * is collected.
     */
    static class CreateItemHandler extends Handler {

        static final int MSG_CREATE_ITEM = 1;
        WeakReference<TLStreamLiveShowFragment2> fragmentRef;

        CreateItemHandler(Looper looper, TLStreamLiveShowFragment2 fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TLStreamLiveShowFragment2 fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CREATE_ITEM:
                    try {
                        // For a real path it reads the whole file, creates the new item, sets its
                        // Android flag and rotation (90 for the front camera, 270 for the back),
                        // then destroys the previous item. The effect slot therefore moves
                        // straight from the old item to the new one. For NO_EFFECT or empty it
                        // only sets the slot to 0.
                        if (!TextUtils.isEmpty(effectFileName)
                                && !effectFileName.equals(NO_EFFECT)) {
                            File file = new File(effectFileName);
                            InputStream is = new FileInputStream(file);
                            // The buffer is sized by available() and filled with a single read
                            // call.
                            byte[] effectData = new byte[is.available()];
                            int len = is.read(effectData);
                            TLLogger.debug("FU", "effect len " + len);
                            is.close();

                            int itemToDestroy = itemHandles[1];
                            effectItemHandle = itemHandles[1] = faceunity.fuCreateItemFromPackage(effectData);
                            faceunity.fuItemSetParam(effectItemHandle, "isAndroid", 1.0);
                            faceunity.fuItemSetParam(effectItemHandle, "rotationAngle", fragment.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT ? 90.0 : 270.0);

                            if (itemToDestroy != 0) {
                                faceunity.fuDestroyItem(itemToDestroy);
                            }
                        } else {
                            effectItemHandle = itemHandles[1] = 0;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        String str = "TLStreamLiveShowF2->CreateItemHandler->handleMessage. error. mEffectFileName:" + effectFileName;
                        TLLogger.log(LOG_TAG, str, 6);
                        CrashReport.postCatchedException(new TLAppException(str, e));
                    }
                    break;
            }
        }
    }

    /**
     * Start time of the previous frame; onDrawFrame sleeps against it to cap drawing at about 15
     * frames per second.
     */
    private long lastDrawTime;

    /**
     * Runs on the GLSurfaceView thread and reads and writes fragment fields directly.
     */
    class GLRenderer
            implements GLSurfaceView.Renderer {

        FullFrameRect fullFrameRect2d;
        FullFrameRect fullFrameRectExt;
        CameraClipFrameRect cameraClipRect;

        /**
         * Wraps cameraTextureId, the external texture the camera preview renders into; it is
         * rebuilt on every camera switch.
         */
        SurfaceTexture       cameraSurfaceTexture;
        int                  cameraTextureId;
        LandmarksPoints      landmarksRenderer;
        /**
         * True from surface creation until a frame gets past the wait loop; while true, the loop
         * requests another render instead of blocking.
         */
        boolean              pendingFirstRender;
        Statistics           statistics;

        /**
         * Last values seen, so a change in the system error is logged only once.
         */
        int                  trackingState   = 0;
        int                  systemErrorCode = 0;
        /**
         * Room for 75 x,y pairs filled by fuGetFaceInfo.
         */
        float[] landmarksArray = new float[75 * 2];

        private boolean recordingActive = false;
        /**
         * Size of the library's NV21 side output and of each PixelBuffer: 640*368*3/2 = 353280
         * bytes.
         */
        int     encodeWidth  = 640;
        int     encodeHeight = 368;

        /**
         * Created in onActivityCreated after nv21Encoder exists, which configure needs here.
         */
        public GLRenderer() {
            nv21Buffer = new byte[encodeWidth * encodeHeight * 3 / 2];

            statistics = new Statistics();
            nv21Encoder.configure(statistics, encodeWidth, encodeHeight);
        }

        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
            String fuVersion = faceunity.fuGetVersion();
            TLLogger.debug(LOG_TAG, "onSurfaceCreated fu version " + fuVersion);

            fullFrameRect2d = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
            fullFrameRectExt = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
            cameraTextureId = fullFrameRectExt.createTextureObject();

            cameraClipRect = new CameraClipFrameRect(0.4f, 0.32000002f);
            landmarksRenderer = new LandmarksPoints();

            pixelBuffers = new ArrayList<>();
            for (int i = 0; i < callbackBufferCount; i++) {
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(encodeWidth * encodeHeight * 3 / 2);
                PixelBuffer pixelBuffer = new PixelBuffer(byteBuffer, -1);
                pixelBuffers.add(pixelBuffer);
            }

            // Creates the SurfaceTexture and asks the main thread to start the preview on it.
            switchCameraSurfaceTexture();

            try {
                faceunity.fuSetMaxFaces(4);
                int size = 0;
                TLLogger.debug(LOG_TAG, "fuSetup v3 len " + size);
                // Creates the beauty item from the asset bundle and stores the handle in both the
                // field and slot 0; an IOException is only printed, leaving the handle unchanged.
                if (beautificationEnabled) {
                    InputStream is = activity.getAssets().open("face_beautification.bundle");
                    byte[] beatificationBytes = new byte[is.available()];
                    size = is.read(beatificationBytes);
                    TLLogger.debug(LOG_TAG, "beautification len " + size);
                    is.close();
                    beautyItemHandle = faceunity.fuCreateItemFromPackage(beatificationBytes);
                    itemHandles[0] = beautyItemHandle;
                }

                if (heartEnabled) {
                    InputStream is = activity.getAssets().open("heart.mp3");
                    byte[] bgmData = new byte[is.available()];
                    size = is.read(bgmData);
                    TLLogger.debug(LOG_TAG, "heart len " + size);
                    is.close();
                    heartItemHandle = faceunity.fuCreateItemFromPackage(bgmData);
                    itemHandles[2] = heartItemHandle;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Makes the wait loop in onDrawFrame re-request renders until camera frames arrive.
            pendingFirstRender = true;
        }

        /**
         * Clears cameraChanging first. When an old texture exists, the library is told the camera
         * changed and the old SurfaceTexture is released. The new one reuses cameraTextureId and
         * goes to MainHandler so startCameraPreview attaches it on the main thread.
         */
        public void switchCameraSurfaceTexture() {
            TLLogger.debug(LOG_TAG, "switchCameraSurfaceTexture");
            cameraChanging = false;
            if (cameraSurfaceTexture != null) {
                faceunity.fuOnCameraChange();
                releaseCameraTexture();
            }

            cameraSurfaceTexture = new SurfaceTexture(cameraTextureId);
            TLLogger.debug(LOG_TAG, "send start camera message");
            handler.sendMessage(handler.obtainMessage(MainHandler.MSG_START_PREVIEW, cameraSurfaceTexture));
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int i, int j) {
            TLLogger.debug(LOG_TAG, "onSurfaceChanged " + i + " " + j);
            GLES20.glViewport(0, 0, i, j);
        }

        /**
         * Reached through queueEvent, so the encoder starts and stops on the GL thread.
         */
        public void setRecording(boolean active) {
            recordingActive = active;
            if (active) {
                startEncoder();
            } else {
                stopEncoder();
            }
        }

        private void startEncoder() {
            nv21Encoder.start();
        }

        private void stopEncoder() {
            // Clears the flag for direct callers too, so the next frame stops filling
            // PixelBuffers.
            recordingActive = false;
            nv21Encoder.requestStop();
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            if (debugLog)
                TLLogger.debug(LOG_TAG, "onDrawFrame Thread:" + Thread.currentThread());
            // Returns without requesting another render; the loop restarts after resume.
            if (paused) {
                return;
            }

            // cap is 1e9/15 = 66,666,666 ns. If only 20 ms passed since the last frame, the GL
            // thread sleeps (66,666,666 - 20,000,000)/1,000,000 = 46 ms.
            long thisTime = System.nanoTime();
            long dtNs = thisTime - lastDrawTime;
            long cap = 1000000000L / 15;
            if (dtNs < cap) {
                try {
                    Thread.sleep((cap - dtNs) / 1000000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            lastDrawTime = System.nanoTime();

            // Handled before the wait loop, so after a camera switch the new preview starts before
            // the renderer waits for its frames.
            if (cameraChanging) {
                switchCameraSurfaceTexture();
            }
            if (debugLog) TLLogger.debug(LOG_TAG, "after switchCameraSurfaceTexture");
            // The count is raised once per preview callback and once per texture frame, and is
            // only reset in openCamera and onReset, so this loop holds the GL thread only after a
            // camera (re)open, until two signals have arrived. Before the first frame has been
            // drawn, or once paused, it re-requests a render and returns instead of blocking on
            // frameLock.
            while (cameraDataCount < 2) {
                if (debugLog)
                    TLLogger.debug(LOG_TAG, "while cameraDataAlreadyCount < 2");
                if (pendingFirstRender || paused) {
                    glSurfaceView.requestRender();
                    return;
                } else {
                    synchronized (frameLock) {
                        try {
                            if (!paused) {
                                frameLock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            pendingFirstRender = false;

            // Every 100 frames the mean frame time since lastFpsTimeNanos is turned into a rate;
            // the average library cost is logged only when dualInputCostLog is on.
            ++fpsFrameCount;
            if (fpsFrameCount == 100) {
                fpsFrameCount = 0;
                long nowTimeNanos = System.nanoTime();
                if (dualInputFpsLog) {
                    TLLogger.debug(LOG_TAG, "dualInput FPS : " + MiscUtil.NANO_IN_ONE_MILLI_SECOND * 1000.f / ((nowTimeNanos - lastFpsTimeNanos) / 100.f));
                }
                lastFpsTimeNanos = nowTimeNanos;
                if (dualInputCostLog) {
                    TLLogger.debug(LOG_TAG, "dualInput cost time avg : " + (totalCostNanos / 100.f / MiscUtil.NANO_IN_ONE_MILLI_SECOND));
                }
                totalCostNanos = 0;
            }

            float[] stMatrix = new float[16];
            if (cameraSurfaceTexture != null) {
                try {
                    // Latches the newest camera frame into cameraTextureId, then adjusts the
                    // matrix for aspect and mirroring.
                    cameraSurfaceTexture.updateTexImage();
                    cameraSurfaceTexture.getTransformMatrix(stMatrix);
                    updateTransformMatrix(stMatrix, mirrorEnabled);
                } catch (Exception e) {//部分机器updateTexImage可能抛出异常
                    e.printStackTrace();
                }
            } else {
                throw new RuntimeException("HOW COULD IT HAPPEN!!! mCameraSurfaceTexture is null!!!");
            }

            // CameraHelper is marked busy while the library tracks at least one face.
            int isTracking = faceunity.fuIsTracking();

            if (isTracking != trackingState) {
                trackingState = isTracking;
            }

            if (debugLog)
                TLLogger.debug(LOG_TAG, "isTracking " + isTracking);
            CameraHelper.getInstance().setBusy(isTracking > 0);

            int systemError = faceunity.fuGetSystemError();
            if (systemError != systemErrorCode) {
                systemErrorCode = systemError;
                TLLogger.debug(LOG_TAG, "system error " + systemError + " " + faceunity.fuGetSystemErrorString(systemError));
            }
            // The load is posted to the item thread rather than done here.
            if (effectChanged) {
                // Cleared before posting so a later change can post again; the item thread does
                // the load.
                effectChanged = false;
                cameraHandler.sendEmptyMessage(CreateItemHandler.MSG_CREATE_ITEM);
            }

            // All beauty parameters are pushed on every frame, so a field change from any thread
            // reaches the item on the next frame. Blur is scaled by 6, so 0.7 becomes 4.2.
            faceunity.fuItemSetParam(beautyItemHandle, "color_level", colorLevel);
            faceunity.fuItemSetParam(beautyItemHandle, "blur_level", blurLevel * 6);
            faceunity.fuItemSetParam(beautyItemHandle, "filter_name", filterName);
            faceunity.fuItemSetParam(beautyItemHandle, "cheek_thinning", cheekThinning);
            faceunity.fuItemSetParam(beautyItemHandle, "eye_enlarging", eyeEnlarging);
            faceunity.fuItemSetParam(beautyItemHandle, "face_shape", faceShape);
            faceunity.fuItemSetParam(beautyItemHandle, "face_shape_level", faceShapeLevel);
            faceunity.fuItemSetParam(beautyItemHandle, "red_level", redLevel);

            faceunity.fuItemSetParam(beautyItemHandle,"filter_level", filterLevel);
            faceunity.fuItemSetParam(beautyItemHandle,"skin_detect", skinDetect);
            faceunity.fuItemSetParam(beautyItemHandle,"heavy_blur", heavyBlur);
            faceunity.fuItemSetParam(beautyItemHandle,"eye_bright", eyeBright);
            faceunity.fuItemSetParam(beautyItemHandle,"tooth_whiten", toothWhiten);
            faceunity.fuItemSetParam(beautyItemHandle,"intensity_chin", chinIntensity);
            faceunity.fuItemSetParam(beautyItemHandle,"intensity_forehead", foreheadIntensity);
            faceunity.fuItemSetParam(beautyItemHandle,"intensity_nose", noseIntensity);
            faceunity.fuItemSetParam(beautyItemHandle,"intensity_mouth", mouthIntensity);

            // No frame is stored yet, or a pause or reset cleared it: skip processing and ask for
            // another render.
            if (previewData == null || previewData.length == 0) {
                TLLogger.debug(LOG_TAG, "camera nv21 bytes null");
                glSurfaceView.requestRender();
                glSurfaceView.requestRender();
                return;
            }

            // Allocated once from the first frame's length and then overwritten in place on each
            // frame.
            if (previewDataCopy == null) {
                previewDataCopy = new byte[previewData.length];
            }
            System.arraycopy(previewData, 0, previewDataCopy, 0, previewData.length);

            //双输入接口，后置摄像头额外加上 32 标志
            int flags = 3;
            // For the back camera this gives 3 | 32 = 35.
            if (cameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                flags |= 32;
            }

            // Only in landmark mode is the effect item given a rotation mode: 1 for the front
            // camera, 3 for the back.
            if (landmarksEnabled) {
                faceunity.fuItemSetParam(effectItemHandle, "default_rotation_mode", cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1.0 : 3.0);
            }

            long start = System.nanoTime();
            TLLogger.debug(LOG_TAG, "onDrawFrame: flags:" + flags);
            // frameCounter is post-incremented so each call gets a new frame number; the time
            // spent is added to totalCostNanos for the cost log.
            int tex = faceunity.fuDualInputToTexture(previewDataCopy, cameraTextureId, flags, previewWidth, previewHeight, frameCounter++, itemHandles, encodeWidth, encodeHeight, nv21Buffer);//传入nv21Buffer，返回fbo绑定的Tex
            long end = System.nanoTime();
            totalCostNanos += (end - start);

            // Draws the processed texture with the transform adjusted by updateTransformMatrix.
            if (fullFrameRect2d != null) {
                fullFrameRect2d.drawFrame(tex, stMatrix);
            } else {
                throw new RuntimeException("HOW COULD IT HAPPEN!!! mFullScreenFUDisplay is null!!!");
            }

            if (landmarksEnabled) {
                cameraClipRect.drawFrame(cameraTextureId, stMatrix);
                faceunity.fuGetFaceInfo(0, "landmarks", landmarksArray);
                landmarksRenderer.refresh(landmarksArray, previewWidth, previewHeight, 0.1f, 0.8f, cameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT);
                landmarksRenderer.draw();
            }

            // Encodes only while recording, not paused, and with a free buffer; otherwise the
            // frame is left out of the stream.
            if (recordingActive && !paused && nv21Encoder != null && previewDataCopy != null) {
                PixelBuffer pixelBuffer = findFreePixelBuffer();
                if (pixelBuffer != null) {
                    long readerStartTime = System.currentTimeMillis();
                    // released carries the mirror flag, and quality is set to 90 for the front
                    // camera and 270 for the back, the same values the effect item gets as
                    // rotationAngle.
                    pixelBuffer.released = mirrorEnabled;
                    if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        pixelBuffer.quality = 90;
                    } else {
                        pixelBuffer.quality = 270;
                    }
                    // After filling, the buffer is rewound to 0 and marked pending so
                    // findFreePixelBuffer skips it; the reader time is then recorded.
                    pixelBuffer.buffer.put(nv21Buffer);
                    pixelBuffer.buffer.position(0);
                    pixelBuffer.pending = true;
                    long readerEndTime = System.currentTimeMillis();
                    statistics.addReaderTime(readerEndTime - readerStartTime);
                    nv21Encoder.enqueue(pixelBuffer);
                }
            }

            // Status 2 starts file recording on this GL context, using the SurfaceTexture
            // timestamp and a file name ending in _camera.mp4. Height is passed before width, and
            // the UI thread shows a toast with the path.
            if (movieEncoder != null && movieEncoder.checkRecordingStatus(2)) {
                recordedFilePath = MiscUtil.createFileName() + "_camera" + ".mp4";
                File file = new File(recordedFilePath);
                movieEncoder.startRecording(new TextureMovieEncoder.EncoderConfig(file, previewHeight, previewWidth,
                        3000000, EGL14.eglGetCurrentContext(), cameraSurfaceTexture.getTimestamp()));
                movieEncoder.setOnEncoderStatusUpdateListener(new TextureMovieEncoder.OnEncoderStatusUpdateListener() {
                    @Override
                    public void onStartSuccess() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TLLogger.debug(LOG_TAG, "start encoder success");
                            }
                        });
                    }

                    @Override
                    public void onStopSuccess() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TLLogger.debug(LOG_TAG, "stop encoder success");
                            }
                        });
                    }
                });
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "video file saved to " + recordedFilePath, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Status 1 feeds the processed texture and the current transform to the file encoder
            // on each frame.
            if (movieEncoder != null && movieEncoder.checkRecordingStatus(1)) {
                movieEncoder.setTextureId(fullFrameRect2d, tex, stMatrix);
                movieEncoder.frameAvailable(cameraSurfaceTexture);
            }

            // Requests the next frame, keeping the render loop running while not paused.
            if (!paused) {
                glSurfaceView.requestRender();
            }
        }

        /**
         * Scales the texture about its centre to match the encode aspect 640/368 ≈ 1.739. A
         * 1280x720 preview (≈1.778) sets scaleX = 720*1.739/1280 ≈ 0.978. A 640x480 preview
         * (≈1.333) sets scaleY = 640/1.739/480 ≈ 0.767. Mirroring negates scaleX.
         */
        void updateTransformMatrix(float[] rotatedMatrix, boolean mirrored) {
            float originAspect = (float) encodeWidth / (float) encodeHeight;
            float targetAspect = (float) previewWidth / (float) previewHeight;

            float scaleX = mirrored ? -1f : 1f;
            float scaleY = 1f;
            if (originAspect > targetAspect) {
                scaleY = previewWidth / originAspect / previewHeight * 1.0f;
            } else {//当宽高比小于等于相机数据宽高比
                scaleX = scaleX * (previewHeight * originAspect / previewWidth);
            }

            Matrix.translateM(rotatedMatrix, 0, 0.5f, 0.5f, 0.f);
            Matrix.scaleM(rotatedMatrix, 0, scaleX, scaleY, 1.0f);//以[0.5,0.5]为中心缩放
            Matrix.translateM(rotatedMatrix, 0, -0.5f, -0.5f, 0.f);
        }

        /**
         * Called from onPause's GL task. If file recording is active, toggleMode runs on the UI
         * thread; both full-frame programs are released and nulled.
         */
        public void release() {
            trackingState = 0;
            if (movieEncoder != null && movieEncoder.checkRecordingStatus(1)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toggleMode();
                    }
                });
            }

            if (fullFrameRect2d != null) {
                fullFrameRect2d.release(false);
                fullFrameRect2d = null;
            }
            if (fullFrameRectExt != null) {
                fullFrameRectExt.release(false);
                fullFrameRectExt = null;
            }
        }

        /**
         * Also run from switchCameraSurfaceTexture before a new texture replaces the old one.
         */
        public void releaseCameraTexture() {
            if (cameraSurfaceTexture != null) {
                cameraSurfaceTexture.release();
                cameraSurfaceTexture = null;
            }
        }
    }

    /**
     * Runs on the main thread from MainHandler. camera is used without a null check, so a failed
     * open throws here and ends in onCameraPreviewError. Three buffers of width*height*3/2 bytes
     * each (1,382,400 for 1280x720) are queued for callbacks, then TLStreamLiveShowNotifyEvent is
     * posted once the preview starts.
     */
    private void startCameraPreview(SurfaceTexture cameraSurfaceTexture) throws Exception {
        TLLogger.debug(LOG_TAG, "handleCameraStartPreview");

        if (previewCallbackBuffers == null) {
            TLLogger.debug(LOG_TAG, "allocate preview callback buffer");
            previewCallbackBuffers = new byte[callbackBufferCount][this.previewWidth * this.previewHeight * 3 / 2];
        }
        camera.setPreviewCallbackWithBuffer(this);
        for (int i = 0; i < callbackBufferCount; i++) {
            camera.addCallbackBuffer(previewCallbackBuffers[i]);
        }

        try {
            camera.setPreviewTexture(cameraSurfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
        cameraSurfaceTexture.setOnFrameAvailableListener(this);
        camera.startPreview();

        EventBus.getDefault().post(new TLStreamLiveShowNotifyEvent());
    }

    /**
     * Also read from the item thread to pick the effect's rotation angle.
     */
    public int getCameraFacing() {
        return cameraFacing;
    }

    /**
     * Logs at level 6 and sends an analytics event with the message, device brand and model.
     */
    private void onCameraPreviewError(Exception e) {
        TLLogger.logWithThrowable(LOG_TAG, "cameraPreviewException:", 6, e);
        if (e != null) {
            TLLogger.debug(LOG_TAG, "MSG_SET_SURFACE_TEXTURE start preview exceptions: " + e.toString());
            e.printStackTrace();
            MobAgentTools.getInstance().sendEventWithParam(getContext(), "Exception", "Exception_Type", e.getMessage() + "  " + Build.BRAND + " " + Build.MODEL);
        }
    }

    /**
     * Always resets cameraDataCount, even when a camera is already open and the method returns
     * early. It opens the first camera whose facing matches; an exception stops the search with
     * camera null. A failure shows a toast and returns before any parameters are set.
     */
    private void openCamera(int cameraType, int width, int height) {
        TLLogger.debug(LOG_TAG, "openCamera");

        cameraDataCount = 0;
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        int cameraId = 0;
        for (int i = 0; i < numCameras; i++) {
            try {
                Camera.getCameraInfo(i, info);
                int facing = info.facing;
                if (facing == cameraType) {
                    cameraId = i;
                    camera = Camera.open(i);
                    cameraFacing = cameraType;
                    break;
                }
            } catch (Exception e) {
                camera = null;
                String str = "TLStreamLiveShowF2openCamera: error. cameraId：" + cameraId + " cameraType:" + cameraType;
                TLLogger.logWithThrowable(LOG_TAG, str, 6, e);
                CrashReport.postCatchedException(new TLAppException(str, e));
                break;
            }
        }
        if (camera == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, "Open Camera Failed! Make sure it is not locked!", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // Orientation, continuous video focus when supported, fps range closest to 20 and preview
        // size closest to the request are set in one setParameters call, then CameraHelper is
        // given the camera, id and facing.
        CameraUtils.setCameraDisplayOrientation(activity, cameraId, camera);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        int[] fpsRange = CameraUtils.closetFramerate(parameters, 20f);
        TLLogger.debug(LOG_TAG, "closet framerate min " + fpsRange[0] + " max " + fpsRange[1]);
        if (parameters != null) {
            parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        }
        CameraUtils.choosePreviewSize(parameters, width, height);

        camera.setParameters(parameters);
        CameraHelper.getInstance().setCamera(camera);
        CameraHelper.getInstance().setCameraId(cameraId);
        CameraHelper.getInstance().setCameraType(cameraFacing);

    }

    private void releaseCamera() {
        TLLogger.debug(LOG_TAG, "release camera");

        // CameraHelper is cleared before the camera is stopped, detached from its texture and
        // callback, and released.
        CameraHelper.getInstance().release();
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewTexture(null);
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLevelChanged(float level) {
        TLCommonVariables.getInstance().putFloat("blur_level_new", level);
        blurLevel = level;
    }

    @Override
    public void onPositionChanged(int position, int max) {
        TLCommonVariables.getInstance().putInt("cheek_thinning", position);
        cheekThinning = position * 1.0f / max;
    }

    @Override
    public void onRangeChanged(int position, int max) {
        TLCommonVariables.getInstance().putInt("color_level", position);
        colorLevel = position * 1.0f / max;
    }

    /**
     * 特效
     */
    @Override
    public void onNameChanged(String path) {
        // An empty path means NO_EFFECT, and the current path is ignored. Any queued load is
        // removed; the GL thread posts a fresh one on its next frame because of effectChanged.
        if (TextUtils.isEmpty(path)) {
            path = NO_EFFECT;
        }
        if (path.equals(effectFileName)) {
            return;
        }
        cameraHandler.removeMessages(CreateItemHandler.MSG_CREATE_ITEM);
        effectFileName = path;
        effectChanged = true;
    }

    @Override
    public void onSizeChanged(int position, int max) {
        // Same ratio scheme, saved under eye_enlarging.
        TLCommonVariables.getInstance().putInt("eye_enlarging", position);
        eyeEnlarging = position * 1.0f / max;
    }

    @Override
    public void onPathChanged(String path) {
        // Pushed as filter_name on the next frame.
        filterName = path;
    }

    @Override
    protected void onOffsetChanged(int position, int max) {
        // Not saved; onRedLevelChanged writes the same field with a float value.
        redLevel = position * 1.0f / max;
    }

    @Override
    public void onBeautyClosed() {
        if (getCameraFacing() != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            T.showMessage(activity, getString(R.string.mirror_unsupport));
            return;
        }
        mirrorEnabled = !mirrorEnabled;
    }


    @Override
    public void onReset() {
        TLLogger.debug(LOG_TAG, "onCameraChange");
        synchronized (frameLock) {
            cameraChanging = true;
            cameraDataCount = 0;
            releaseCamera();
            previewData = null;
            frameCounter = 0;
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                openCamera(Camera.CameraInfo.CAMERA_FACING_BACK, previewWidth, previewHeight);
            } else {
                openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, previewWidth, previewHeight);
            }
            if (camera != null) {
                try {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    previewWidth = size.width;
                    previewHeight = size.height;
                } catch (Exception e) {
                }
            }
        }

        //若打开失败，则不发送事件
        if (camera == null) {
            return;
        }

        EventBus.getDefault().post(new TLCameraChangedEvent(cameraFacing));
    }

    @Override
    protected void onStartRecording() {
        MiscUtil.Logger("TLStreamLiveShowF2", "start recording", false);
        movieEncoder = new TextureMovieEncoder();
    }

    @Override
    protected void onStopRecording() {
        if (movieEncoder != null && movieEncoder.checkRecordingStatus(1)) {
            MiscUtil.Logger("TLStreamLiveShowF2", "stop recording", false);
            movieEncoder.stopRecording();
        }
    }

    @Override
    protected void onProgressChanged(final int progress, final int max) {
        faceShapeLevel = progress * 1.0f / max;
    }

    @Override
    protected void onIndexChanged(final int index) {
        faceShape = index;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (audioEncodeActive) {
            audioEncodeActive = false;
            if (audioRecorder != null) {
                audioRecorder.stopRecording();
            }
            if (nv21Encoder != null) {
                nv21Encoder.requestStop();
            }
        }
        BeautyManager.getInstance().clearCallback();
        BeautyManager.getInstance().resetFilter();
        BeautyManager.getInstance().clearSticker();
        stopTimer();
        EventBus.getDefault().unregister(this);
        effectFileName = NO_EFFECT;
        if (mCreateItemThread != null) {
            mCreateItemThread.quit();
            mCreateItemThread = null;
        }

        cameraHandler = null;
    }

    @Override
    public void onSmoothChanged(float v) {
        filterLevel = v;
    }

    @Override
    public void onSkinDetectChanged(float v) {
        skinDetect = v;
    }

    @Override
    public void onHeavyBlurChanged(float v) {
        heavyBlur = v;
    }

    @Override
    public void onRedLevelChanged(float v) {
        redLevel = v;
    }

    @Override
    public void onEyeBrightChanged(float v) {
        eyeBright = v;
    }

    @Override
    public void onToothWhitenChanged(float v) {
        toothWhiten = v;
    }

    @Override
    public void onFaceShapeChanged(float v) {
        faceShape = v;
    }

    @Override
    public void onChinIntensityChanged(float v) {
        chinIntensity = v;
    }

    @Override
    public void onForeheadIntensityChanged(float v) {
        foreheadIntensity = v;
    }

    @Override
    public void onNoseIntensityChanged(float v) {
        noseIntensity = v;
    }

    @Override
    public void onMouthIntensityChanged(float v) {
        mouthIntensity = v;
    }
}
