package weldabex.com.quokka.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weldabex.common.util.BitmapUtil;

import java.io.File;

/**
 * Shrinks a photo before upload.
 */
public class CompressPhotoUtil {

    /** Longest side of a compressed photo, in pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * Writes a JPEG copy of the photo at srcPath into dir, its longer side at most MAX_SIDE, and
     * returns its path. GIFs (animated stickers) and unreadable files come back as srcPath.
     */
    public static String compressPhoto(String dir, String srcPath) {
        BitmapFactory.Options bounds = BitmapUtil.getBitmapOptions(srcPath);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || "image/gif".equals(bounds.outMimeType)) {
            return srcPath;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longer;
            Bitmap scaled = BitmapUtil.zoomBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale));
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        File parent = new File(dir);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        File out;
        java.io.FileOutputStream stream = null;
        try {
            // A file of its own for each photo, though two be compressed in the same millisecond.
            out = File.createTempFile("img_", "_compress.jpg", parent);
            stream = new java.io.FileOutputStream(out);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                return srcPath;
            }
        } catch (java.io.IOException e) {
            return srcPath;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (java.io.IOException ignored) {
                }
            }
            bitmap.recycle();
        }
        return out.getPath();
    }
}
