/*
 * Turns the horizontal ViewPager into a vertical pager. Each page is shifted so that it moves
 * along Y instead of X, and touch coordinates are swapped between the axes before the base class
 * sees them. The page transformer cancels the built-in horizontal offset, moves the page by its
 * height, and fades it. onInterceptTouchEvent and onTouchEvent both route events through swapAxes.
 */
package weldabex.com.quokka.module.joke.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直滑动的viewPager。
 * This viewpager can scroll up and down pages vertically
 */

public class JokeVerticalViewPager extends ViewPager {

    private boolean pagingEnabled=true;

    public JokeVerticalViewPager(Context context) {
        this(context, null);
    }

    public JokeVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {

                //calculate alpha
                float alpha = 0;
                // Alpha falls off linearly with distance from the centre: position 0.5 gives 0.5
                // and position -0.25 gives 0.75; pages at -1 or beyond, or past 1, get 0.
                if (0 <= position && position <= 1) {
                    alpha = 1 - position;
                } else if (-1 < position && position < 0) {
                    alpha = position + 1;
                }

                page.setAlpha(alpha);
                // Multiplying the width by -position cancels the pager's own horizontal shift, and
                // the next line moves the page by position times its height. At position 1 the
                // page sits exactly one height below the visible one.
                page.setTranslationX(page.getWidth() * -position);
                float yPosition = position * page.getHeight();
                page.setTranslationY(yPosition);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Maps y onto x and x onto y, each scaled by the ratio of the view's sides, and changes the
     * event in place. On a 1080x1920 view, (0, 1920) becomes (1080, 0). Applying it twice gives
     * back the first coordinates, up to float rounding.
     */
    private MotionEvent swapAxes(MotionEvent event) {
        final float width = getWidth();
        final float height = getHeight();
        event.setLocation((event.getY() / height) * width, (event.getX() / width) * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted=super.onInterceptTouchEvent(swapAxes(event));
        // The event is swapped back so that children and later handlers receive the original
        // coordinates.
        swapAxes(event);
        return intercepted;
    }

    private float lastTouchY;
    private float deltaY;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    lastTouchY=event.getY();
                    return super.onTouchEvent(swapAxes(event));
                case MotionEvent.ACTION_MOVE:
                    // A downward or zero move (deltaY >= 0) is consumed without reaching the
                    // pager. An upward move falls through to the default branch and is passed on
                    // with swapped axes.
                    deltaY=event.getY()-lastTouchY;
                    lastTouchY=event.getY();
                    if (deltaY>=0){
                        return true;
                    }
                default:
                    return super.onTouchEvent(swapAxes(event));
            }
        }
        // With paging off, every touch is consumed and none reaches the pager.
        return true;
    }
}
