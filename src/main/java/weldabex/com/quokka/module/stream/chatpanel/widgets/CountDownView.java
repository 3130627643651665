/*
 * Draws a circular countdown gauge made of a filled inner disc, a full ring around it and a
 * progress arc over the ring that starts at twelve o'clock and runs clockwise. Sizes and colors
 * come from styled attributes read once in the constructor. setProgress stores the value and
 * requests a redraw, and onDraw works out the center from the current view size on each pass.
 */
package weldabex.com.quokka.module.stream.chatpanel.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import weldabex.com.quokka.R;

public class CountDownView extends View {

	private Paint circlePaint;  //画圆圈的画笔
	private Paint trackPaint;   //内圈的画刷
	private Paint progressPaint;//进度画刷
	private float radius;   //内圆的半径
	private float strokeWidth;//画笔宽度
	private int trackColor;//圆环颜色
	private int circleColor;	//内圆颜色
	private int progressColor;   //进度颜色

	private float arcRadius;  //圆环的半径
	private int centerX;      //圆心坐标
	private int centerY;
	private int progress;    //当前进度
	private int maxProgress = 100;    //最大进度

	public CountDownView(Context context, AttributeSet attrs){
		super(context, attrs);
		//获取自定义属性
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.TasksCompletedView, 0, 0);
		// Attributes are read by index from the TasksCompletedView styleable; the defaults are an
		// 80px radius, a 10px stroke and opaque white for all colors.
		radius = a.getDimension(1, 80);
		strokeWidth = a.getDimension(4, 10);
		circleColor = a.getColor(0, 0xFFFFFFFF);
		progressColor = a.getColor(3, 0xFFFFFFFF);
		trackColor = a.getColor(2, 0xFFFFFFFF);
		// Puts the ring's stroke center half a stroke outside the disc so the ring's inner edge
		// meets it: with radius 80 and stroke 10, arcRadius is 85 and the ring covers 80 to 90.
		arcRadius = radius + strokeWidth / 2;
		initPaints();
	}

	private void initPaints() {
		trackPaint = new Paint();
		trackPaint.setAntiAlias(true);
		// The disc is filled with circleColor, while the full ring below uses trackColor.
		trackPaint.setColor(circleColor);
		trackPaint.setStyle(Paint.Style.FILL);

		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(trackColor);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(strokeWidth);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void  onDraw(Canvas canvas) {
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;

		canvas.drawCircle(centerX, centerY, radius, trackPaint);

		//画最外层的大圆环
		RectF oval = new RectF();
		oval.left = centerX - arcRadius; //左上角x
		oval.top = centerY - arcRadius; //左上角y
		// Equals centerX + arcRadius, so the bounds form a square around the ring's stroke center.
		oval.right = centerX - arcRadius + arcRadius * 2;  //右下角x
		oval.bottom = centerY - arcRadius + arcRadius * 2;  //右下角y
		canvas.drawArc(oval, 0, 360, false, circlePaint);

		//画进度圆环
		if(progress > 0) {
			RectF oval2 = new RectF();
			oval2.left = centerX - arcRadius; //左上角x
			oval2.top = centerY - arcRadius; //左上角y
			oval2.right = centerX - arcRadius + arcRadius * 2;  //右下角x
			oval2.bottom = centerY - arcRadius + arcRadius * 2;  //右下角y
			// The sweep is 360 * progress / maxProgress in float, so progress 25 of 100 sweeps 90
			// degrees from -90 to 0; progress of 0 or less draws no arc.
			canvas.drawArc(oval2, -90f, 360f * progress / maxProgress, false, progressPaint);
		}
	}

	/**
	 * 设置进度
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate lets this be called from any thread, not only the UI thread.
		postInvalidate();
	}
}
