/*
 * Scroll view that swallows mostly vertical moves in which the finger has travelled up from where
 * it went down, so content can't scroll that way. Any other touch goes to ScrollView.
 */
package weldabex.com.quokka.module.joke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 忽略手指向上的竖直滑动.
 */
public class JokePageScrollView extends ScrollView {

	private float downX;
	private float downY;

	public JokePageScrollView(Context context) {
		super(context);
	}

	public JokePageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JokePageScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return super.onTouchEvent(ev);
		case MotionEvent.ACTION_MOVE:
			float moveX = ev.getX();
			float moveY = ev.getY();
			float distanceX = moveX - downX;
			float distanceY = moveY - downY;
			// Example: down at (100, 500), move to (110, 450) gives dx 10 and dy -50, which is
			// consumed. A downward or mostly horizontal move falls through to default.
			if (Math.abs(distanceX) < Math.abs(distanceY) && distanceY < 0) {
				return true;
			}
			// fall through
		default:
			return super.onTouchEvent(ev);
		}
	}
}
