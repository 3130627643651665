/*
 * Extends the AppCompat edit text with a clear button and optional digit grouping.
 * refreshDrawables switches the right compound drawable between an optional empty-state icon and a
 * delete icon, and a touch released near the right edge clears the text. When number formatting is
 * on, the text watcher added in init rewrites each edit so spaces sit only after the third and
 * seventh characters, then moves the cursor to match. Hint helpers apply one absolute text size to
 * the whole hint.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.widget.TLSimpleTextWatcher;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;

public class TLEditText extends AppCompatEditText {
    private static final String TAG = "TLEditText";
    private Drawable deleteDrawable;
    private Drawable emptyDrawable;
    private boolean hasText = false;
    private Rect globalRect;
    private boolean showDelete = true;
    private boolean formatNumber;
    /**
     * Number of characters inserted by the latest edit. The watcher stores it before formatText
     * reads it, and a value above 1 is treated as a paste.
     */
    private int changeCount;

    public TLEditText(Context context) {
        super(context);
        init();
    }

    public TLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        deleteDrawable = getResources().getDrawable(R.drawable.btn_delete);
        globalRect = new Rect();
        // If the delete drawable cannot be loaded, init returns before the watcher is added, so
        // typing then neither refreshes drawables nor formats numbers.
        if (deleteDrawable == null) {
            return;
        }
        int border = DisplayUtil.b(getContext(), 15.0F);
        deleteDrawable.setBounds(0, 0, border, border);
        setCompoundDrawablePadding(26);
        refreshDrawables();

        addTextChangedListener(new TLSimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                refreshDrawables();
                changeCount = count;
                formatText(s, start, before);
            }
        });
    }

    /**
     * Keeps the left, top and bottom drawables and swaps only the right one. While the text is
     * empty it shows emptyDrawable, which is null unless setDrawableEmpty was called; otherwise it
     * shows the delete icon when showDelete is true.
     */
    public void refreshDrawables() {
        if (getText().toString().length() == 0) {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                    emptyDrawable, getCompoundDrawables()[3]);
            hasText = false;
        } else {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                    showDelete ? deleteDrawable : null, getCompoundDrawables()[3]);
            hasText = true;
        }
    }

    /**
     * 格式化输入
     */
    final void formatText(CharSequence s, int start, int before) {
        if (!formatNumber) {
            return;
        }
        if (s == null || s.length() == 0) {
            return;
        }
        // Rebuilds the text, dropping every space except ones already at index 3 or 8, and
        // inserting a space before the 4th and 9th characters it keeps. cursorIndex records where
        // input position start + changeCount lands in the rebuilt text, and it stays -1 when that
        // position is the end of the input.
        StringBuilder sb = new StringBuilder();
        int cursorIndex = -1;
        for (int i = 0; i < s.length(); i++) {
            if (i == start + changeCount) {
                cursorIndex = sb.length();
            }
            if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                continue;
            } else {
                sb.append(s.charAt(i));
                if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                    sb.insert(sb.length() - 1, ' ');
                }
            }
        }
        // The setText below fires the watcher again, and that second pass rebuilds the same
        // string, so this check ends the recursion. Worked case: typing 4 after "123" gives s =
        // "1234", start 3, before 0, count 1, and sb becomes "123 4". index starts at 4;
        // sb.charAt(3) is a space and before is 0, so index becomes 5 and the cursor ends after
        // the 4.
        if (!sb.toString().equals(s.toString())) {
            int index = start + 1;
            // For a paste, the cursor goes to the mapped position, or to the end when the inserted
            // text reached the end of the input.
            if (changeCount > 1) {
                index = cursorIndex < 0 ? sb.length() : cursorIndex;
            } else if (start < sb.length() && sb.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (before == 1) {
                    index--;
                }
            }

            setText(sb.toString());
            // Clamped so the selection never goes past the new length.
            setSelection(Math.min(index, sb.length()));
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (!showDelete) {
            return result;
        }
        getGlobalVisibleRect(globalRect);
        // This runs after super has already handled the event. A release clears the text when its
        // raw coordinates fall inside the global visible rect and within
        // DisplayUtil.b(getContext(), 30.0F) of the right edge.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int border = DisplayUtil.b(getContext(), 30.0F);
            if (event.getRawY() > globalRect.top && event.getRawY() < globalRect.bottom
                    && event.getRawX() < globalRect.right && event.getRawX() > globalRect.right - border) {
                setText("");
                refreshDrawables();
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return result;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setFormatNumber(boolean formatNumber) {
        this.formatNumber = formatNumber;
    }

    /**
     * drawable must not be null, because its bounds are set straight away. It then shows whenever
     * the text is empty.
     */
    public void setDrawableEmpty(Drawable drawable) {
        this.emptyDrawable = drawable;
        int border = DisplayUtil.b(getContext(), 15.0F);
        emptyDrawable.setBounds(0, 0, border, border);
        refreshDrawables();
    }

    /**
     * dp单位设置字体大小
     */
    public void setHintSizeDp(CharSequence hint, int dp) {
        int px = PixelsUtils.dp2px(getContext(), dp);
        setHintWithSize(hint, px);
    }

    /**
     * 所有 EditText 小字默认的一个规格
     *
     * @param hint hint信息
     */
    public void setHintSizeDefualt(CharSequence hint) {
        int px = getContext().getResources().getDimensionPixelSize(R.dimen.v3_13dp);
        setHintWithSize(hint, px);
    }

    /**
     * A null hint becomes an empty string, which clears the hint.
     */
    public void setHintWithSize(CharSequence hint, int px) {
        if (hint == null) {
            hint = "";
        }
        SpannableString ss = new SpannableString(hint);// 定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(px, false);// 设置字体大小 false表示单位是像素
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ssRes = new SpannableString(ss);
        setHint(ssRes);
    }
}
