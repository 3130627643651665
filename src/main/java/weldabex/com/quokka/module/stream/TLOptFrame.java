/*
 * Runs the faceunity beauty pipeline for a camera stream through static state shared between the
 * caller's threads and one "FUManager" HandlerThread. initBeauty starts that thread and its
 * CreateItemHandler, and loadBundle puts the beauty package handle in slot 0 of itemHandles.
 * renderNv21 and renderTexture then draw each frame with those handles until release, which blocks
 * until the handler thread has destroyed all items and then stops the thread. The same handler
 * swaps the effect package in slot 1 when a filter changes. It also turns periodic frame snapshots
 * into JPEG files that are uploaded and then deleted, limited to one upload every "uploadtime"
 * seconds (at least 10).
 */
package weldabex.com.quokka.module.stream;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.faceunity.fulivedemo.EffectAndFilterSelectAdapter;
import com.faceunity.wrapper.faceunity;
import com.weldabex.base.util.SharedPreferencesUtil;
import com.weldabex.common.util.TLLogger;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.VideoFrame;
import org.webrtc.YuvHelper;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.exception.TLAppException;
import weldabex.com.quokka.common.util.network.http.file.FileUpload;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;
import weldabex.com.quokka.module.stream.show.BeautyHelper;
import weldabex.com.quokka.module.stream.show.CameraHelper;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowCameraChangeEvent;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowMirrorEvent;

public class TLOptFrame {
    public static boolean beautyEnabled = true;
    public static boolean beautyActive = true;
    /**
     * Set by initBeauty and cleared by the teardown in pauseBeauty, so initBeauty runs again only
     * after a pause.
     */
    public static boolean beautyReady = false;
    /**
     * Cleared by the teardown so that loadBundle reloads the beauty package after a pause.
     */
    static boolean loaded = false;
    private static final String TAG = "TLOptFrame";

    // bundle 初始值
    private static final float defaultSkinBlur = 0.3f;
    private static final float defaultEyeEnlarge = 3.0f;
    private static final float defaultColorLevel = 0.45f;
    private static final int defaultFilterType = 1;
    private static final float defaultCheekThin = 0.35f;
    private static final float defaultRedLevel = 0.2f;
    private static final float defaultFaceShape = 0.5f;
    /**
     * Filter and effect defaults; defaultRedLevel is the starting filterIntensity.
     */
    private static final String defaultEffectName = EffectAndFilterSelectAdapter.FILTERS_NAME[0];

    public static float skinBlur = defaultSkinBlur;
    public static float eyeEnlarge = defaultEyeEnlarge;
    public static float colorLevel = defaultColorLevel;
    public static float cheekThin = defaultCheekThin;
    public static float faceShape = defaultFaceShape;
    static int filterType = defaultFilterType;
    static float filterIntensity = defaultRedLevel;
    static String filterName = "warm";

    /**
     * Frame counter passed to faceunity on every render, incremented after each call and reset to
     * 0 by initBeauty and by the teardown.
     */
    static int frameIndex = 0;


    static int beautyItemHandle = 0;
    static int effectItemHandle = 0;
    static int fallbackItemHandle = 0;
    /**
     * Built from the handle values at class load time, both 0, so later code must write both the
     * named handle and its slot. Slot 0 holds the beauty item and slot 1 the effect item, and this
     * array is what the render calls receive.
     */
    static int[] itemHandles = new int[]{beautyItemHandle, effectItemHandle};

    static Handler handler;
    private static HandlerThread beautyThread;
    /**
     * Together with the done flag in pauseBeauty, lets the calling thread wait until the handler
     * thread has finished the teardown.
     */
    final static Object pauseLock = new Object();

    /**
     * While true, both render methods skip faceunity. initBeauty clears it and pauseBeauty sets
     * it.
     */
    private static boolean paused = false;

    private static boolean mirrorEnabled = true;

    static BeautyHelper beautyHelper = null;
    private static int lastTexture = 0;

