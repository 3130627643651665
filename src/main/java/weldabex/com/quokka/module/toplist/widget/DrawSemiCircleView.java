/*
 * Fills the top half of an oval inscribed in the view's bounds, using an anti-aliased paint that
 * each constructor sets to the white color resource. The oval's rectangle is rebuilt from the
 * current width and height on every draw, so the shape stretches with the view.
 */
package weldabex.com.quokka.module.toplist.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import weldabex.com.quokka.R;

/**
 * 绘制上半圆弧的视图
 */
public class DrawSemiCircleView extends View {
  private Paint paint;

  public DrawSemiCircleView(Context context) {
    super(context);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(getResources().getColor(R.color.white));
  }

  public DrawSemiCircleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(getResources().getColor(R.color.white));
  }

  public DrawSemiCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(getResources().getColor(R.color.white));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    RectF rect = new RectF(0, 0, getWidth(), getHeight());
    // The sweep starts at 180 degrees (the left edge) and turns 180 degrees clockwise through the
    // top. Because useCenter is false and the paint keeps its default fill style, the area between
    // the arc and its chord is filled.
    canvas.drawArc(rect, 180, 180, false, paint);
  }
}
