package weldabex.com.quokka.common.circle.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.CommentInfo;

/**
 * The comment input bar of the moment screens. showCommentBox opens it for a moment, or for a
 * reply to one of its comments; the text typed for each target is kept as a draft until sent.
 */
public class CommentBox extends LinearLayout implements View.OnClickListener {

    /** A comment on the moment itself. */
    public static final int TYPE_COMMENT_MOMENT = 16;
    /** A reply to a comment. */
    public static final int TYPE_REPLY_COMMENT = 17;

    private final EditText inputEdit;
    private final Map<String, String> drafts = new HashMap<>();
    private long momentId;
    private CommentInfo dstComment;
    private OnCommentSendClickListener sendListener;

    public CommentBox(Context context) {
        this(context, null);
    }

    public CommentBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#FFF7F7F7"));
        int pad = PixelsUtils.dp2px(context, 8);
        setPadding(pad, pad, pad, pad);
        inputEdit = new EditText(context);
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(inputEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView sendView = new TextView(context);
        sendView.setText(R.string.core_send);
        sendView.setTextColor(Color.WHITE);
        sendView.setBackgroundColor(Color.parseColor("#FF1AAD19"));
        sendView.setGravity(Gravity.CENTER);
        sendView.setPadding(pad * 2, pad, pad * 2, pad);
        sendView.setOnClickListener(this);
        addView(sendView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void setOnCommentSendClickListener(OnCommentSendClickListener listener) {
        this.sendListener = listener;
    }

    private String draftKey() {
        return momentId + ":" + (dstComment == null ? "" : dstComment.getCommentCreatorUin());
    }

    public void showCommentBox(long momentId, CommentInfo dst) {
        showCommentBox(momentId, dst, false);
    }

    /**
     * Opens the box for the moment, or for a reply to dst; the draft for that target comes back.
     */
    public void showCommentBox(long momentId, CommentInfo dst, boolean keepText) {
        if (!keepText) {
            saveDraft();
        }
        this.momentId = momentId;
        this.dstComment = dst;
        if (!keepText) {
            String draft = drafts.get(draftKey());
            inputEdit.setText(draft == null ? "" : draft);
            inputEdit.setSelection(inputEdit.getText().length());
        }
        inputEdit.setHint(dst == null ? getContext().getString(R.string.core_comment_hint)
                : getContext().getString(R.string.core_reply_hint, dst.getCommentCreatorName()));
        setVisibility(VISIBLE);
        ViewUtil.showKeyboard(getContext(), inputEdit);
    }

    private void saveDraft() {
        if (isShowing()) {
            drafts.put(draftKey(), inputEdit.getText().toString());
        }
    }

    public void dismissCommentBox() {
        dismissCommentBox(false);
    }

    /** Closes the box; the text is kept as a draft unless clearDraft. */
    public void dismissCommentBox(boolean clearDraft) {
        if (clearDraft) {
            clearDraft();
        } else {
            saveDraft();
        }
        ViewUtil.hideKeyboard(getContext(), inputEdit);
        setVisibility(GONE);
    }

    public void clearDraft() {
        clearDraft(true);
    }

    /** Empties the draft of the current target (and the input when clearInput). */
    public void clearDraft(boolean clearInput) {
        drafts.remove(draftKey());
        if (clearInput) {
            inputEdit.setText("");
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public int getCommentType() {
        return dstComment == null ? TYPE_COMMENT_MOMENT : TYPE_REPLY_COMMENT;
    }

    @Override
    public void onClick(View v) {
        if (sendListener == null) {
            return;
        }
        String dst = dstComment == null ? "" : dstComment.getCommentCreatorUin();
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        sendListener.onCommentSend(v, momentId, dst, content);
    }

    public interface OnCommentSendClickListener {
        /** dst: the uin replied to, or empty for a comment on the moment. */
        void onCommentSend(View v, long momentId, String dst, String content);
    }
}
