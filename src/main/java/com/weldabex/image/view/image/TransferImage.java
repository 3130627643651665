/*
 * Animates this image view between the thumbnail's place and the full view, using a ValueAnimator
 * that counts 0 to STEPS and turns each step into a scale and translation. setTransferRect must
 * come before a move for it to start at the thumbnail; without a rect, or before layout, each step
 * resets to full size. state is set to the requested direction when a move starts, and to done
 * when an in-move reaches its last step. releaseTransfer stops the animation and drops the
 * listener and the drawable.
 */
package com.weldabex.image.view.image;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * The picture that grows from the thumbnail's place to the full screen and shrinks back. The
 * move is a scale and translation of this view, in a number of steps reported to the listener.
 */
public class TransferImage extends AppCompatImageView implements ITransferImage {

    /**
     * Steps per move; listeners get each step value against this total.
     */
    private static final int STEPS = 100;

    private long duration = 300L;
    private int state = STATE_TRANS_NONE;
    /**
     * -1 means no rect is set, and applyStep then shows the full view.
     */
    private int centerX = -1;
    private int centerY = -1;
    private int rectWidth;
    private int rectHeight;
    private ValueAnimator animator;
    private OnTransferListener transferListener;

    public TransferImage(Context context) {
        this(context, null);
    }

    public TransferImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setTransferRect(int centerX, int centerY, int width, int height) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.rectWidth = width;
        this.rectHeight = height;
    }

    @Override
    public void setTransferDrawable(Drawable drawable, int centerX, int centerY, int width, int height) {
        setImageDrawable(drawable);
        setTransferRect(centerX, centerY, width, height);
    }

    @Override
    public void resetTransfer() {
        cancelTransfer();
        state = STATE_TRANS_NONE;
        // Jumps straight to the full view with no animation.
        applyStep(STEPS);
    }

    @Override
    public void showTransferImage() {
        showTransferImageAt(STATE_TRANS_IN);
    }

    @Override
    public void showTransferImageAt(final int state) {
        // Any running move is cancelled first so that two animators never drive the same view.
        cancelTransfer();
        this.state = state;
        // Every state except out moves inward, so NONE or DONE passed here also grows the picture.
        final boolean in = state != STATE_TRANS_OUT;
        animator = ValueAnimator.ofInt(0, STEPS);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int step = (Integer) animation.getAnimatedValue();
                // Out plays the steps backward: raw step 0 shows the full view and STEPS the
                // thumbnail's place, while listeners still get the raw step.
                applyStep(in ? step : STEPS - step);
                if (transferListener != null) {
                    transferListener.onTransferProgress(state, STEPS, step);
                }
                // Only an in-move ends in DONE; an out-move leaves state at OUT.
                if (step == STEPS && in) {
                    TransferImage.this.state = STATE_TRANS_DONE;
                }
            }
        });
        animator.start();
    }

    /**
     * step 0 is the thumbnail's place, STEPS the full view.
     */
    private void applyStep(int step) {
        int width = getWidth();
        int height = getHeight();
        if (centerX < 0 || width == 0 || height == 0 || rectWidth <= 0 || rectHeight <= 0) {
            setScaleX(1f);
            setScaleY(1f);
            setTranslationX(0f);
            setTranslationY(0f);
            return;
        }
        float fraction = step / (float) STEPS;
        // Scale at the thumbnail's place, taking the smaller ratio so the view fits inside the
        // rect; a 200x100 rect on a 1000x2000 view gives min(0.2, 0.05) = 0.05.
        float startScale = Math.min(rectWidth / (float) width, rectHeight / (float) height);
        // Grows linearly from startScale to 1; with 0.05, step 50 gives 0.525.
        float scale = startScale + (1f - startScale) * fraction;
        setScaleX(scale);
        setScaleY(scale);
        // Shifts the view's centre onto the rect's centre at step 0 and to no offset at STEPS; a
        // rect centre of 300 on a width of 1000 gives -200 px at step 0 and -100 at step 50.
        setTranslationX((centerX - width / 2f) * (1f - fraction));
        setTranslationY((centerY - height / 2f) * (1f - fraction));
    }

    @Override
    public void cancelTransfer() {
        if (animator != null) {
            animator.cancel();
            // Nulling the field makes a later cancelTransfer do nothing.
            animator = null;
        }
    }

    @Override
    public void setOnTransferListener(OnTransferListener listener) {
        transferListener = listener;
    }

    @Override
    public void showLargeImage() {
        state = STATE_TRANS_DONE;
        // Shows the full view at once and marks the move done.
        applyStep(STEPS);
    }

    @Override
    public void showGifImageAt(int state) {
        showTransferImageAt(state);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void releaseTransfer() {
        cancelTransfer();
        transferListener = null;
        setImageDrawable(null);
    }

    @Override
    public void setImage2(File file, Drawable oldImage, boolean isGif) {
        setImageDrawable(oldImage);
    }

    @Override
    public ImageView getImageView() {
        return this;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
    }
}
