/*
 * Builds QR code bitmaps with zxing and lays one bitmap over another on a new ARGB_8888 bitmap.
 * The merge methods never draw into their inputs; each returns a new image of the base's size.
 */
package weldabex.com.quokka.module.stream.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述: 二维码生成与图片合成
 */
public class TLBitmapUtil {

    /**
     * 生成二维码, 码点为 color, 底为白色; 中间要盖 logo, 所以用最高纠错级别
     */
    public static Bitmap createQrcodeBitmap(String content, int width, int height, int color) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        try {
            // Width and height are read back from the matrix and not taken from the arguments,
            // because zxing may return a larger matrix than asked for.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major: pixel (x, y) sits at y*w + x, matching Bitmap.createBitmap's
                    // stride of w.
                    pixels[y * w + x] = matrix.get(x, y) ? color : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            // A WriterException yields null, so callers must check the result.
            return null;
        }
    }

    /** 把 front 画在 base 的正中, 返回新图 */
    public static Bitmap mergeCenter(Bitmap base, Bitmap front) {
        // Integer halves: a 400 base and a 100 front give (150, 150), and a 401 base gives 150
        // again. A front larger than the base gets negative offsets and is clipped at the edges.
        return mergeAt(base, front, (base.getWidth() - front.getWidth()) / 2,
                (base.getHeight() - front.getHeight()) / 2);
    }

    /** 把 front 画在 base 的 (x, y) 处, 返回新图 */
    public static Bitmap mergeAt(Bitmap base, Bitmap front, int x, int y) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The base is drawn first so that front lies on top of it.
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(front, x, y, null);
        return result;
    }

    /** 背景上居中叠一张图 (留边) */
    public static Bitmap mergeBitmap(Bitmap background, Bitmap foreground) {
        // Same as mergeCenter, with no extra margin added.
        return mergeCenter(background, foreground);
    }
}
