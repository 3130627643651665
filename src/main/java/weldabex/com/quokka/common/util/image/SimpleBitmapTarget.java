package weldabex.com.quokka.common.util.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target for a loaded Bitmap. Subclasses override onResourceReady, or the hook
 * onBitmapReady it leads to.
 */
public abstract class SimpleBitmapTarget extends SimpleTarget<Bitmap> {

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        onBitmapReady(resource, transition);
    }

    public void onBitmapReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
    }
}
