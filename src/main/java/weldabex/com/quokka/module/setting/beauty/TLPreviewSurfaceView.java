/*
 * Shows a live camera preview with beauty and sticker effects, processed and drawn on the GL
 * thread each frame. openCamera opens the first front-facing camera and configures it. Once the GL
 * surface exists, the renderer creates a camera SurfaceTexture and posts it to a main-thread
 * handler, which starts the preview with three reusable YUV callback buffers. Each drawn frame
 * waits for camera data signalled under frameLock, caps itself near 15 fps, pushes the current
 * beauty parameters to the faceunity beauty item, runs the newest frame through the library into a
 * texture and draws it full screen. BeautyManager callbacks update those parameters, and a
 * background thread loads the sticker package named by effectFileName. destroy tears down the
 * camera, the GL objects, the native items and that thread.
 */
package weldabex.com.quokka.module.setting.beauty;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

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
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.exception.TLAppException;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.module.stream.BeautyManager;
import weldabex.com.quokka.module.stream.show.CameraHelper;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowNotifyEvent;
import weldabex.com.quokka.module.stream.show.push.PixelBuffer;
import weldabex.com.quokka.module.stream.show.push.Statistics;

/**
 * Acts as its own frame listener, preview callback and beauty callback. Rendering is on demand,
 * and each drawn frame requests the next, so the loop runs until a frame returns without asking.
 */
public class TLPreviewSurfaceView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback, BeautyManager.IBeautyCallback {
    private static final String TAG = "TLPreviewSurfaceView";
    static int beautyItem = 0;
    static int effectItem = 0;
    static int heartItem = 0;
    /**
     * Static, so every instance shares it: slot 0 holds the beauty item, 1 the sticker and 2 the
     * heart. The initializer copies the zeros at class load, so any code that changes a handle
     * writes both the field and its slot.
     */
    static int[] itemHandles = {beautyItem, effectItem, heartItem};
    /**
     * Path of the sticker package the loader thread reads. An empty name or "none" clears slot 1
     * instead. destroy resets it to "none".
     */
    static String effectFileName = "none";
    boolean debugLog = false;
    protected Handler mainHandler;
    TextureMovieEncoder movieEncoder;
    private boolean cameraOpened;
    /**
     * Bumped by both the texture listener and the preview callback, and reset to 0 by openCamera.
     * onDrawFrame will not process a frame until it reaches 2.
     */
    int cameraDataCount = 0;
    /**
     * Pairs the notify in the two frame callbacks with the wait in onDrawFrame.
     */
    final Object frameLock = new Object();
    /**
     * When true, the next onDrawFrame rebuilds the camera SurfaceTexture and restarts the preview.
     * switchCameraSurfaceTexture clears it.
     */
    boolean cameraSwitchPending = true;
    /**
     * Set first by destroy, so onDrawFrame stops drawing and requesting frames and onPreviewFrame
     * stops publishing data.
     */
    boolean released = false;
    /**
     * Requested preview size. It sizes each camera callback buffer (1280 × 720 × 3 / 2 = 1,382,400
     * bytes) and is passed to the native processing call and the landmark drawer.
     */
    int previewWidth = 1280;
    int previewHeight = 720;
    Camera camera;
    /**
     * latestFrame points at the camera buffer delivered last, and frameCopy is the snapshot the GL
     * thread processes. outputBuffer is allocated by the renderer for its 640 × 368 output size
     * and handed to the native call.
     */
    byte[] latestFrame;
    byte[] frameCopy;
    byte[] outputBuffer;
    private boolean flipHorizontal;
    private GLRenderer renderer;
    Handler createItemHandler;
    HandlerThread handlerThread;
    /**
     * When true, the next processed frame asks the loader thread to load effectFileName. The flag
     * is cleared as the request is sent, and destroy sets it again.
     */
    boolean needLoadEffect = false;
    /**
     * Passed to the native call and incremented once per processed frame. destroy resets it to 0.
     */
    int frameId = 0;
    /**
     * Checked only in onSurfaceCreated, to decide whether the beauty bundle is loaded into slot 0.
     */
    boolean beautificationEnabled = true;
    /**
     * 心形道具是否开启
     */
    boolean heartEnabled = false;
    /**
     * Statistics state: every 100 drawn frames, onDrawFrame logs the rate and the average native
     * processing time when these flags allow, then clears totalProcessNanos.
     */
    boolean dualInputFpsLog = true;
    boolean costTimeLog = false;
    long lastFpsTime = 0;
    int frameCounter = 0;
    long totalProcessNanos = 0;
    /**
     * Filled with three direct buffers in onSurfaceCreated and null until then.
     */
    List<PixelBuffer> pixelBuffers;
    /**
     * PixelBuffer 的数量
     */
    final int bufferCount = 3;
    /**
     * 相机预览数据缓存的数量
     */
    private static final int CAMERA_BUFFER_COUNT = 3;
    /**
     * 下巴、额头的默认强度
     */
    private static final float DEFAULT_INTENSITY = 0.3f;
    /**
     * 默认脸型
     */
    private static final float DEFAULT_FACE_SHAPE = 3.0f;
    /**
     * 美肤-默认红润程度
     */
    private static final float DEFAULT_RED_LEVEL = 0.45f;
    private static final int DEFAULT_BUFFER_COUNT = 3;
    /**
     * 美肤-默认磨皮程度
     */
    private static final float DEFAULT_BLUR_LEVEL = 0.35f;
    /**
     * 标准脸型-默认程度
     */
    private static final float DEFAULT_FACE_SHAPE_LEVEL = 0.2f;
    /**
     * 鼻子-默认大小
     */
    private static final float DEFAULT_NOSE_INTENSITY = 0.5f;
    /**
     * File name meaning no sticker. The loader treats it the same as an empty name.
     */
    public static final String NO_EFFECT = "none";
    private static final String DEFAULT_FILTER = EffectAndFilterSelectAdapter.FILTERS_NAME[0];
    /**
     * 美肤-颜色等级，由保存的进度值换算
     */
    float colorLevel = (float) TLCommonVariables.getInstance().getInt("color_level_preview", 0) / 100;
    /**
     * 美肤-磨皮等级，取自保存的值
     */
    float blurLevel = TLCommonVariables.getInstance().getFloat("blur_level_preview", 0F);
    /**
     * 脸型-瘦脸，由保存的进度值换算
     */
    float cheekThinning = (float) TLCommonVariables.getInstance().getInt("cheek_thinning_preview", 0) / 100;
    /**
     * 脸型-大眼，由保存的进度值换算
     */
    float eyeEnlarging = (float) TLCommonVariables.getInstance().getInt("eye_enlarging_preview", 0) / 100;
    /**
     * 美肤-红润程度
     */
    float redLevel = DEFAULT_RED_LEVEL;
    /**
     * 标准脸型
     */
    float faceShape = DEFAULT_FACE_SHAPE;
    /** 标准脸型-程度 */
    float faceShapeLevel = DEFAULT_FACE_SHAPE_LEVEL;
    /**
     * Sent to the beauty item as filter_name on every drawn frame.
     */
    String filterName = DEFAULT_FILTER;
    /**
     * 使用前置摄像头 或者 后置摄像头[Camera.CameraInfo.CAMERA_FACING_FRONT,Camera.CameraInfo.CAMERA_FACING_BACK]
     */
    int cameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Copied from cameraType only when onDrawFrame sleeps to hold its frame rate.
     */
    int renderCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * When true, each frame also sets the sticker's default_rotation_mode and draws the raw camera
     * clip plus face landmarks.
     */
    boolean trackLandmarks = false;

