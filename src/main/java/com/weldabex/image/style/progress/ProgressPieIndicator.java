/*
 * Keeps one pie view per pager position in a SparseArray and updates it from download callbacks.
 * attach adds the pie hidden to a page. onStart resets it to zero and shows it, onProgress redraws
 * it, and onFinish hides it and forgets the position, so later calls for that position do nothing
 * until attach runs again. hideView only hides the pie and keeps its entry.
 */
package com.weldabex.image.style.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.weldabex.image.style.IProgressIndicator;

/**
 * A pie in the middle of each picture that fills as the picture downloads.
 */
public class ProgressPieIndicator implements IProgressIndicator {

    /**
     * Maps position to pie; attaching the same position again replaces the earlier entry.
     */
    private final SparseArray<PieView> pies = new SparseArray<>();

    @Override
    public void attach(int position, FrameLayout parent) {
        Context context = parent.getContext();
        // 50 dp square; density 3.0 gives 150 px.
        int size = (int) (context.getResources().getDisplayMetrics().density * 50);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        PieView pie = new PieView(context);
        pie.setLayoutParams(params);
        pie.setVisibility(View.GONE);
        parent.addView(pie);
        pies.put(position, pie);
    }

    @Override
    public void hideView(int position) {
        PieView pie = pies.get(position);
        if (pie != null) {
            pie.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart(int position) {
        PieView pie = pies.get(position);
        if (pie != null) {
            pie.setProgress(0);
            pie.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgress(int position, int progress) {
        PieView pie = pies.get(position);
        if (pie != null) {
            pie.setProgress(progress);
        }
    }

    @Override
    public void onFinish(int position) {
        PieView pie = pies.get(position);
        if (pie != null) {
            pie.setVisibility(View.GONE);
            // With the entry dropped, a repeated onFinish or a late onProgress for this position
            // finds nothing.
            pies.remove(position);
        }
    }

    /**
     * Draws a white ring and a translucent white wedge whose sweep follows progress from 0 to 100.
     */
    static class PieView extends View {
        private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private int progress;

        PieView(Context context) {
            super(context);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(3f);
            ringPaint.setColor(Color.WHITE);
            piePaint.setColor(0xCCFFFFFF);
        }

        int getProgress() {
            return progress;
        }

        void setProgress(int progress) {
            // Clamped, so 150 becomes 100 and -5 becomes 0; invalidate makes onDraw run again with
            // the new value.
            this.progress = Math.max(0, Math.min(100, progress));
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The 4 px inset keeps the 3 px stroke inside the view's bounds.
            float inset = 4f;
            oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawOval(oval, ringPaint);
            // Starts at -90 degrees (twelve o'clock) and sweeps clockwise; progress 25 gives 90
            // degrees, a quarter wedge, and useCenter closes it to the centre.
            canvas.drawArc(oval, -90f, 360f * progress / 100f, true, piePaint);
        }
    }
}
