/*
 * Times an image load and sends one TLImageLoadEntity for each outcome. The entity holds the model
 * as its url, the elapsed milliseconds, and whether the image was shown.
 */
package weldabex.com.quokka.common.util.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import weldabex.com.quokka.module.statistic.TLImageLoadEntity;

/**
 * Reports how long a network image took to load and whether it was shown. Images from Glide's
 * memory cache are not reported.
 */
public class GlideStatisticsRequestListener implements RequestListener<Drawable> {

    /**
     * The clock starts when the listener is built, not when Glide starts the request, so each load
     * needs its own listener; a reused one would report time counted from its first creation.
     */
    private final long startTime = System.currentTimeMillis();

    private void report(Object model, boolean displayed) {
        TLImageLoadEntity entity = new TLImageLoadEntity();
        // String.valueOf accepts any model (String, Uri, File) and gives "null" for a null model.
        entity.setUrl(String.valueOf(model));
        entity.setDuration(System.currentTimeMillis() - startTime);
        entity.setDisplay(displayed);
        entity.report();
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        report(model, false);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Every other source, disk cache or remote, is reported, so disk-cache hits are counted as
        // well.
        if (dataSource != DataSource.MEMORY_CACHE) {
            report(model, true);
        }
        return false;
    }
}
