/*
 * Turns a ViewPager into a carousel that moves one page at a time on a timer. A private handler
 * gets message 0, calls scrollToNext and posts itself again. Every send goes through scheduleNext,
 * which clears any pending message first, so at most one is ever waiting. Touch handling pauses
 * the timer on a finger down and starts it again on release. The scroller set in by reflection
 * lets the two factors scale how fast a page slides. jumpToStartItem needs a CircleAdapter and
 * moves the pager to an index well past 0.
 */
package weldabex.com.quokka.module.Toplist.CircleViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {
  public static final int DIRECTION_LEFT = 0;
  public static final int DIRECTION_RIGHT = 1;
  public static final int BORDER_NONE = 0;
  public static final int BORDER_REPEAT = 1;
  public static final int BORDER_STOP = 2;
  public static final int BORDER_DEFAULT = BORDER_NONE;
  public static final int DEFAULT_INTERVAL = 1500;
  private Handler handler;
  /**
   * Milliseconds between automatic switches; each computed delay adds the scroller duration to
   * this value.
   */
  private long interval = DEFAULT_INTERVAL;
  private int direction = DIRECTION_RIGHT;
  private boolean cycling = true;
  /**
   * When true, a finger down pauses the timer and the following ACTION_UP starts it again.
   */
  private boolean stopOnTouch = true;
  private int borderMode = BORDER_NONE;
  private boolean smoothScroll = true;
  private double speedFactor = 1.0;
  private double durationFactor = 1.0;
  private boolean isAutoScrolling = false;
  private boolean resumeOnTouchUp = false;
  private float downX = 0.0F;
  private float downY = 0.0F;
  private float lastX = 0.0F;
  private float lastY = 0.0F;
  private SpeedScroller scroller = null;
  /**
   * Read only by jumpToStartItem when it picks a start index; see the example there.
   */
  private int pageOffset = 30;
  /**
   * When false, dispatchTouchEvent swallows ACTION_MOVE events and reports them as handled, while
   * other actions still reach the pager.
   */
  private boolean touchEnabled = true;

  public AutoScrollViewPager(Context paramContext) {
    super(paramContext);
    init();
  }

  public AutoScrollViewPager(Context paramContext,
      AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    init();
  }

  private void init() {
    handler = new ScrollHandler();
    initScroller();
  }

  /**
   * The cast throws if the adapter is not a CircleAdapter. With getRealCount 4 and pageOffset 30,
   * 30 % 4 is 2, so the jump goes to 4 + 28 - 2 = 30. With direction right, the two scrollToNext
   * calls then reach 32, a multiple of the real count. The view is set invisible before these
   * jumps, and the JumpToStartRunnable posted 100 ms later is given this view.
   */
  public void jumpToStartItem() {
    if (getAdapter() != null) {
      CircleAdapter localCircleAdapter = (CircleAdapter) getAdapter();
      setVisibility(View.INVISIBLE);
      setCurrentItem(localCircleAdapter.getRealCount() + (pageOffset - pageOffset %
          localCircleAdapter.getRealCount()) - 2, false);
      setTouchEnabled(true);
      scrollToNext();
      scrollToNext();
      startAutoScroll();
      postDelayed(new JumpToStartRunnable(this), 100L);
    }
  }

  /**
   * One page or none leaves nothing to rotate, so the timer, cycling and touch are all turned off;
   * with more than one page all three are turned on. Nothing happens while no adapter is set.
   */
  public void refreshAutoScroll() {
    if (getAdapter() != null) {
      if (getAdapter().getCount() > 1) {
        startAutoScroll();
        setCycling(true);
        setTouchEnabled(true);
      } else {
        stopAutoScroll();
        setCycling(false);
        setTouchEnabled(false);
      }
    }
  }

  public void pauseAutoScroll() {
    if (getAdapter() != null) {
      stopAutoScroll();
    }
  }

  public void startAutoScroll() {
    isAutoScrolling = true;
    // The first delay leaves room for one scroll. With interval 1500, a duration of 250 and both
    // factors 1.0, it is 1500 + 250 / 1.0 * 1.0 = 1750 ms. If initScroller failed, scroller is
    // null and only the interval is used.
    scheduleNext((long) (interval + (scroller != null ? scroller.getDuration() : 0) / speedFactor *
        durationFactor));
  }

  /**
   * Unlike startAutoScroll, the first delay is exactly the given number of milliseconds, with no
   * scroll duration added.
   */
  public void startAutoScrollAfter(int paramInt) {
    isAutoScrolling = true;
    scheduleNext(paramInt);
  }

  /**
   * Removing message 0 cancels the pending switch, which ends the handler's chain of posts.
   */
  public void stopAutoScroll() {
    isAutoScrolling = false;
    handler.removeMessages(0);
  }

  public void setTouchEnabled(boolean paramBoolean) {
    this.touchEnabled = paramBoolean;
  }

  /**
   * Scroll factor applied outside of automatic page switches.
   */
  public void setDurationFactor(double paramDouble) {
    durationFactor = paramDouble;
  }

  /**
   * Scroll factor applied while a page is switched automatically.
   */
  public void setSpeedFactor(double paramDouble) {
    speedFactor = paramDouble;
  }

  /**
   * Clearing first keeps a single pending message, so a repeated start restarts the countdown
   * instead of stacking extra switches.
   */
  private void scheduleNext(long paramLong) {
    handler.removeMessages(0);
    handler.sendEmptyMessageDelayed(0, paramLong);
  }

  // Replaces the pager's private scroller with one whose speed can be scaled.
  private void initScroller() {
    try {
      Field localField1 = ViewPager.class.getDeclaredField("x");
      localField1.setAccessible(true);
      Field localField2 = ViewPager.class.getDeclaredField("o");
      localField2.setAccessible(true);
      scroller = new SpeedScroller(getContext(), (Interpolator) localField2
          .get(null));
      localField1.set(this, scroller);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  /**
   * Past either end it wraps to the other end only while cycling is on, using the smoothScroll
   * setting; otherwise it stays put. Moves inside the range always animate. With 5 pages,
   * direction right and page 4, k is 5, so the pager wraps to 0. With one page or no adapter it
   * does nothing.
   */
  public void scrollToNext() {
    PagerAdapter localPagerAdapter = getAdapter();
    int i = getCurrentItem();
    if (localPagerAdapter != null) {
      int j = localPagerAdapter.getCount();
      int k;
      if (j > 1) {
        if (direction == DIRECTION_LEFT) {
          k = i - 1;
        } else {
          k = i + 1;
        }
        if (k < 0) {
          if (cycling) {
            setCurrentItem(j - 1, this.smoothScroll);
          }
        } else if (k == j) {
          if (cycling) {
            setCurrentItem(0, this.smoothScroll);
          }
        } else {
          setCurrentItem(k, true);
        }
      }
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
    boolean l = true;
    // Action 2 is ACTION_MOVE and 0 is ACTION_DOWN. A move while touch is disabled skips
    // everything and returns true, so drags are blocked but taps still get through.
    if ((paramMotionEvent.getAction() != 2) || (touchEnabled)) {
      // Any action other than down or move, such as up or cancel, restarts the timer while touch
      // is enabled.
      if ((paramMotionEvent.getAction() != 0)
          && (paramMotionEvent.getAction() != 2)
          && (touchEnabled)) {
        startAutoScroll();
      }
      int j = MotionEventCompat.getActionMasked(paramMotionEvent);
      if (stopOnTouch) {
        if ((j == MotionEvent.ACTION_DOWN) && (isAutoScrolling)) {
          resumeOnTouchUp = true;
          stopAutoScroll();
        } else if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP && resumeOnTouchUp) {
          startAutoScroll();
        }
      }
      // Stops ancestors from intercepting, so a scrolling parent cannot take the horizontal drag
      // away from the pager.
      getParent().requestDisallowInterceptTouchEvent(l);
      l = super.dispatchTouchEvent(paramMotionEvent);
    }
    return l;
  }

  public long getInterval() {
    return interval;
  }

  public void setInterval(long paramLong) {
    interval = paramLong;
  }

  /**
   * Any stored value other than 0 reads back as DIRECTION_RIGHT, which matches how scrollToNext
   * treats it.
   */
  public int getDirection() {
    int j = DIRECTION_RIGHT;
    if (direction == 0) {
      j = DIRECTION_LEFT;
    }
    return j;
  }

  public void setDirection(int paramInt) {
    direction = paramInt;
  }

  public boolean isCycling() {
    return cycling;
  }

  public void setCycling(boolean paramBoolean) {
    cycling = paramBoolean;
  }

  public boolean isStopOnTouch() {
    return stopOnTouch;
  }

  public void setStopOnTouch(boolean paramBoolean) {
    stopOnTouch = paramBoolean;
  }

  public int getBorderMode() {
    return borderMode;
  }

  public void setBorderMode(int paramInt) {
    borderMode = paramInt;
  }

  public boolean isSmoothScroll() {
    return smoothScroll;
  }

  public void setSmoothScroll(boolean paramBoolean) {
    smoothScroll = paramBoolean;
  }

  /**
   * Built with no looper, so it uses the looper of the thread that constructs the view.
   * speedFactor is set before scrollToNext because the scroll starts inside that call, and
   * durationFactor is put back right after. The next post waits interval plus the raw scroller
   * duration, for example 1500 + d ms for a duration d, with neither factor applied.
   */
  private class ScrollHandler extends Handler {
    ScrollHandler() {
    }

    @Override
    public void handleMessage(Message paramMessage) {
      super.handleMessage(paramMessage);
      switch (paramMessage.what) {
        default:
          return;
        case 0:
          if (scroller != null) {
            scroller.setScrollFactor(speedFactor);
          }
          scrollToNext();
          if (scroller != null) {
            scroller.setScrollFactor(durationFactor);
          }
          scheduleNext(interval + (scroller != null ? scroller.getDuration() : 0));
          return;
      }
    }
  }
}
