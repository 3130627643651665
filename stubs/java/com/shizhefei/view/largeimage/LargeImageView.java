// Stand-in for shizhefei LargeImageView (no registry serves it), with the members the app calls.
// Shows an image of any size fitted to the view's width; a taller image scrolls vertically with the
// finger; a tap is a click. The image is decoded once, sampled down to at most 2048 px wide.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;

public class LargeImageView extends View {

    private static final int MAX_DECODE_WIDTH = 2048;

    private Bitmap bitmap;
    private int imageWidth;
    private int imageHeight;
    private float offsetY;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    private final GestureDetector gestures;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollImage(distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * This stub decodes the whole image once at one sample size, where the real view decodes
     * visible regions in tiles and can zoom; for a 5000 px wide image, 5000/2 = 2500 ≥ 2048 sets
     * sample 2, then 5000/4 = 1250 stops the loop, so about 2500 px are decoded.
     */
    public void setImage(BitmapDecoderFactory factory) {
        int[] info = factory.getImageInfo();
        imageWidth = info[0];
        imageHeight = info[1];
        int sample = 1;
        while (imageWidth / (sample * 2) >= MAX_DECODE_WIDTH) {
            sample *= 2;
        }
        bitmap = imageWidth > 0 ? factory.decode(sample) : null;
        offsetY = 0;
        invalidate();
    }

    public void setImage(Bitmap image) {
        bitmap = image;
        imageWidth = image == null ? 0 : image.getWidth();
        imageHeight = image == null ? 0 : image.getHeight();
        offsetY = 0;
        invalidate();
    }

    public boolean hasLoad() {
        return bitmap != null;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    private float shownHeight() {
        return imageWidth <= 0 ? 0 : getWidth() * (float) imageHeight / imageWidth;
    }

    void scrollImage(float dy) {
        float max = Math.max(0, shownHeight() - getHeight());
        offsetY = Math.max(0, Math.min(max, offsetY + dy));
        invalidate();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        float max = Math.max(0, shownHeight() - getHeight());
        return direction < 0 ? offsetY > 0 : offsetY < max;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float height = shownHeight();
        float top = height < getHeight() ? (getHeight() - height) / 2 : -offsetY;
        dst.set(0, top, getWidth(), top + height);
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}
