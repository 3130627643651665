// Stand-in for wasabeef glide-transformations 3.x (the Glide 4 / support-library line; no registry
// serves it): the transformations the app uses, drawn on the CPU.
// (The real one runs a GPUImage shader; this one pixelates on the CPU.)
package jp.wasabeef.glide.transformations.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.wasabeef.glide.transformations.BitmapTransformation;

/** Pixelates the image into blocks of the given size in pixels. */
public class PixelationFilterTransformation extends BitmapTransformation {

    private final float pixel;

    public PixelationFilterTransformation(float pixel) {
        this.pixel = pixel;
    }

    @Override
    protected Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int block = Math.max(1, Math.round(pixel));
        Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, width / block), Math.max(1, height / block), false);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(small, null, new Rect(0, 0, width, height), new Paint());
        small.recycle();
        return bitmap;
    }

    @Override
    protected String key() {
        return "PixelationFilterTransformation(pixel=" + pixel + ")";
    }
}