    /**
     * 滤镜程度，默认值1.0
     */
    private volatile float filterLevel = 1;
    /** 美肤-均匀磨皮，默认值1.0 */
    private volatile float skinDetect = 1;
    /** 美肤-精细磨皮，默认值0.0 */
    private volatile float heavyBlur = 0;
    /** 美肤-亮眼，默认值0.0 */
    private volatile float eyeBright = 0;
    /** 美肤-美牙，默认值0.0 */
    private volatile float toothWhiten = 0;
    /** 下巴，默认值0.3 */
    private volatile float intensityChin = DEFAULT_INTENSITY;
    /** 额头，默认值0.3 */
    private volatile float intensityForehead = DEFAULT_INTENSITY;
    /** 鼻子-大小，默认值0.5 */
    private volatile float intensityNose = DEFAULT_NOSE_INTENSITY;
    /** 嘴巴，默认值0.4 */
    private volatile float intensityMouth = 0.4f;

    /**
     * Cast to Activity for runOnUiThread, display orientation and toasts, so the view must be
     * built with an Activity context.
     */
    Context context;

    public TLPreviewSurfaceView(Context context) {
        super(context);
        this.context = context;
        setup();
    }
    public TLPreviewSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup();
    }

    /**
     * Registers for the "preview" BeautyManager callbacks and installs the renderer in on-demand
     * mode. The GL version must be set before setRenderer, and the render mode after it. The main
     * handler binds to the constructing thread's looper, and the loader thread is started here for
     * sticker loading.
     */
    private void setup() {
        BeautyManager.getInstance("preview").setCallback(this);

        renderer = new GLRenderer();
        setEGLContextClientVersion(DeviceUtils.getGlEsVersion());
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        mainHandler = new MainHandler(this);
        handlerThread = new HandlerThread("CreateItemThread");
        handlerThread.start();
        createItemHandler = new CreateItemHandler(handlerThread.getLooper(),this);
    }
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (frameLock) {
            cameraDataCount++;
            frameLock.notify();
        }
    }
    /**
     * Teardown order matters: released goes first so the GL thread and the preview callback stop
     * using state. Then the camera is closed, the GL objects and camera texture are freed, the
     * native items are destroyed and device loss is reported. The static handles and
     * effectFileName are reset because they outlive this instance, and the loader thread's looper
     * is quit.
     */
    public void destroy() {
        released = true;

        releaseCamera();
        renderer.setDrawEnabled(false);
        renderer.releaseRenderResources();
        renderer.releaseCameraTexture();

        itemHandles[1] = effectItem = 0;
        itemHandles[0] = beautyItem = 0;
        faceunity.fuDestroyAllItems();
        needLoadEffect = true;
        faceunity.fuOnDeviceLost();
        frameId = 0;
        if (cameraOpened) {
            cameraOpened = false;
        }

        BeautyManager.getInstance("preview").clearCallback();
        BeautyManager.getInstance("preview").resetFilter();
        BeautyManager.getInstance("preview").clearSticker();

        effectFileName = "none";

        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }

        createItemHandler = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (released) {
            latestFrame = null;
        } else {
            latestFrame = data;
        }
        camera.addCallbackBuffer(data);
        synchronized (frameLock) {
            cameraDataCount++;
            frameLock.notify();
        }
    }

    /**
     * Runs on the main handler's thread with the SurfaceTexture posted by
     * switchCameraSurfaceTexture. It needs openCamera to have set camera; with a null camera it
     * throws, and the handler routes that to onPreviewError. The buffers are allocated once and
     * reused across restarts.
     */
    private void startPreview(SurfaceTexture surfaceTexture) throws Exception {
        TLLogger.debug(TAG,"handleCameraStartPreview");

        if (previewBuffers == null) {
            TLLogger.debug(TAG,"allocate preview callback buffer");
            previewBuffers = new byte[CAMERA_BUFFER_COUNT][];
            for (int index = 0; index < CAMERA_BUFFER_COUNT; ++index) {
                previewBuffers[index] = new byte[previewWidth * previewHeight * 3 / 2];
            }
        }
        // With buffered callbacks, frames arrive only while a queued buffer is free, so all three
        // are queued before the preview starts.
        camera.setPreviewCallbackWithBuffer(this);
        for (int i = 0; i < CAMERA_BUFFER_COUNT; i++) {
            camera.addCallbackBuffer(previewBuffers[i]);
        }
        try {
            // An IOException here is only printed, and the preview is still started.
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
        surfaceTexture.setOnFrameAvailableListener(TLPreviewSurfaceView.this);
        camera.startPreview();
        // Tells EventBus subscribers that the preview was started.
        EventBus.getDefault().post(new TLStreamLiveShowNotifyEvent());

    }
    private void onPreviewError(Exception e) {
        TLLogger.logWithThrowable(TAG, "cameraPreviewException:", Log.ERROR, e);
        if (e != null) {
            TLLogger.debug(TAG,"MSG_SET_SURFACE_TEXTURE start preview exceptions: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the view. The weak reference keeps a
     * queued start message from holding the view alive.
     */
    static class MainHandler extends Handler {

        static final int MSG_START_PREVIEW = 1;
        private WeakReference<TLPreviewSurfaceView> viewRef;

        MainHandler(TLPreviewSurfaceView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            int what = inputMessage.what;
            Exception cameraPreviewException = null;
            TLPreviewSurfaceView view = viewRef.get();

            if (what == MSG_START_PREVIEW) {
                TLLogger.debug(TAG, "HANDLE_CAMERA_START_PREVIEW");
                try {
                    view.startPreview((SurfaceTexture) inputMessage.obj);
                } catch (Exception cameraPreviewException1) {
                    cameraPreviewException = cameraPreviewException1;
                }
            }
            if (cameraPreviewException != null) {
                view.onPreviewError(cameraPreviewException);
            }
        }
    }

    @Override
    public void onLevelChanged(float progress) {
        TLCommonVariables.getInstance().putFloat("blur_level_preview", progress);

        this.blurLevel = progress;
    }

    @Override
    public void onRangeChanged(int rangeStart, int rangeEnd) {
        colorLevel = 1.0F * rangeStart / rangeEnd;

        TLCommonVariables.getInstance().putInt("color_level_preview", rangeStart);
    }

    @Override
    public void onPositionChanged(int position, int rangeEnd) {
        TLCommonVariables.getInstance().putInt("cheek_thinning_preview", position);

        cheekThinning = 1.0F * position / rangeEnd;
    }

    @Override
    public void onSizeChanged(int position, int rangeEnd) {
        TLCommonVariables.getInstance().putInt("eye_enlarging_preview", position);

        eyeEnlarging = 1.0F * position / rangeEnd;
    }

    @Override
    public void onBeautyClosed() {

    }

    @Override
    public void onNameChanged(String filterName) {

    }

    @Override
    public void onPathChanged(String filterPath) {

    }

    /**
     * These setters only store the value. onDrawFrame pushes every one to the beauty item, so a
     * change shows on the next drawn frame. This one feeds filter_level.
     */
    @Override
    public void onSmoothChanged(float currentValue) {
        filterLevel = currentValue;
    }

    @Override
    public void onSkinDetectChanged(float currentValue) {
        this.skinDetect = currentValue;
    }

    @Override
    public void onHeavyBlurChanged(float currentValue) {
        this.heavyBlur = currentValue;
    }

    @Override
    public void onRedLevelChanged(float currentValue) {
        redLevel = currentValue;
    }

    @Override
    public void onEyeBrightChanged(float currentValue) {
        this.eyeBright = currentValue;
    }

    @Override
    public void onToothWhitenChanged(float currentValue) {
        this.toothWhiten = currentValue;
    }

    @Override
    public void onFaceShapeChanged(float currentValue) {
        faceShape = currentValue;
    }

    @Override
    public void onChinIntensityChanged(float currentValue) {
        this.intensityChin = currentValue;
    }

    @Override
    public void onForeheadIntensityChanged(float currentValue) {
        this.intensityForehead = currentValue;
    }

    @Override
    public void onNoseIntensityChanged(float currentValue) {
        this.intensityNose = currentValue;
    }

    @Override
    public void onMouthIntensityChanged(float currentValue) {
        this.intensityMouth = currentValue;
    }

    @Override
    public void onReset() {

    }

    /**
     * Runs on CreateItemThread, so reading the package file and creating the item stay off both
     * the GL and UI threads.
     */
    static class CreateItemHandler extends Handler {

        static final int MSG_CREATE_ITEM = 1;
        WeakReference<TLPreviewSurfaceView> viewRef;

        CreateItemHandler(Looper looper,TLPreviewSurfaceView view) {
            super(looper);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            TLPreviewSurfaceView view = viewRef.get();
            if(view == null) {
                return;
            }
            super.handleMessage(inputMessage);

            int what = inputMessage.what;
            if (what == MSG_CREATE_ITEM) {
                try {
                    // An empty name or "none" just sets slot 1 to 0.
                    if (!TextUtils.isEmpty(effectFileName) && !effectFileName.equals(NO_EFFECT)) {
                        InputStream is = new FileInputStream(new File(effectFileName));
                        // available() serves as the file size, and a single read fills the array.
                        // The logged length shows how many bytes that read returned.
                        byte[] itemData = new byte[is.available()];
                        int len = is.read(itemData);
                        TLLogger.debug("FU", "effect len " + len);
                        is.close();
                        // The new item is created and placed in slot 1 before the old one is
                        // destroyed, so the slot never holds a destroyed handle. Its rotation is
                        // 90 for the front camera and 270 otherwise.
                        int oldEffectItem = itemHandles[1];
                        itemHandles[1] = effectItem = faceunity.fuCreateItemFromPackage(itemData);
                        faceunity.fuItemSetParam(effectItem, "isAndroid", 1.0);
                        faceunity.fuItemSetParam(effectItem, "rotationAngle", (double) (view.getCurrentCameraType() == Camera.CameraInfo.CAMERA_FACING_FRONT ? 90
                                : 270));
                        if (oldEffectItem != 0) {
                            faceunity.fuDestroyItem(oldEffectItem);
                        }
                    } else {
                        itemHandles[1] = effectItem = 0;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e ) {
                    String errorMsg = "TLPreviewSurfaceView->CreateItemHandler->handleMessage. error. mEffectFileName:" + effectFileName;
                    TLLogger.log(TAG, errorMsg, Log.ERROR);
                    CrashReport.postCatchedException(new TLAppException(errorMsg, e));
                }
            }
        }
    }

    /**
     * Returns the first PixelBuffer not marked pending, or null when all three are pending.
     * pixelBuffers is created in onSurfaceCreated, so this must not run before the surface exists.
     */
    PixelBuffer getNextPBO() {
        for (PixelBuffer pixelBuffer : pixelBuffers) {
            if (!pixelBuffer.pending) {
                return pixelBuffer;
            }
        }
        return null;
    }

    /**
     * Its callbacks run on the GLSurfaceView render thread, which owns the textures and programs
     * created here.
     */
    class GLRenderer implements Renderer {

        FullFrameRect fullScreenDisplay;
        FullFrameRect fullFrameRectExt;
        int cameraTextureId;
        SurfaceTexture cameraSurfaceTexture;
        boolean cameraNeedsRestart;
        CameraClipFrameRect cameraClipRect;
        LandmarksPoints landmarksDrawer;
        long lastFrameNanos;
        /**
         * Last seen tracking result and system error code, kept so onDrawFrame can act only on
         * changes.
         */
        int trackingState = 0;
        int systemError = 0;
        float[] landmarksBuffer = new float[150];
        private boolean drawEnabled = false;
        /**
         * Size of the processed output: 640 × 368 × 3 / 2 = 353,280 bytes, for outputBuffer and
         * for each PixelBuffer.
         */
        int bufferWidth = 640;
        int bufferHeight = 368;
        Statistics statistics;

        public GLRenderer() {
            outputBuffer = new byte[bufferWidth * bufferHeight * 3 / 2];
            statistics = new Statistics();
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            TLLogger.debug(TAG,"onSurfaceCreated fu version " + faceunity.fuGetVersion());
            fullScreenDisplay = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
            fullFrameRectExt = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
            cameraTextureId = fullFrameRectExt.createTextureObject();
            cameraClipRect = new CameraClipFrameRect(0.4f, 0.32000002f);
            landmarksDrawer = new LandmarksPoints();

            // 预分配 PixelBuffer
            pixelBuffers = new ArrayList<>();
            for (int i = 0; i < bufferCount; ++i) {
                ByteBuffer buffer = ByteBuffer.allocateDirect(bufferWidth * bufferHeight * 3 / 2);
                PixelBuffer pixelBuffer = new PixelBuffer(buffer, -1);
                pixelBuffers.add(pixelBuffer);
            }

            switchCameraSurfaceTexture();

            try {
                faceunity.fuSetMaxFaces(4);

                // 加载美颜 bundle，放在 0 索引处
                if (beautificationEnabled) {
                    InputStream is = context.getAssets().open("face_beautification.bundle");
                    byte[] itemData = new byte[is.available()];
                    int len = is.read(itemData);
                    TLLogger.debug(TAG, "beautification len " + len);
                    is.close();
                    beautyItem = faceunity.fuCreateItemFromPackage(itemData);
                    itemHandles[0] = beautyItem;
                }
                if (heartEnabled) {
                    // heart effect
                    InputStream is = context.getAssets().open("heart.mp3");
                    byte[] itemData = new byte[is.available()];
                    int len = is.read(itemData);
                    TLLogger.debug(TAG,"heart len " + len);
                    is.close();
                    heartItem = faceunity.fuCreateItemFromPackage(itemData);
                    itemHandles[2] = heartItem;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }


            // 标记需要等待相机数据
            cameraNeedsRestart = true;
        }

        /**
         * Must run on the GL thread because it wraps cameraTextureId in a SurfaceTexture. When
         * replacing a texture, it first tells the library the camera changed and releases the old
         * one. The new texture reuses the same id and is posted to the main handler, which
         * restarts the preview on it.
         */
        public void switchCameraSurfaceTexture() {

            TLLogger.debug(TAG,"switchCameraSurfaceTexture");

            cameraSwitchPending = false;

            if (cameraSurfaceTexture != null) {
                faceunity.fuOnCameraChange();
                releaseCameraTexture();
            }

            //创建相机纹理对象
            cameraSurfaceTexture = new SurfaceTexture(cameraTextureId);

            TLLogger.debug(TAG,"send start camera message");
            mainHandler.sendMessage(mainHandler.obtainMessage(MainHandler.MSG_START_PREVIEW, cameraSurfaceTexture));
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            TLLogger.debug(TAG,"onSurfaceChanged " + width + " " + height);
            GLES20.glViewport(0, 0, width, height);
        }

        public void setDrawEnabled(boolean drawEnabled) {
            this.drawEnabled = drawEnabled;
            if (!drawEnabled) {
                disableDrawing();
            } else {
                enableDrawing();
            }
        }

        private void enableDrawing() {

        }
        private void disableDrawing() {
            drawEnabled = false;
        }

        //每当绘制一个新帧时都会调用
        @Override
        public void onDrawFrame(GL10 gl) {
            if (debugLog) {
                TLLogger.debug(TAG,"onDrawFrame Thread:"+Thread.currentThread());
            }
            if (released) {
                return;
            }
            long frameNanos = System.nanoTime() - lastFrameNanos;
            //两帧间隔不足 1/15 秒时休眠补齐
            if (frameNanos < 1000000000 / 15) {
                try {
                    long millis = (1000000000 / 15 - frameNanos) / 1000000;
                    /**用来记录相机状态 **/
                    renderCameraType = cameraType;
                    Thread.sleep(millis);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            lastFrameNanos = System.nanoTime();

            if (cameraSwitchPending) {
                switchCameraSurfaceTexture();
            }

            if (debugLog) {
                TLLogger.debug(TAG,"after switchCameraSurfaceTexture");
            }
            // 等待至少两帧相机数据
            while(cameraDataCount < 2) {
                if (debugLog) {
                    TLLogger.debug(TAG,"while cameraDataAlreadyCount < 2");
                }
                if(cameraNeedsRestart) {
                    requestRender();
                    return;
                }
                synchronized (frameLock) {
                    try {
                        frameLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            cameraNeedsRestart = false;

            // Every 100th frame, the elapsed nanoseconds divided by 100 give the mean frame
            // interval, which the numerator turns into a rate. totalProcessNanos, summed over the
            // same frames, gives the mean native cost.
            if (++frameCounter == 100) {
                frameCounter = 0;
                long current = System.nanoTime();
                if (dualInputFpsLog) {
                    TLLogger.debug(TAG,"dualInput FPS : " + MiscUtil.NANO_IN_ONE_MILLI_SECOND * 1000.0f / ((current -
                            lastFpsTime) / 100.0f));
                }
                lastFpsTime = current;
                if (costTimeLog) {
                    TLLogger.debug(TAG,"dualInput cost time avg : " + totalProcessNanos / 100.0f /
                            MiscUtil.NANO_IN_ONE_MILLI_SECOND);
                }
                totalProcessNanos = 0;
            }
            // 获取最新的画面，并更新纹理。
            float[] mtx = new float[16];
            // updateTexImage latches the newest camera image into cameraTextureId and must run on
            // the GL thread. The matrix it yields is then adjusted by applyCameraTransform. A
            // failure is printed and drawing continues with the previous image.
            if(cameraSurfaceTexture == null) {
                throw new RuntimeException("HOW COULD IT HAPPEN!!! mCameraSurfaceTexture is null!!!");
            } else {
                try {
                    cameraSurfaceTexture.updateTexImage();
                    cameraSurfaceTexture.getTransformMatrix(mtx);
                    applyCameraTransform(mtx, flipHorizontal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 获得人脸数据
            int isTracking = faceunity.fuIsTracking();
            if (isTracking != trackingState) {
                trackingState = isTracking;
            }
            if (debugLog) {
                TLLogger.debug(TAG, "isTracking " + isTracking);
            }
                // A positive tracking result marks the shared CameraHelper busy.
                CameraHelper.getInstance().setBusy(isTracking > 0);

            final int error = faceunity.fuGetSystemError();
            // Only a change in the error code is logged, and the log is posted to the UI thread.
            if (error != systemError) {
                systemError = error;
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TLLogger.debug(TAG, "system error " + error + " "+faceunity.fuGetSystemErrorString(error));
                    }
                });
            }
            // The flag is cleared before posting, so each request is sent once to the loader
            // thread and drawing does not wait on file reads.
            if (needLoadEffect) {
                needLoadEffect = false;
                createItemHandler.sendEmptyMessage(CreateItemHandler.MSG_CREATE_ITEM);
            }

            // Every beauty parameter is resent each frame, so values written by callbacks on other
            // threads take effect on the next draw. blur_level is sent scaled by 6.
            faceunity.fuItemSetParam(beautyItem, "color_level", colorLevel);
            faceunity.fuItemSetParam(beautyItem, "blur_level", blurLevel * 6);

            faceunity.fuItemSetParam(beautyItem, "filter_name", filterName);
            faceunity.fuItemSetParam(beautyItem, "cheek_thinning", cheekThinning);
            faceunity.fuItemSetParam(beautyItem, "eye_enlarging", eyeEnlarging);
            faceunity.fuItemSetParam(beautyItem, "face_shape", faceShape);

            faceunity.fuItemSetParam(beautyItem, "face_shape_level", faceShapeLevel);
            faceunity.fuItemSetParam(beautyItem, "red_level", redLevel);

            faceunity.fuItemSetParam(beautyItem, "filter_level",filterLevel);
            faceunity.fuItemSetParam(beautyItem, "skin_detect",skinDetect);
            faceunity.fuItemSetParam(beautyItem, "heavy_blur",heavyBlur);
            faceunity.fuItemSetParam(beautyItem, "eye_bright",eyeBright);
            faceunity.fuItemSetParam(beautyItem, "tooth_whiten", toothWhiten);
            faceunity.fuItemSetParam(beautyItem, "intensity_chin", intensityChin);
            faceunity.fuItemSetParam(beautyItem, "intensity_forehead", intensityForehead);
            faceunity.fuItemSetParam(beautyItem, "intensity_nose", intensityNose);
            faceunity.fuItemSetParam(beautyItem, "intensity_mouth",intensityMouth);
            // No frame yet, or cleared after destroy: skip processing but keep the render loop
            // going.
            if(latestFrame == null || latestFrame.length == 0) {
                TLLogger.debug(TAG, "camera nv21 bytes null");
                requestRender();
                requestRender();
                return;
            }

            // The copy is allocated once from the first frame's length and refilled on each draw,
            // so processing works on a snapshot while the camera reuses its buffer.
            if(frameCopy == null)
                frameCopy = new byte[latestFrame.length];

            System.arraycopy(latestFrame, 0, frameCopy, 0, latestFrame.length);

            int flags = 3;
            if (cameraType != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // 非前置摄像头额外加 32 标志位
                flags |= 32;
            }

            if (trackLandmarks) {
                faceunity.fuItemSetParam(effectItem, "default_rotation_mode", (double) (cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 3));
            }
            long start = System.nanoTime();
            TLLogger.debug(TAG, "onDrawFrame: flags:" + flags);
            // Processes the snapshot together with the camera texture using all three item handles
            // and returns the texture to draw; frameId advances each call. The measured time feeds
            // the 100-frame cost average.
            int fuTex = faceunity.fuDualInputToTexture(frameCopy, cameraTextureId, flags, previewWidth, previewHeight, frameId++, itemHandles, bufferWidth, bufferHeight, outputBuffer);
            totalProcessNanos += (System.nanoTime() - start);

            if (fullScreenDisplay == null) {
                throw new RuntimeException("HOW COULD IT HAPPEN!!! mFullScreenFUDisplay is null!!!");
            } else {
                fullScreenDisplay.drawFrame(fuTex, mtx);
            }
            // Debug overlay: draws the unprocessed camera image into a clipped rectangle and plots
            // the landmarks of face 0 over it.
            if (trackLandmarks) {
                cameraClipRect.drawFrame(cameraTextureId, mtx);
                faceunity.fuGetFaceInfo(0, "landmarks", landmarksBuffer);
                landmarksDrawer.refresh(landmarksBuffer, previewWidth, previewHeight, 0.1f, 0.8f, cameraType != Camera.CameraInfo.CAMERA_FACING_FRONT);
                landmarksDrawer.draw();
            }

            // While recording, the encoder receives the same processed texture and matrix that
            // were drawn on screen.
            if (movieEncoder != null && movieEncoder.checkRecordingStatus(1)) {
                movieEncoder.setTextureId(fullScreenDisplay, fuTex, mtx);
                movieEncoder.frameAvailable(cameraSurfaceTexture);
            }
            if (!released) {
                requestRender();
            }

        }

        /**
         * Scales the texture matrix about its centre (0.5, 0.5) to fit the 640 × 368 aspect into
         * the preview aspect; the flag negates X, mirroring left to right. With 1280 × 720, the
         * camera ratio 1.739 is below 1.778, so X is scaled by 720 × 1.739 / 1280 ≈ 0.978 and Y
         * stays 1.
         */
        void applyCameraTransform(float[] mtx, boolean verticalMirror) {
            float cameraRatio = (float) bufferWidth / (float) bufferHeight;
            float previewRatio = (float) previewWidth / (float) previewHeight;
            float scaleX = 1f;
            float scaleY = 1f;
            if (verticalMirror) {
                scaleX *= -1f;
            }
            if (cameraRatio > previewRatio) {
                scaleY *= previewWidth / cameraRatio / previewHeight;
            } else {
                scaleX *= previewHeight * cameraRatio / previewWidth;
            }
            Matrix.translateM(mtx, 0, 0.5f, 0.5f, 0f);
            Matrix.scaleM(mtx, 0, scaleX, scaleY, 1f);
            Matrix.translateM(mtx, 0, -0.5f, -0.5f, 0f);
        }

        /**
         * Releases resources.
         */
        public void releaseRenderResources() {

            trackingState = 0;
            if (movieEncoder != null && movieEncoder.checkRecordingStatus(1)) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            // Each program is released and then nulled, so a second call skips it.
            if (fullScreenDisplay != null) {
                fullScreenDisplay.release(false);

                fullScreenDisplay = null;
            }

            if(fullFrameRectExt !=null) {
                fullFrameRectExt.release(false);

                fullFrameRectExt = null;
            }
        }

        public void releaseCameraTexture() {

            // onDrawFrame throws if it finds this texture null. Its callers here are destroy,
            // after released is set, and switchCameraSurfaceTexture, which creates a new texture
            // right after.
            if (cameraSurfaceTexture != null) {
                cameraSurfaceTexture.release();
                cameraSurfaceTexture = null;
            }
        }

    }

    //Camera
    /**
     * 相机预览数据缓存，每个byte数组对应一个camera data buffer，存储camera每帧数据。
     */
    byte[][] previewBuffers;

    /**
     * Opens only the first front-facing camera. With no front camera, or if reading camera info or
     * opening fails, camera stays null, a toast is shown on the UI thread and nothing is
     * configured. It throws if a camera is already open and resets the arrival counter, so
     * onDrawFrame waits for fresh data. The preview itself starts later, when the main handler
     * receives the renderer's texture.
     */
    public void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        TLLogger.debug(TAG,"openCamera");
        cameraDataCount = 0;

        if (camera != null) {
            throw new RuntimeException("camera already initialized");
        }

        int cameraId = 0;
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            int facing;
            try {
                Camera.getCameraInfo(i, info);
                facing = info.facing;
            } catch (Exception e) {
                // 获取相机信息失败时按 cameraId 0 上报
                camera = null;
                String errorMsg = TAG + "openCamera: error. cameraId：" + 0 + " cameraType:" + Camera.CameraInfo.CAMERA_FACING_FRONT;
                TLLogger.logWithThrowable("TLPreviewSurfaceView", errorMsg, Log.ERROR, e);
                CrashReport.postCatchedException(new TLAppException(errorMsg, e));
                break;
            }
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                try {
                    camera = Camera.open(i);
                    cameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    break;
                } catch (Exception e) {//部分机型调用Camera.open失败，需要返回
                    camera = null;
                    String errorMsg = TAG + "openCamera: error. cameraId：" + i + " cameraType:" + Camera.CameraInfo.CAMERA_FACING_FRONT;
                    TLLogger.logWithThrowable("TLPreviewSurfaceView", errorMsg, Log.ERROR, e);
                    CrashReport.postCatchedException(new TLAppException(errorMsg, e));
                    break;
                }
            }
        }

        if (camera == null) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Open Camera Failed! Make sure it is not locked!", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // Configures display orientation, continuous video focus when supported, the fps range
        // CameraUtils picks for 20 fps and the preview size it chooses for 1280 × 720, then shares
        // the camera, its id and its facing with CameraHelper.
        CameraUtils.setCameraDisplayOrientation(((Activity)context), cameraId, camera);
        Camera.Parameters parameters = camera.getParameters();
        List<String> list = parameters.getSupportedFocusModes();
        if (list.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        int[] range = CameraUtils.closetFramerate(parameters, 20.0f);
        //设置相机预览帧率范围
        TLLogger.debug(TAG,"closet framerate min " + range[0] + " max " + range[1]);
        parameters.setPreviewFpsRange(range[0], range[1]);
        CameraUtils.choosePreviewSize(parameters, previewWidth, previewHeight);
        camera.setParameters(parameters);
        CameraHelper.getInstance().setCamera(camera);
        CameraHelper.getInstance().setCameraId(cameraId);
        CameraHelper.getInstance().setCameraType(cameraType);
        cameraOpened = true;
    }

    /**
     * Releases CameraHelper first, then stops the preview and detaches the texture and callback
     * before releasing the camera. If a step throws, the remaining steps are skipped and camera
     * keeps its reference.
     */
    public void releaseCamera() {
        TLLogger.debug(TAG,"release camera");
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

    /**
     * Read by the loader thread to choose the sticker's rotation angle.
     */
    public int getCurrentCameraType() {
        return cameraType;
    }

}
