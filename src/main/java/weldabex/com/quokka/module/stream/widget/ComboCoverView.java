/*
 * Draws a full-screen mask over whatever lies beneath it: half-transparent black everywhere except
 * inside pierceRect, which stays fully clear. The mask is sized to the display metrics, not to the
 * view's measured size. On each draw, onDraw builds two screen-sized bitmaps, a white rectangle
 * and a solid black fill, and composites them with SRC_OUT to cut the hole. Calling
 * setPiercePosition moves the hole and forces a redraw. No touch handling is defined here.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * 全屏半透明遮罩，只在 pierceRect 区域透出底下的内容
 * 注意，没有点击触发操作。只用于显示
 */
public class ComboCoverView extends View {
    private static final String LOG_TAG = "ComboCoverView";
    private Bitmap fullBitmap;
    private Bitmap pierceBitmap;
    private int screenWidth = 0;
    private int screenHeight;

    private Rect pierceRect;

    public ComboCoverView(Context context) {
        this(context, null);
    }

    public ComboCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // screenWidth always starts at 0, so this branch always runs once per construction.
        if (screenWidth == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }

        // This default has zero height (top and bottom are both 100), so no hole shows until
        // setPiercePosition supplies a real rectangle.
        pierceRect = new Rect(0, 100, 100, 100);
    }

    public void setPiercePosition(Rect newRect) {
        if (newRect == null) {
            return;
        }
        // The values are copied into the existing Rect, so the caller may reuse its own Rect
        // afterwards.
        pierceRect.set(newRect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(LOG_TAG, "onDraw() called with: canvas = [default]");
        // Both ARGB_8888 bitmaps are allocated again on every draw, each the full display size.
        fullBitmap = createFullBitmap();
        pierceBitmap = createPierceBitmap();
        Paint paint = new Paint();
        paint.setFilterBitmap(false);

        // The offscreen layer makes SRC_OUT combine only with the pierce bitmap drawn into it, not
        // with pixels already on the canvas.
        canvas.saveLayer(0, 0, screenWidth, screenHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(pierceBitmap, 0, 0, paint);
        // SRC_OUT keeps the source only where the destination is transparent. A pixel outside the
        // white rect (destination alpha 0) becomes black at alpha 128, about 50%. A pixel inside
        // it (destination alpha 255) becomes fully transparent, which forms the hole.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        paint.setAlpha(128);
        canvas.drawBitmap(fullBitmap, 0, 0, paint);
        paint.setXfermode(null);
        // Restoring composites the finished layer onto the view's canvas.
        canvas.restore();
    }

    private Bitmap createPierceBitmap() {
        Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.WHITE);
        canvas.drawRect(pierceRect, paint);
        return bm;
    }

    private Bitmap createFullBitmap() {
        Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawRect(new RectF(0, 0, screenWidth, screenHeight), paint);
        return bm;
    }
}
