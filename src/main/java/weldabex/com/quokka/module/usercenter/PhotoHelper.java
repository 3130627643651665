package weldabex.com.quokka.module.usercenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks photos to JPEG files: a bitmap or a picture file is scaled to fit within a width and
 * height (keeping its shape) and written at a JPEG quality.
 */
public final class PhotoHelper {

    private PhotoHelper() {
    }

    /**
     * Writes bitmap, fitted within width x height, to path. False when it cannot be written.
     */
    public static boolean compressToFile(Bitmap bitmap, String path, int width, int height, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        Bitmap scaled = fit(bitmap, width, height);
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (scaled != bitmap) {
                scaled.recycle();
            }
        }
    }

    /**
     * Decodes the picture at srcPath and writes it, fitted within width x height, to dstPath.
     */
    public static boolean compressFile(String srcPath, String dstPath, int width, int height, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return false;
        }
        boolean written = compressToFile(bitmap, dstPath, width, height, quality);
        bitmap.recycle();
        return written;
    }

    /**
     * Same as {@link #compressFile}.
     */
    public static boolean compressImage(String srcPath, String dstPath, int width, int height, int quality) {
        return compressFile(srcPath, dstPath, width, height, quality);
    }

    private static Bitmap fit(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (width <= 0 || height <= 0 || (w <= width && h <= height)) {
            return bitmap;
        }
        float scale = Math.min(width / (float) w, height / (float) h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }
}
