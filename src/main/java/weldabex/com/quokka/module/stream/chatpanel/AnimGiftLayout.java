/*
 * Plays a short animation for each bitmap passed to addGift. A new ImageView appears centred at
 * the top, fades and scales in for 300 ms, then moves along a path built by PointFEvaluator to a
 * random x on the bottom edge over 3000 ms while fading out, and is removed at the end. onMeasure
 * caches the layout size that the path code needs, so gifts must be added after the layout has
 * been measured. Several gifts can run at once, each with its own view and animator.
 */
package weldabex.com.quokka.module.Stream.ChatPanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

import weldabex.com.quokka.module.Stream.View.PointFEvaluator;

public class AnimGiftLayout extends RelativeLayout {

	private Random random;

	/**
	 * Size of the latest bitmap, overwritten by each addGift and read while that same call builds
	 * its move path.
	 */
	private int bitmapWidth;
	private int bitmapHeight;

	/**
	 * Measured size cached in onMeasure; 0 until the first measure pass.
	 */
	private int width;
	private int height;

	public AnimGiftLayout(Context context) {
		super(context);
		random = new Random();
		init();
	}

	public AnimGiftLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		random = new Random();
		init();
	}

	public AnimGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		random = new Random();
		init();
	}


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AnimGiftLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		random = new Random();
		init();
	}

	private void init() {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
	}

	public void addGift(Bitmap bitmap) {
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		ImageView imageView = new ImageView(getContext());

		imageView.setImageBitmap(bitmap);
		LayoutParams layoutParams = new LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		layoutParams.addRule(CENTER_HORIZONTAL, -1);
		layoutParams.addRule(ALIGN_PARENT_TOP, -1);
		// A top margin of 0 keeps the image at the top edge, matching the move
		// path's start y.
		layoutParams.topMargin = 0;
		imageView.setLayoutParams(layoutParams);
		addView(imageView);

		Animator animator = createGiftAnimator(imageView);
		// The view is removed only after both phases of the sequence have finished.
		animator.addListener(new RemoveViewOnEndListener(imageView));
		animator.start();
	}

	private Animator createGiftAnimator(View view) {
		AnimatorSet fadeScaleSet = createFadeScaleSet(view);

		ValueAnimator moveAnimator = createMoveAnimator(view);

		AnimatorSet animatorSet = new AnimatorSet();
		// The fade and scale run first, then the move: 300 ms plus 3000 ms, 3300 ms in all.
		animatorSet.playSequentially(fadeScaleSet, moveAnimator);
		animatorSet.setTarget(view);
		return animatorSet;
	}

	private AnimatorSet createFadeScaleSet(View view) {
		// Alpha and both scales rise together from 0.2 to 1.0, so the gift grows in place from a
		// fifth of its size.
		ObjectAnimator alphaObjAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.2f, 1.0f);
		ObjectAnimator scaleXObjAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.2f, 1.0f);
		ObjectAnimator scaleYObjAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.2f, 1.0f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(300);
		animatorSet.playTogether(alphaObjAnimator, scaleXObjAnimator, scaleYObjAnimator);
		animatorSet.setTarget(view);
		return animatorSet;
	}

	private ValueAnimator createMoveAnimator(View view) {
		// The second argument's y spans the full usable height, while the first one's y is halved
		// (count 2), keeping it in the upper half.
		PointFEvaluator evaluator = new PointFEvaluator(randomPoint(2), randomPoint(1));
		// Integer division centres the bitmap, e.g. width 720 and bitmap 120 give x 300, the same
		// left edge the centring rule gave the view, so the move starts where it sits.
		PointF startPointF = new PointF((width - bitmapWidth) / 2, 0);
		// x is random in [0, width); y is the current view height, so the gift ends at the bottom
		// edge.
		PointF endPointF = new PointF(random.nextInt(width), getHeight());
		ValueAnimator valueAnimator = ValueAnimator.ofObject(evaluator, startPointF, endPointF);
		valueAnimator.addUpdateListener(new MoveFadeUpdateListener(view));
		valueAnimator.setTarget(view);
		valueAnimator.setDuration(3000);
		return valueAnimator;
	}

	private class RemoveViewOnEndListener extends AnimatorListenerAdapter {
		private View view;

		public RemoveViewOnEndListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			super.onAnimationEnd(animator);
			// Without this every gift would leave an invisible ImageView behind in the layout.
			removeView(view);
		}
	}

	private class MoveFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

		private View target;

		public MoveFadeUpdateListener(View target) {
			this.target = target;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator valueAnimator) {
			PointF p = (PointF) valueAnimator.getAnimatedValue(); // 获取当前点坐标
			target.setX(p.x);
			target.setY(p.y);
			// Alpha falls as the move advances, e.g. at fraction 0.25 alpha is 0.75, reaching 0 at
			// the end.
			target.setAlpha(1 - valueAnimator.getAnimatedFraction()); // 让图标同时渐变消失
		}
	}

	private PointF randomPoint(int count) {
		PointF pointF = new PointF();
		// Random.nextInt needs a positive bound, so the layout must be measured wider and taller
		// than 50 px; e.g. height 1050 and count 2 give y from 0 to 499.
		pointF.x = (random.nextInt(width - 50));
		pointF.y = random.nextInt(height - 50) / count;
		return pointF;
	}

}
