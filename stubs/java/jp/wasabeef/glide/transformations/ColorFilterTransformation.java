// Stand-in for wasabeef glide-transformations 3.x (the Glide 4 / support-library line; no registry
// serves it): the transformations the app uses, drawn on the CPU.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** Lays the colour over the image's opaque parts. */
public class ColorFilterTransformation extends BitmapTransformation {

    private final int color;

    public ColorFilterTransformation(int color) {
        this.color = color;
    }

    @Override
    protected Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = obtain(pool, toTransform.getWidth(), toTransform.getHeight(), toTransform);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        new Canvas(bitmap).drawBitmap(toTransform, 0, 0, paint);
        return bitmap;
    }

    @Override
    protected String key() {
        return "ColorFilterTransformation(color=" + color + ")";
    }
}
