/*
 * Extends Scroller so every startScroll call runs for the requested duration multiplied by a
 * settable factor, which defaults to 1.
 */
package weldabex.com.quokka.module.toplist.circleviewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CustomDurationScroller extends Scroller
{
	//滚动时长的倍率
	private double durationScale = 1;



	public CustomDurationScroller(Context context) {
		super(context);
	}

	public CustomDurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/**
	 * Example: a scale of 2.0 turns a 250 ms scroll into 500 ms; the product is truncated by the
	 * int cast.
	 */
	public void setDurationScale(double durationScale) {
		this.durationScale = durationScale;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Scale the received duration
		super.startScroll(startX, startY, dx, dy, (int)(duration * durationScale));
	}

}
