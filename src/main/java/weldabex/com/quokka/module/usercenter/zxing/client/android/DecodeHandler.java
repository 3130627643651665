/*
 * Turns preview frames into QR reads on the decode thread. A DECODE message carries the frame's
 * NV21 bytes and its width and height. The luminance plane is turned 90 degrees clockwise into
 * portrait, the camera manager cuts out the framing rect as a luminance source, and a reader
 * limited to QR codes tries it. A hit posts the result with a thumbnail and its scale to
 * resultHandler; a miss or a missing source posts DECODE_FAILED so the next frame is requested.
 * QUIT stops the looper.
 */
package weldabex.com.quokka.module.usercenter.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import weldabex.com.quokka.module.usercenter.zxing.client.android.camera.CameraManager;

/**
 * Decodes preview frames on the decode thread: the frame is turned to portrait, the framing rect
 * is cut out and read as a QR code. The answer goes to the capture handler.
 */
final class DecodeHandler extends Handler {

    static final int DECODE = 1;
    static final int QUIT = 2;

    static final String BARCODE_BITMAP = "barcode_bitmap";
    static final String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";

    private final CameraManager cameraManager;
    private final Handler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Once QUIT has been handled, any DECODE still queued is ignored.
     */
    private boolean running = true;

    DecodeHandler(Looper looper, CameraManager cameraManager, Handler resultHandler) {
        super(looper);
        this.cameraManager = cameraManager;
        this.resultHandler = resultHandler;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case QUIT:
                running = false;
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        // Only the first width x height bytes, the Y plane of NV21, are used; the colour data
        // after them is dropped.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The pixel at (x, y) goes to row x, column height - 1 - y of an image that is
                // height wide, a clockwise turn. With width 4 and height 3, pixel (0, 0) lands at
                // index 2, the top-right corner.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Result rawResult = null;
        // Width and height are swapped because the turned frame is height pixels wide.
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(rotated, height, width);
        if (source != null) {
            try {
                rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException ignored) {
                // no code in this frame
            } finally {
                // The reader is reset after every attempt, found or not, so no state carries over
                // to the next frame.
                reader.reset();
            }
        }
        if (rawResult != null) {
            Message message = Message.obtain(resultHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
            Bundle bundle = new Bundle();
            // The thumbnail covers only the cut-out framing rect, not the whole frame.
            int[] pixels = source.renderThumbnail();
            int thumbnailWidth = source.getThumbnailWidth();
            int thumbnailHeight = source.getThumbnailHeight();
            bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(pixels, 0, thumbnailWidth, thumbnailWidth,
                    thumbnailHeight, Bitmap.Config.ARGB_8888));
            // The scale relates the thumbnail to the cut-out width: a 400-pixel-wide crop with a
            // 200-pixel thumbnail gives 0.5.
            bundle.putFloat(BARCODE_SCALED_FACTOR, (float) thumbnailWidth / source.getWidth());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            // A failure still gets a reply so that the capture handler requests another frame.
            Message.obtain(resultHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
