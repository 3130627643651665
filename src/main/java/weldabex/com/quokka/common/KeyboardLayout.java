/*
 * Detects the soft keyboard by checking each global layout pass while attached. Each pass compares
 * the window's visible frame with the root view's height, and a covered strip taller than 15% of
 * that height counts as the keyboard. The listener hears only changes in visibility or in the
 * covered height.
 */
package weldabex.com.quokka.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Layout that reports the soft keyboard opening and closing, from how much of the window the
 * keyboard covers.
 */
public class KeyboardLayout extends FrameLayout {

    /** A covered part smaller than this share of the screen is not taken for a keyboard. */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private OnKeyboardListener keyboardListener;
    private boolean keyboardVisible;
    private int keyboardHeight;

    /**
     * Added in onAttachedToWindow and removed in onDetachedFromWindow, so it only fires while this
     * view is in a window.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            getWindowVisibleDisplayFrame(visible);
            int screenHeight = getRootView().getHeight();
            // Example: root height 2000 and visible bottom 1200 give 800 covered. That is above
            // the 300 threshold, so the keyboard counts as shown with height 800. A 100px bar
            // stays under the threshold.
            int covered = screenHeight - visible.bottom;
            boolean shown = covered > screenHeight * KEYBOARD_MIN_RATIO;
            // Also fires when the height changes while the keyboard stays shown, e.g. on a switch
            // to a taller panel. Repeated passes with the same result stay silent.
            if (shown != keyboardVisible || (shown && covered != keyboardHeight)) {
                keyboardVisible = shown;
                // A hidden keyboard is always reported with height 0.
                keyboardHeight = shown ? covered : 0;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardChanged(keyboardVisible, keyboardHeight);
                }
            }
        }
    };

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyboardListener(OnKeyboardListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    public interface OnKeyboardListener {
        void onKeyboardChanged(boolean visible, int keyboardHeight);
    }
}
