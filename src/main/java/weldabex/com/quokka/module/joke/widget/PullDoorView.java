package weldabex.com.quokka.module.joke.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.weldabex.base.ICallback;

/**
 * A door over the page that the finger drags up. Let go after a push up past a third of its height,
 * it slides up out of sight and reports false, which its caller (JokeAuditTipsFragment) reads as
 * the door opened; any other release springs it back.
 */
public class PullDoorView extends FrameLayout {
    private ICallback<Boolean> callback;
    private float downY;

    public PullDoorView(Context context) {
        this(context, null);
    }

    public PullDoorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(event.getRawY() - downY);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void release(float offset) {
        int height = getHeight();
        if (offset > -height / 3f) {
            animate().translationY(0).setListener(null).start();
            return;
        }
        animate().translationY(-height).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                if (callback != null) {
                    callback.callback(false);
                }
            }
        }).start();
    }
}
