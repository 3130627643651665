/*
 * Stacks three full-size children in one frame: a TransferImage that runs the transition, then a
 * LargeImageView and a GifImageView drawn over it, both on black backgrounds. Nearly every
 * ITransferImage call is forwarded to the TransferImage. Each show method first hides the other
 * two children so that the TransferImage is what appears on screen. setImage2 gives the old
 * drawable to the TransferImage and loads the file into either the GIF child or the large-image
 * child, then makes that child visible. Progress events from the TransferImage pass through one
 * inner relay to whichever outer listener was set last.
 */
package com.weldabex.image.view.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;
import com.weldabex.common.util.TLLogger;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

/**
 * 包含三个View的容器: TransferImage, LargeImage, GifImage.
 */
public class TransferItem extends FrameLayout implements ITransferImage {

    private static final String TAG = "TransferItem";

    private Context context;

    private TransferImage transferImage;
    private LargeImageView largeImage;

    private GifImageView gifImage;
    private MyTransferListener transferListener;
    private boolean showGif;

    public TransferItem(@NonNull Context context) {
        this(context, null);
    }

    public TransferItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransferItem(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The order of addView sets the drawing order: children added later draw on top, so a visible
     * large-image or GIF child covers the TransferImage.
     */
    private void initViews(Context context) {
        TLLogger.debug(TAG, "init() called with: " + "context = [" + context + "]");

        this.context = context;

        transferImage = new TransferImage(this.context);
        addView(transferImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        largeImage = new LargeImageView(this.context);
        largeImage.setBackgroundColor(Color.BLACK);
        addView(largeImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        gifImage = new GifImageView(this.context);
        gifImage.setBackgroundColor(Color.BLACK);
        gifImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(gifImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The relay is attached once here, so setOnTransferListener can swap the outer listener
        // later without touching the TransferImage again; until an outer listener is set, progress
        // events are dropped.
        transferListener = new MyTransferListener();
        transferImage.setOnTransferListener(transferListener);
    }

    @Override
    public void setDuration(long duration) {
        transferImage.setDuration(duration);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        transferImage.setScaleType(scaleType);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        TLLogger.debug(TAG, "setImageDrawable() called with: " + "drawable = [" + drawable + "]");
        transferImage.setImageDrawable(drawable);
    }

    @Override
    public void setTransferRect(int centerX, int centerY, int width, int height) {
        transferImage.setTransferRect(centerX, centerY, width, height);
    }

    @Override
    public void setTransferDrawable(Drawable drawable, int centerX, int centerY, int width,
            int height) {
        transferImage.setTransferDrawable(drawable, centerX, centerY, width, height);
    }

    @Override
    public void resetTransfer() {
        transferImage.resetTransfer();
    }

    @Override
    public void showTransferImage() {
        largeImage.setVisibility(INVISIBLE);
        gifImage.setVisibility(INVISIBLE);
        transferImage.setVisibility(VISIBLE);


        transferImage.showTransferImage();
    }

    @Override
    public void showTransferImageAt(int state) {
        largeImage.setVisibility(INVISIBLE);
        gifImage.setVisibility(INVISIBLE);
        transferImage.setVisibility(VISIBLE);

        transferImage.showTransferImageAt(state);
    }

    @Override
    public void cancelTransfer() {
        transferImage.cancelTransfer();
    }

    @Override
    public Drawable getDrawable() {
        return transferImage.getDrawable();
    }


    @Override
    public void setOnTransferListener(OnTransferListener listener) {
        transferListener.setListener(listener);
    }

    /**
     * Despite its name, this hides the large-image child and shows the TransferImage before
     * delegating; in this class only setImage2 makes the large-image child visible again.
     */
    @Override
    public void showLargeImage() {
        largeImage.setVisibility(INVISIBLE);
        gifImage.setVisibility(INVISIBLE);
        transferImage.setVisibility(VISIBLE);

        transferImage.showLargeImage();
    }

    @Override
    public void showGifImageAt(int state) {
        largeImage.setVisibility(INVISIBLE);
        gifImage.setVisibility(INVISIBLE);
        transferImage.setVisibility(VISIBLE);

        transferImage.showGifImageAt(state);
    }

    @Override
    public int getState() {
        return transferImage.getState();
    }

    @Override
    public void setState(int state) {
        transferImage.setState(state);
    }

    @Override
    public void releaseTransfer() {
        transferImage.releaseTransfer();
    }

    /**
     * For isGif true, the file is loaded into the GIF child as a file URI and the large child is
     * set GONE. For false, the file is decoded through a bitmap decoder factory and the GIF child
     * is set GONE. The TransferImage's visibility is left as it is, so it stays beneath whichever
     * child is shown. These calls use GONE, while the show methods use INVISIBLE.
     */
    @Override
    public void setImage2(File file, Drawable oldImage, boolean isGif) {
        TLLogger.debug(TAG, "setImage() called with: factory = [" + file + "], fromPath = ["
                + oldImage + "]");

        transferImage.setImageDrawable(oldImage);

        if (isGif) {
            gifImage.setImageURI(Uri.fromFile(file));
            largeImage.setVisibility(GONE);
            gifImage.setVisibility(VISIBLE);
        } else {
            largeImage.setImage(new FileBitmapDecoderFactory(file));
            largeImage.setVisibility(VISIBLE);
            gifImage.setVisibility(GONE);
        }
    }

    /**
     * The same listener is set on the frame and on each child, so a tap reaches it whichever child
     * is on top.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        super.setOnClickListener(listener);
        largeImage.setOnClickListener(listener);
        transferImage.setOnClickListener(listener);
        gifImage.setOnClickListener(listener);
    }

    /**
     * Returns the TransferImage, even while the large-image or GIF child is the one on screen.
     */
    @Override
    public ImageView getImageView() {
        return transferImage;
    }


    private class MyTransferListener implements OnTransferListener {
        private OnTransferListener listener;

        public void setListener(OnTransferListener listener) {
            this.listener = listener;
        }

        /**
         * The field is read into a local once, so the null check and the call both use the same
         * reference.
         */
        @Override
        public void onTransferProgress(int state, int totalNums, int oderId) {
            OnTransferListener listener = this.listener;
            if (listener != null) {
                listener.onTransferProgress(state, totalNums, oderId);
            }
        }
    }

}
