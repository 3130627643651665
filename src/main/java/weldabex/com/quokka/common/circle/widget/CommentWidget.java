/*
 * Builds the spannable text of one comment from a CommentInfo and shows it: the creator's name,
 * then " > " and the replier's name when one is set, then ": " and the content. Each name gets its
 * own color span at the position where it starts. setCommentText stores the comment it renders, so
 * getData returns the last value passed, null included.
 */
package weldabex.com.quokka.common.circle.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import weldabex.com.quokka.common.model.CommentInfo;

/**
 * One comment under a moment: "name: text" or "name reply other: text", names highlighted. It
 * keeps the comment it shows.
 */
public class CommentWidget extends AppCompatTextView {

    private static final int NAME_COLOR = Color.parseColor("#FF5B6A91");

    private CommentInfo data;

    public CommentWidget(Context context) {
        this(context, null);
    }

    public CommentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCommentText(CommentInfo comment) {
        this.data = comment;
        SpannableStringBuilder text = new SpannableStringBuilder();
        // A null comment leaves the builder empty, so setText clears the earlier comment instead
        // of leaving it on screen.
        if (comment != null) {
            appendName(text, comment.getCommentCreatorName());
            // isEmpty is true for both null and "", so the reply separator and second name appear
            // only for a non-empty replier name.
            if (!TextUtils.isEmpty(comment.getReplyerName())) {
                text.append(" > ");
                appendName(text, comment.getReplyerName());
            }
            text.append(": ");
            if (comment.getCommentContent() != null) {
                text.append(comment.getCommentContent());
            }
        }
        setText(text);
    }

    private static void appendName(SpannableStringBuilder text, String name) {
        // start is read before appending so the span covers only this name; for "Ann" appended
        // after "Bo > ", the span runs from 5 to 8.
        int start = text.length();
        text.append(name == null ? "" : name);
        text.setSpan(new ForegroundColorSpan(NAME_COLOR), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public CommentInfo getData() {
        return data;
    }
}
