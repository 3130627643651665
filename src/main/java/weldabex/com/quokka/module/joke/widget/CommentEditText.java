/*
 * Keeps a comment input's icon in step with its text, turns Enter or a tap on the icon into a
 * submit, and turns a typed '@' into a mention request. init sets the icon bounds, shows the icon
 * for the current text, and registers the key and text listeners. A text watcher swaps the icon
 * and undoes an '@' before calling OnAtListener. onTouchEvent offers each touch to
 * Callback.onTouch first, then checks for a tap on the icon, then falls back to normal EditText
 * handling.
 */
package weldabex.com.quokka.module.joke.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.widget.TLSimpleTextWatcher;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;

/**
 * Icon changes when input changed.
 * Handle touch when click the icon.
 */
public class CommentEditText extends AppCompatEditText {
    private static final String LOG_TAG = "CommentEditText";

    private Context context;
    private Drawable writeIcon;
    private Drawable sendIcon;
    /**
     * Optional; while null, neither Enter nor an icon tap submits, and no touch is offered for
     * interception.
     */
    Callback callback;
    OnAtListener atListener;
    /**
     * Text as it was before the latest edit, kept so an '@' keystroke can be undone.
     */
    String previousText = "";
    /**
     * When false, showIcon does nothing, so text changes can't bring an icon back.
     */
    private Boolean drawablesEnabled = true;

    public CommentEditText(Context context) {
        this(context, null);
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        TLLogger.debug(LOG_TAG, "init() called with: context = [" + context + "]");

        writeIcon = ContextCompat.getDrawable(context, R.drawable.jokes_icon_write);
        int w = DisplayUtil.dpToPx(context, 15.0F);
        int h = DisplayUtil.dpToPx(context, 16.0F);
        // setCompoundDrawables draws a drawable at its own bounds, so each icon is sized here
        // once, in pixels converted from dp.
        assert writeIcon != null;
        writeIcon.setBounds(0, 0, w, h);

        sendIcon = ContextCompat.getDrawable(context, R.drawable.jokes_button_commentsend);
        w = DisplayUtil.dpToPx(context, 20.0F);
        h = DisplayUtil.dpToPx(context, 18.0F);
        assert sendIcon != null;
        sendIcon.setBounds(0, 0, w, h);

        showIcon(TextUtil.isNotEmpty(getText()));

        setCompoundDrawablePadding(DisplayUtil.dpToPx(context, 6.0F));
        setImeOptions(EditorInfo.IME_ACTION_SEND);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter submits and is consumed; the key-down still returns
                // false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER && callback != null) {
                    callback.onSubmit(CommentEditText.this);
                    return true;
                }

                return false;
            }
        });

        addTextChangedListener(new TLSimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = String.valueOf(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change that only deletes characters (count 0) can't add an '@'.
                if (count == 0) {
                    return;
                }

                // An '@' at the start of a pure insertion is caught. If the whole insertion begins
                // at index 0 and is longer than one character, for example pasting "@abc" into an
                // empty field, the text is kept. Otherwise it is undone. Example: with "hi",
                // typing '@' at index 2 gives start 2, before 0, count 1, so the text goes back to
                // "hi", the cursor moves to 2, and onAt fires.
                if (s.charAt(start) == '@' && before == 0) {
                    if (start == 0 && count > 1) {
                        return;
                    }
                    // The watcher is detached around setText so the restore doesn't feed back into
                    // onTextChanged.
                    removeTextChangedListener(this);
                    setText(previousText);
                    setSelection(previousText.length());
                    if (atListener != null) {
                        atListener.onAt();
                    }
                    addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // Called after every edit, so the icon changes as soon as the field becomes empty
                // or non-empty.
                showIcon(TextUtil.isNotEmpty(s));
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch the callback consumes is neither checked for an icon tap nor handled by
        // EditText.
        if (handleCallbackTouch(event)) {
            return true;
        }

        if (handleIconClick(event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    private boolean handleCallbackTouch(MotionEvent event) {
        if (callback != null) {
            return callback.onTouch(this, event);
        }
        return false;
    }

    private boolean handleIconClick(MotionEvent event) {
        // Only ACTION_UP counts, so the submit happens when the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_UP && callback != null) {

            if (isTouchInIconArea(event)) {
                callback.onSubmit(this);
                return true;
            }
        }
        return false;
    }

    private boolean isTouchInIconArea(MotionEvent event) {
        float x = event.getX();
        int width = getWidth();
        int paddingRight = getPaddingRight();
        int totalPaddingRight = getTotalPaddingRight();

        float y = event.getY();
        int top = getPaddingTop();
        int height = getHeight();
        int bottom = getPaddingBottom();

        // The x range is the strip between the right padding and the total right padding, which
        // holds the right compound drawable and its gap. Example: width 300, paddingRight 10,
        // totalPaddingRight 40 accepts x from 260 to 290. With only the left write icon, both
        // paddings match and the strip collapses.
        return x <= width - paddingRight && x >= width - totalPaddingRight && y >= top && y <= height - bottom;
    }

    private void showIcon(boolean show) {
        if (!drawablesEnabled) {
            return;
        }

        // Non-empty text shows the send icon on the right and clears the left; empty text shows
        // the write icon on the left and clears the right.
        if (show) {
            setCompoundDrawables(null, null, sendIcon, null);
        } else {
            setCompoundDrawables(writeIcon, null, null, null);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setAtListener(OnAtListener atListener) {
        this.atListener = atListener;
    }

    /**
     * Turning drawables back on doesn't redraw an icon; one returns at the next text change.
     */
    public void setDrawablesEnabled(boolean enabled) {
        drawablesEnabled = enabled;
        if (!enabled) {
            setCompoundDrawables(null, null, null, null);
        }
    }

    public interface Callback {
        boolean onTouch(CommentEditText editText, MotionEvent event);

        void onSubmit(CommentEditText editText);
    }

    public interface OnAtListener {
        void onAt();
    }
}