    /**
     * Returns at once if already ready. Otherwise it resets pause and frame state, creates the
     * helper and its listener, then starts the thread and handler.
     */
    public static void initBeauty() {
        if (beautyReady) {
            return;
        }
        beautyActive = true;
        paused = false;
        Log.i("ExecutorBug", "initBeauty ");
        frameIndex = 0;
        beautyThread = new HandlerThread("FUManager");
        beautyHelper = new BeautyHelper();
        beautyHelper.setOnBeautyChangeListener(new BeautyHelper.OnBeautyChangeListener() {
            @Override
            public void onFilterChanged(String name) {
                // A filter change becomes a MSG_EFFECT message, so the package is loaded on the
                // handler thread. Before initBeauty has made a handler, the change is dropped.
                if (handler != null) {
                    Message msg = Message.obtain(handler, CreateItemHandler.MSG_EFFECT, name);
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onStickerToggled() {
                if (beautyHelper == null) {
                    return;
                }
                // Posts a TLStreamLiveShowMirrorEvent carrying the helper's sticker state.
                TLStreamLiveShowMirrorEvent event = new TLStreamLiveShowMirrorEvent(beautyHelper.isStickerEnabled());
                EventBus.getDefault().post(event);
            }

            @Override
            public void onBeautyToggled() {
                if (beautyHelper == null) {
                    return;
                }
                // Posts a TLStreamLiveShowCameraChangeEvent carrying the helper's beauty state.
                TLStreamLiveShowCameraChangeEvent event = new TLStreamLiveShowCameraChangeEvent(beautyHelper.isBeautyEnabled());
                EventBus.getDefault().post(event);
            }
        });
        if (beautyThread == null) {
            return;
        }
        beautyThread.start();
        // The handler runs on the new thread's looper, so effect loading and snapshot uploads stay
        // off the calling thread.
        handler = new CreateItemHandler(beautyThread.getLooper(), beautyHelper);
        beautyReady = true;
    }

    /**
     * Draws into the given buffer in place and returns that same array. Note the argument order
     * here is height then width, while faceunity receives width then height. While paused, or with
     * no helper, the frame is returned as it came.
     */
    public static byte[] renderNv21(byte[] data, int height, int width) {
        if (paused) {
            return data;
        }
        if (beautyHelper != null) {
            beautyHelper.applyParams(beautyItemHandle);
            faceunity.fuRenderToNV21Image(data, width, height, frameIndex++, itemHandles, 0);
        }
        return data;
    }

    public static int renderTexture(int texture, int width, int height) {
        if (paused || beautyHelper == null) {
            // A 0 result means no beauty texture was made for this frame.
            return 0;
        }
        int ret = faceunity.fuIsTracking();
        // A positive tracking result from faceunity marks the camera helper busy.
        CameraHelper.getInstance().setBusy(ret > 0);
        beautyHelper.applyParams(beautyItemHandle);

        lastTexture = faceunity.fuRenderToTexture(texture, width, height, frameIndex++, itemHandles, 1);
        return lastTexture;

    }

    /**
     * pauseBeauty must come first: it posts the teardown to the handler and waits for it. Clearing
     * the handler's queue first would remove that task, and a null handler would skip the teardown
     * altogether. Messages still queued after that are dropped.
     */
    public static void release() {
        pauseBeauty();
        beautyHelper = null;
        if (beautyThread != null) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            beautyThread.quit();
            beautyThread = null;
        }
    }

    private static void pauseBeauty() {
        paused = true;
        Log.i("ExecutorBug", "pauseBeauty: ");
        if (handler == null) {
            return;
        }
        // A one-element array lets the anonymous Runnable set a flag that the waiting thread can
        // read.
        final boolean[] done = {false};
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each handle is destroyed and its field and array slot are zeroed together, so
                // later renders never pass a destroyed handle. faceunity is then fully shut down.
                faceunity.fuDestroyItem(effectItemHandle);
                effectItemHandle = itemHandles[1] = 0;
                faceunity.fuDestroyItem(beautyItemHandle);
                beautyItemHandle = itemHandles[0] = 0;
                faceunity.fuDestroyAllItems();
                faceunity.fuOnDeviceLost();
                faceunity.fuDone();
                frameIndex = 0;
                loaded = false;
                beautyReady = false;
                synchronized (pauseLock) {
                    Log.i("ExecutorBug", "pauseBeauty: notify");
                    done[0] = true;
                    pauseLock.notify();
                }
            }
        });
        synchronized (pauseLock) {
            try {
                Log.i("ExecutorBug", "pauseBeauty: wait");
                // Looping on the flag covers spurious wakeups, and it also covers a notify that
                // arrives before this thread starts waiting. If the thread is interrupted, the
                // trace is printed and the method returns, possibly before the teardown has run.
                while (!done[0]) {
                    pauseLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available() with one read, then stores the new
     * handle in both the field and slot 0. On IOException loaded stays false, so the next call
     * tries again.
     */
    public static void loadBundle(Context mContext) {
        if (loaded) {
            return;
        }
        try {
            InputStream input = mContext.getAssets().open("face_beautification.bundle");
            byte[] beautyInput = new byte[input.available()];
            input.read(beautyInput);
            input.close();
            beautyItemHandle = faceunity.fuCreateItemFromPackage(beautyInput);
            itemHandles[0] = beautyItemHandle;
            loaded = true;
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("aaaa not beauty");
        }
    }

    /**
     * Shared by both upload methods, so they share one throttle window.
     */
    private static long lastUploadTime = 0;

    public static void uploadFrame(VideoFrame.Buffer buffer) {
        // The buffer must already be an I420Buffer or the cast throws ClassCastException.
        VideoFrame.I420Buffer i420Buffer = (VideoFrame.I420Buffer) buffer;

        long now = System.currentTimeMillis();
        // The "uploadtime" preference is read in seconds, default 10, and values under 10 are
        // raised to 10; a stored 5 gives a 10 s gap and 30 gives 30 s.
        int val = SharedPreferencesUtil.getInt2(QuokkaApp.initOnMainProcess().getApplicationContext(), "uploadtime", 10);
        if (val < 10) {
            val = 10;
        }
        if (now - lastUploadTime > val * 1000) {
            lastUploadTime = now;
            // Builds NV21: width*height luma bytes, then V and U bytes interleaved with V first.
            // For a 4x2 frame, src is 8, the array holds 12 bytes, and bytes 8 to 11 become V0 U0
            // V1 U1.
            byte[] bytes = new byte[i420Buffer.getWidth() * i420Buffer.getHeight() * 3 / 2];
            int src = i420Buffer.getWidth() * i420Buffer.getHeight();
            for (int i = 0; i < src; i++) {
                bytes[i] = i420Buffer.getDataY().get(i);
            }
            for (int i = 0; i < src / 4; i++) {
                bytes[src + 2 * i] = i420Buffer.getDataV().get(i);
                bytes[src + 2 * i + 1] = i420Buffer.getDataU().get(i);
            }

            if (handler != null) {
                ImageUploadInfo info = new ImageUploadInfo(bytes, i420Buffer.getWidth(), i420Buffer.getHeight());
                Message msg = Message.obtain(handler, CreateItemHandler.MSG_IMAGE_UPLOAD, info);
                handler.sendMessage(msg);
            }
        }
    }

    public static void uploadRotatedFrame(VideoFrame.Buffer buffer, int rotation) {
        // Turns the frame rotation into the opposite turn, so 90 becomes 270, 270 becomes 90, and
        // 0 stays 0.
        rotation = (360 - rotation) % 360;

        long now = System.currentTimeMillis();
        int val = SharedPreferencesUtil.getInt2(QuokkaApp.initOnMainProcess().getApplicationContext(), "uploadtime", 10);
        if (val < 10) {
            val = 10;
        }
        if (now - lastUploadTime > val * 1000) {
            lastUploadTime = now;

            VideoFrame.I420Buffer i420Buffer = buffer.toI420();

            /*************** rotate ***************/
            //1.获取NV12数据
            int width = i420Buffer.getWidth();
            int height = i420Buffer.getHeight();
            // Chroma sizes round up for odd sizes, so a width of 641 gives a chroma width of 321.
            int chromaWidth = (width + 1) / 2;
            int chromaHeight = (height + 1) / 2;
            int chromaSize = chromaWidth * chromaHeight;
            int frameSize = width * height;
            int nv12FrameSize = frameSize + chromaSize * 2;

            ByteBuffer input = ByteBuffer.allocateDirect(nv12FrameSize);
            YuvHelper.I420ToNV12(
                    i420Buffer.getDataY(), i420Buffer.getStrideY(),
                    i420Buffer.getDataU(), i420Buffer.getStrideU(),
                    i420Buffer.getDataV(), i420Buffer.getStrideV(),
                    input, width,
                    height);
            // The I420 copy is released once it has been converted to the NV12 buffer and is no
            // longer needed.
            i420Buffer.release();
            //2.旋转
            ByteBuffer output = ByteBuffer.allocateDirect(nv12FrameSize);

            //分离 y ,uv
            ByteBuffer srcY = ByteBuffer.allocateDirect(frameSize);
            ByteBuffer srcU = ByteBuffer.allocateDirect(chromaSize);
            ByteBuffer srcV = ByteBuffer.allocateDirect(chromaSize);

            //将共享byteBuff里的Y,UV分别存到他们各自的byteBuff里
            for (int i = 0; i < frameSize; i++) {
                byte y = input.get(i);
                srcY.put(i, y);
            }
            // NV12 stores chroma as U,V pairs after the luma, so each pair is split into separate
            // U and V planes for the rotation.
            for (int i = 0, p = frameSize; p < nv12FrameSize; i++, p += 2) {
                byte u = input.get(p);
                byte v = input.get(p + 1);
                srcU.put(i, u);
                srcV.put(i, v);
            }
            YuvHelper.I420Rotate(
                    srcY, width,
                    srcU, width / 2,
                    srcV, width / 2,
                    output, width,
                    height, rotation);
            /************** rotate end ***************/

            byte[] nv21 = new byte[nv12FrameSize];
            for (int i = 0; i < frameSize; i++) {
                nv21[i] = output.get(i);
            }

            // The rotated output is laid out as Y, then U, then V. This loop puts the last chroma
            // block (V) at even offsets after the luma and the block before it (U) at odd offsets,
            // giving NV21 order.
            for (int i = frameSize, j = nv12FrameSize - chromaSize, k = nv12FrameSize - 2 * chromaSize; k < nv12FrameSize - chromaSize; i += 2, j++, k++) {
                nv21[i] = output.get(j);
                nv21[i + 1] = output.get(k);
            }
            int imageWidth, imageHeight;
            // A 90 or 270 turn swaps the sides, so 640x480 rotated by 90 is sent as 480x640.
            if (rotation % 180 > 0) {
                imageWidth = height;
                imageHeight = width;
            } else {
                imageWidth = width;
                imageHeight = height;
            }


            if (handler != null) {
                ImageUploadInfo info = new ImageUploadInfo(nv21, imageWidth, imageHeight);
                Message msg = Message.obtain(handler, CreateItemHandler.MSG_IMAGE_UPLOAD, info);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Called on the handler thread for MSG_IMAGE_UPLOAD. It encodes the NV21 frame as a
     * quality-100 JPEG named by the current time in milliseconds, in the public external "suibo"
     * folder. It uploads that file and deletes it when the upload reports completion. IO errors
     * are only printed.
     */
    public static void saveFrameAsJpeg(byte[] data, int w, int h) {
        File dir = Environment.getExternalStoragePublicDirectory("suibo");
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        String filename = System.currentTimeMillis() + ".jpg";
        try {
            try {
                YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0, w, h), 100, baos);
                final File file = new File(dir.getAbsolutePath(), filename);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    fileOutputStream.write(baos.toByteArray());
                } finally {
                    fileOutputStream.close();
                }

                ArrayList<String> paths = new ArrayList<>();
                paths.add(file.getAbsolutePath());
                FileUpload.uploadRoomJpg(paths, true, 1, new GUploadCallBack.EmptyUploadCallBack() {
                    @Override
                    public void onComplete(int status, String url) {
                        File f = new File(file.getAbsolutePath());
                        f.delete();
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {

        }
    }

    /**
     * Keeps only a weak reference to the helper. Once the helper has been collected, every
     * message, uploads included, is ignored.
     */
    private static class CreateItemHandler extends Handler {

        static final int MSG_EFFECT = 1;
        static final int MSG_IMAGE_UPLOAD = 2;

        private WeakReference<BeautyHelper> helperRef;

        CreateItemHandler(Looper looper, BeautyHelper helper) {
            super(looper);
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BeautyHelper fuRenderer = helperRef.get();
            if (fuRenderer == null) {
                return;
            }
            switch (msg.what) {
                case MSG_EFFECT:
                    if (!(msg.obj instanceof String)) {
                        return;
                    }
                    String effectFileName = (String) msg.obj;
                    try {
                        // An empty name or "none" removes the current effect. Any other value is
                        // read as a file path to a package.
                        if (!TextUtils.isEmpty(effectFileName) && !effectFileName.equals("none")) {
                            InputStream is = new FileInputStream(new File(effectFileName));
                            byte[] effectData = new byte[is.available()];
                            int len = is.read(effectData);
                            TLLogger.debug("FU", "effect len " + len);
                            is.close();
                            // The old handle is held in temp and destroyed only after the slot
                            // holds the new one.
                            int temp = itemHandles[1];
                            itemHandles[1] = effectItemHandle = faceunity.fuCreateItemFromPackage(effectData);
                            faceunity.fuItemSetParam(effectItemHandle, "isAndroid", 1.0);
                            // The rotationAngle sent to the effect is 270, or 90 while the
                            // helper's beauty is enabled.
                            int val = 270;

                            if (fuRenderer.isBeautyEnabled()) {
                                val = 90;
                            }
                            faceunity.fuItemSetParam(effectItemHandle, "rotationAngle", val);
                            if (temp != 0) {
                                faceunity.fuDestroyItem(temp);
                            }
                        } else {
                            int temp = itemHandles[1];
                            itemHandles[1] = effectItemHandle = 0;
                            if (temp != 0) {
                                faceunity.fuDestroyItem(temp);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        String errorMsg = "TLOptFrame->CreateItemHandler->handleMessage. error. mEffectFileName:" + effectFileName;
                        TLLogger.log(TAG, errorMsg, Log.ERROR);
                        CrashReport.postCatchedException(new TLAppException(errorMsg, e));
                    }
                    break;
                case MSG_IMAGE_UPLOAD:
                    if (!(msg.obj instanceof ImageUploadInfo)) {
                        return;
                    }
                    ImageUploadInfo info = (ImageUploadInfo) msg.obj;
                    saveFrameAsJpeg(info.data, info.width, info.height);
                    break;

            }
        }
    }
}
