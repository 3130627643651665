package weldabex.com.quokka.common.helper;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;

import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.image.SimpleBitmapTarget;

/**
 * Loads a picture blurred, as the background of the live-end screens.
 */
public class ImageLoader {

    /** Blur radius of the end-screen backgrounds. */
    public static final int BLUR_RADIUS = 25;

    /** Nothing is delivered for an empty url. */
    public static void loadBlurred(String url, final BlurTarget target) {
        TLImageShowUtil.loadBlurredBitmap(url, BLUR_RADIUS, new SimpleBitmapTarget() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (target != null) {
                    target.onBlurred(resource);
                }
            }
        });
    }

    public interface BlurTarget {
        void onBlurred(Bitmap bitmap);
    }
}
