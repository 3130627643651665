/*
 * Draws the scanner overlay above the camera preview. Four translucent rectangles cover the screen
 * around the framing rect from the camera manager, and a green line moves down inside the rect.
 * Each draw moves the line one step and schedules a redraw of the frame area, so the animation
 * runs for as long as a framing rect is available.
 */
package weldabex.com.quokka.module.usercenter.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import weldabex.com.quokka.module.usercenter.zxing.client.android.camera.CameraManager;

/**
 * Darkens the screen outside the camera's framing rect and runs a scan line down inside it.
 */
public class AutoScannerView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int SCAN_STEP = 6;

    private final Paint maskPaint = new Paint();
    private final Paint linePaint = new Paint();
    private CameraManager cameraManager;
    /**
     * -1 lies outside any frame, so the first draw starts the line at frame.top.
     */
    private int lineTop = -1;

    public AutoScannerView(Context context) {
        this(context, null);
    }

    public AutoScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x60000000);
        linePaint.setColor(Color.GREEN);
        linePaint.setStrokeWidth(4f);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        // With no manager or no open camera, nothing is drawn and no redraw is scheduled, so the
        // animation stops until the view is invalidated again.
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // A full-width strip above, bands to the left and right, and a full-width strip below;
        // together they cover everything outside the frame once.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);

        // Sends the line back to the top after it passes the bottom. With top 400 and bottom 700,
        // the line reaches 700 after 50 steps of 6, becomes 706 and is reset.
        if (lineTop < frame.top || lineTop > frame.bottom) {
            lineTop = frame.top;
        }
        canvas.drawLine(frame.left, lineTop, frame.right, lineTop, linePaint);
        lineTop += SCAN_STEP;
        // Only the frame area changes, so only it is invalidated. A 20 ms delay gives about 50
        // steps a second, so a 300-pixel frame is crossed in about one second.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
