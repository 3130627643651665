// Stand-in for wasabeef glide-transformations 3.x (the Glide 4 / support-library line; no registry
// serves it): the transformations the app uses, drawn on the CPU.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** Scales the image to cover width x height and keeps the centre. */
public class CropTransformation extends BitmapTransformation {

    private final int width;
    private final int height;

    public CropTransformation(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = width == 0 ? toTransform.getWidth() : width;
        int h = height == 0 ? toTransform.getHeight() : height;
        Bitmap bitmap = obtain(pool, w, h, toTransform);
        float scale = Math.max((float) w / toTransform.getWidth(), (float) h / toTransform.getHeight());
        float scaledWidth = scale * toTransform.getWidth();
        float scaledHeight = scale * toTransform.getHeight();
        float left = (w - scaledWidth) / 2;
        float top = (h - scaledHeight) / 2;
        new Canvas(bitmap).drawBitmap(toTransform, null, new RectF(left, top, left + scaledWidth, top + scaledHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }

    @Override
    protected String key() {
        return "CropTransformation(width=" + width + ", height=" + height + ")";
    }
}
