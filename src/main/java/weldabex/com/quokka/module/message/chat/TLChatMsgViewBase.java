/*
 * Base for chat bubble views: it stores the bound message, records the latest touch on the bubble
 * so callers can get its screen position, and provides a click listener that opens a URL in the
 * web view activity. Subclasses call super.setData before their own binding.
 */
package weldabex.com.quokka.module.message.chat;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.weldabex.web.TLWebViewActivity;

import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class TLChatMsgViewBase extends LinearLayout {


	private static final String TAG = "TLChatMsgViewBase";
	private TLIMMessage message;
	private Context context;

	private MotionEvent lastMotionEvent;
	private Point lastTouchPoint = new Point();

	public TLChatMsgViewBase(Context context) {
		this(context, null);
	}

	public TLChatMsgViewBase(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public TLChatMsgViewBase(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	public void setData(TLIMMessage message) {
		this.message = message;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A copy is kept, so getLastTouchPoint reads the coordinates of the last touch seen.
		lastMotionEvent = MotionEvent.obtain(event);
		return super.onTouchEvent(event);
	}

	public MotionEvent getLastMotionEvent() {
		return lastMotionEvent;
	}

	/**
	 * Returns the raw screen coordinates of the last touch, or the view's top-left on screen if no
	 * touch has been seen yet. The same Point instance is reused on every call, so a caller that
	 * keeps the value should copy it.
	 */
	public Point getLastTouchPoint() {
		if (lastMotionEvent != null) {
			lastTouchPoint.set((int) lastMotionEvent.getRawX(),
					(int) lastMotionEvent.getRawY());
		} else {
			int[] arr = { 0, 0 };
			getLocationOnScreen(arr);
			lastTouchPoint.set(arr[0], arr[1]);
		}
		return lastTouchPoint;
	}

	/**
	 * An inner (non-static) class, because it uses the enclosing view's context to start the web
	 * view.
	 */
	public class MyOnClick implements View.OnClickListener {
		String url = "";
		public MyOnClick(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			TLWebViewActivity.startWebViewWithMode(context, url, 0);
		}
	}
}
