/*
 * Image span that centers its drawable vertically on the line's text instead of resting it on the
 * baseline.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
	public CenteredImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    @Override
	public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
		Drawable b = getDrawable();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Midpoint of baseline+ascent and baseline+descent, minus half the drawable height.
		// Example: y=100, ascent=-40, descent=10 gives 85; a 30 px drawable is drawn from 70.
		int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;

		// Save and restore keep the translation from affecting later drawing on the canvas.
		canvas.save();
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}
}
