package com.weldabex.image.view.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * A picture of the viewer that moves between the thumbnail on the page (its "transfer" rect) and
 * the full screen, and then shows the full picture (a large or a gif image).
 */
public interface ITransferImage {

    int STATE_TRANS_NONE = 0;
    int STATE_TRANS_IN = 1;
    int STATE_TRANS_OUT = 2;
    int STATE_TRANS_DONE = 3;

    void setDuration(long duration);

    void setScaleType(ImageView.ScaleType scaleType);

    void setImageDrawable(Drawable drawable);

    /**
     * The thumbnail's place on the screen: its centre and size in pixels.
     */
    void setTransferRect(int centerX, int centerY, int width, int height);

    void setTransferDrawable(Drawable drawable, int centerX, int centerY, int width, int height);

    void resetTransfer();

    /**
     * Moves from the thumbnail's place to the full screen.
     */
    void showTransferImage();

    /**
     * Moves in the direction of state (in or out).
     */
    void showTransferImageAt(int state);

    void cancelTransfer();

    Drawable getDrawable();

    void setOnTransferListener(OnTransferListener listener);

    void showLargeImage();

    void showGifImageAt(int state);

    int getState();

    void setState(int state);

    void releaseTransfer();

    /**
     * Shows the downloaded picture (a gif or a still image), oldImage until it is ready.
     */
    void setImage2(File file, Drawable oldImage, boolean isGif);

    void setOnClickListener(View.OnClickListener listener);

    ImageView getImageView();

    interface OnTransferListener {
        /**
         * The move in state has reached step oderId of totalNums.
         */
        void onTransferProgress(int state, int totalNums, int oderId);
    }
}
