/*
 * Makes an image clickable from construction and dims it to 70% opacity while a finger is down,
 * restoring full opacity on release or cancel.
 */
package weldabex.com.quokka.common.circle.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An image in a photo grid that dims while pressed and always takes the tap itself.
 */
public class ForceClickImageView extends AppCompatImageView {

    public ForceClickImageView(Context context) {
        this(context, null);
    }

    public ForceClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.7f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                break;
            default:
                break;
        }
        // The base handling still runs after the alpha change, so click listeners fire as usual,
        // and the clickable view consumes the touch sequence.
        return super.onTouchEvent(event);
    }
}
