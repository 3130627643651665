/*
 * Holds the viewer's settings in one mutable object that the Builder fills and create hands back,
 * and that Transferee reads while showing. The URL list and thumbnail list are never null after
 * their setters, because null becomes an empty list. Thumbnails are matched to URLs by index.
 * Lists are stored as given, not copied, so later changes by the caller show through.
 */
package com.weldabex.image.transfer;

import android.widget.ImageView;

import com.weldabex.image.loader.ImageLoader;
import com.weldabex.image.style.IIndexIndicator;
import com.weldabex.image.style.IProgressIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * What the viewer shows: the pictures' URLs, the thumbnails they open from, the picture tapped
 * first, and how it shows them. Made with {@link #build()}.
 */
public class TransferConfig {

    /**
     * Index into the URL list of the picture the viewer opens on; it is also the only position
     * that animates open from its thumbnail.
     */
    private int nowThumbnailIndex;
    /**
     * Drawable resource id used when neither a thumbnail nor a cached picture is found; 0 means
     * none.
     */
    private int missPlaceHolder;
    /**
     * Length in milliseconds of the grow and shrink animations.
     */
    private long duration = 300L;
    private boolean justLoadHitImage;
    private List<String> sourceImageList = new ArrayList<>();
    /**
     * May be shorter than the URL list or hold nulls; those positions get no thumbnail drawable
     * and no open animation.
     */
    private List<ImageView> originImageList = new ArrayList<>();
    private IProgressIndicator progressIndicator;
    private IIndexIndicator indexIndicator;
    private ImageLoader imageLoader;
    private Transferee.OnTransfereeLongClickListener longClickListener;

    public static Builder build() {
        return new Builder();
    }

    public int getNowThumbnailIndex() {
        return nowThumbnailIndex;
    }

    /**
     * Besides the thumbnail list, this is the only value settable after create, outside the
     * Builder.
     */
    public void setNowThumbnailIndex(int nowThumbnailIndex) {
        this.nowThumbnailIndex = nowThumbnailIndex;
    }

    public List<ImageView> getOriginImageList() {
        return originImageList;
    }

    public void setOriginImageList(List<ImageView> originImageList) {
        // null becomes an empty list, so readers can take its size without a check.
        this.originImageList = originImageList == null ? new ArrayList<ImageView>() : originImageList;
    }

    public List<String> getSourceImageList() {
        return sourceImageList;
    }

    public int getMissPlaceHolder() {
        return missPlaceHolder;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Only the picture tapped is downloaded; the others when they are paged to.
     */
    public boolean isJustLoadHitImage() {
        return justLoadHitImage;
    }

    public IProgressIndicator getProgressIndicator() {
        return progressIndicator;
    }

    public IIndexIndicator getIndexIndicator() {
        return indexIndicator;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public Transferee.OnTransfereeLongClickListener getLongClickListener() {
        return longClickListener;
    }

    /**
     * Each setter writes straight into one shared config and returns this for chaining; create
     * returns that same object, so a setter called after create still changes it.
     */
    public static class Builder {
        private final TransferConfig config = new TransferConfig();

        public Builder setSourceImageList(List<String> sourceImageList) {
            // null becomes an empty list, and Transferee.show returns at once on an empty list.
            config.sourceImageList = sourceImageList == null ? new ArrayList<String>() : sourceImageList;
            return this;
        }

        public Builder setMissPlaceHolder(int missPlaceHolder) {
            config.missPlaceHolder = missPlaceHolder;
            return this;
        }

        public Builder setDuration(long duration) {
            config.duration = duration;
            return this;
        }

        public Builder setProgressIndicator(IProgressIndicator progressIndicator) {
            config.progressIndicator = progressIndicator;
            return this;
        }

        public Builder setIndexIndicator(IIndexIndicator indexIndicator) {
            config.indexIndicator = indexIndicator;
            return this;
        }

        public Builder setJustLoadHitImage(boolean justLoadHitImage) {
            config.justLoadHitImage = justLoadHitImage;
            return this;
        }

        public Builder setImageLoader(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public Builder setOnLongClickListener(Transferee.OnTransfereeLongClickListener listener) {
            config.longClickListener = listener;
            return this;
        }

        public TransferConfig create() {
            return config;
        }
    }
}
