/*
 * Static helpers that load, save, scale, crop, flip and draw into Android bitmaps. The transforms
 * build their result through a Matrix or a Canvas on a new ARGB_8888 bitmap. A null bitmap or a
 * non-positive size comes back as null or as the input instead of an exception. zoomBitmap is the
 * shared scaling step, reused by scale and addWatermark. Saving goes through one stream that is
 * closed in every case, and failures come back as false with a warning logged.
 */
package com.weldabex.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图处理与保存
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    /**
     * Writes the bitmap at quality 100; the parent folder is created when missing.
     */
    public static boolean saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (file == null || bitmap == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if the folder still can't be made, the stream
            // below throws FileNotFoundException, which is an IOException and is caught.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The quality of 100 has no effect for PNG, which is lossless; the boolean from
            // compress is returned as it is.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            TLLogger.log(TAG, "saveBitmap: " + e.getMessage(), TLLogger.WARN);
            return false;
        } finally {
            // Closing in finally frees the file handle on success and on failure; a close error is
            // dropped so it cannot replace the value already returned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Same as saveBitmap, under another name.
     */
    public static boolean saveToFile(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        return saveBitmap(file, bitmap, format);
    }

    /**
     * Scales to exactly width x height; null in gives null out.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Each axis gets its own factor, so the aspect ratio is not kept: 400x200 to 100x100
        // scales by 0.25 and 0.5. Filtering is on to smooth the result.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Same as zoomBitmap, under another name.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return zoomBitmap(bitmap, width, height);
    }

    /**
     * Size of the bitmap in pixels along its longer side.
     */
    public static long getSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // For 300x200 this gives 300.
        return Math.max(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Reads only the bounds of the image file (outWidth, outHeight, outMimeType).
     */
    public static BitmapFactory.Options getBitmapOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag decodeFile allocates no pixels and returns null; only the outWidth,
        // outHeight and outMimeType fields are filled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Decodes the file with a sample size that keeps it at least width x height.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = getBitmapOptions(path);
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample while one more halving still meets both targets, so it stays a
            // power of two. 4000x3000 asked for 1000x700: 1 to 2 (2000x1500), to 4 (1000x750), and
            // 8 fails (500 < 1000), giving 1000x750.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        // Must be reset, or the second decodeFile would again return only the bounds.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Crops the centre square and cuts a circle out of it.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Side of the largest centred square: 300x200 gives size 200, left 50, top 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF dst = new RectF(0, 0, size, size);
        canvas.drawARGB(0, 0, 0, 0);
        // The oval is drawn first so SRC_IN below keeps the source pixels only where the oval is,
        // and leaves the corners transparent.
        canvas.drawOval(dst, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), dst, paint);
        return output;
    }

    /**
     * Mirrors the bitmap: left-right when vertical is false, top-bottom when true.
     */
    public static Bitmap flipBitmap(Bitmap bitmap, boolean vertical) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (vertical) {
            // A negative scale mirrors the image; createBitmap moves the mirrored result back into
            // the visible area. Filtering is off because mirroring maps pixels one to one.
            matrix.preScale(1f, -1f);
        } else {
            matrix.preScale(-1f, 1f);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned, not a copy, so the caller shares it with the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a ColorDrawable, report -1, which is clamped
        // so the bitmap is at least 1x1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without setting bounds the drawable would draw into whatever bounds it had before.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Draws the view as it is laid out now.
     */
    public static Bitmap createBitmapFromView(View view) {
        // A view that has not been laid out yet has width or height 0 and gives null.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * One line of text in the given colour ("#rrggbb") and size (sp), on a transparent background.
     */
    public static Bitmap createTextBitmap(String text, String color, int textSize, Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        try {
            paint.setColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // Any colour string Color.parseColor rejects falls back to black.
            paint.setColor(Color.BLACK);
        }
        // Converts sp to pixels with the display metrics, so the user's font scale applies. The
        // context must not be null.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                context.getResources().getDisplayMetrics()));
        String content = text == null ? "" : text;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Null text is drawn as empty; its measured width of 0 is clamped to 1 so createBitmap
        // gets a valid size.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(content)));
        int height = Math.max(1, (int) Math.ceil(metrics.bottom - metrics.top));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The baseline sits at -top so the tallest glyphs fit: with top -30 and bottom 8, height
        // is 38 and the baseline is 30.
        new Canvas(bitmap).drawText(content, 0, -metrics.top, paint);
        return bitmap;
    }

    /**
     * A copy of src with the watermark, scaled to watermarkWidth, drawn paddingX/paddingY in from
     * the bottom-right corner (atBottomRight) or the top-left corner.
     */
    public static Bitmap addWatermark(Bitmap watermark, Bitmap src, int watermarkWidth, int paddingX, int paddingY,
                                      boolean atBottomRight) {
        if (src == null) {
            return null;
        }
        // A mutable copy is needed so a Canvas can draw on it; src itself is left unchanged.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        if (watermark == null || watermarkWidth <= 0) {
            return result;
        }
        // Keeps the watermark's aspect ratio: a 200x50 mark at width 100 gives 50 * 100 / 200 =
        // 25. The multiply comes before the divide so the integer result is not cut to 0.
        int markHeight = Math.max(1, watermark.getHeight() * watermarkWidth / Math.max(1, watermark.getWidth()));
        Bitmap mark = zoomBitmap(watermark, watermarkWidth, markHeight);
        // On a 1080-wide image with width 100 and paddingX 20 the mark starts at 1080 - 100 - 20 =
        // 960.
        float left = atBottomRight ? result.getWidth() - watermarkWidth - paddingX : paddingX;
        float top = atBottomRight ? result.getHeight() - markHeight - paddingY : paddingY;
        new Canvas(result).drawBitmap(mark, left, top, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
