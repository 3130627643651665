/*
 * Adds a plain success or failure notice to the load statistics of GlideStatisticsRequestListener.
 * Each hook first lets the parent report, then tells the Callback, which may be null.
 */
package weldabex.com.quokka.common.util.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.weldabex.base.Callback;

/**
 * Reports the outcome of an image load to a {@link Callback}; Glide still shows the result.
 */
public class GlideRequestListener extends GlideStatisticsRequestListener {

    private final Callback callback;

    public GlideRequestListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        super.onLoadFailed(e, model, target, isFirstResource);
        if (callback != null) {
            callback.onFailure();
        }
        // Returning false leaves the result to Glide, so its error placeholder still reaches the
        // target; the same holds for the loaded image below.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        super.onResourceReady(resource, model, target, dataSource, isFirstResource);
        if (callback != null) {
            callback.onSuccess();
        }
        return false;
    }
}
