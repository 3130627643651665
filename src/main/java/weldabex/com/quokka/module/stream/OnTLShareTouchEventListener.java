/*
 * Single-method callback that receives the touched view and its MotionEvent and returns a boolean.
 */
package weldabex.com.quokka.module.stream;

import android.view.MotionEvent;
import android.view.View;

public interface OnTLShareTouchEventListener {
    public boolean onShareTouchEvent(View view, MotionEvent event);
}
