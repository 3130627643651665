/*
 * Shows a full-width, 50 dp white bar at the bottom of an activity's window, holding one red
 * delete label, and reports which comment the user chose to delete. showPopup records the comment
 * and shows the bar. A tap on the label dismisses the bar and then hands that same comment to the
 * registered listener.
 */
package weldabex.com.quokka.common.circle.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.CommentInfo;

/**
 * Offers to delete one of the user's own comments, from the bottom of the screen.
 */
public class DeleteCommentPopup extends PopupWindow implements View.OnClickListener {

    private final Activity activity;
    /**
     * Replaced on each showPopup and kept after dismissal; a click delivers the most recently
     * shown comment.
     */
    private CommentInfo comment;
    private OnDeleteCommentClickListener listener;

    public DeleteCommentPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        TextView deleteView = new TextView(activity);
        deleteView.setText(R.string.core_delete_comment);
        deleteView.setTextColor(Color.parseColor("#FFFF3B30"));
        deleteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        deleteView.setGravity(Gravity.CENTER);
        deleteView.setBackgroundColor(Color.WHITE);
        deleteView.setOnClickListener(this);
        setContentView(deleteView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(PixelsUtils.dp2px(activity, 50));
        // PopupWindow needs a non-null background to react to outside touches, so with
        // setOutsideTouchable a tap elsewhere closes the bar.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Focusable, so the back key dismisses the popup rather than reaching the activity.
        setFocusable(true);
    }

    public void setOnDeleteCommentClickListener(OnDeleteCommentClickListener listener) {
        this.listener = listener;
    }

    public void showPopup(CommentInfo comment) {
        this.comment = comment;
        // The decor view only anchors the popup to this window; Gravity.BOTTOM with zero offsets
        // pins the bar to the window's bottom edge.
        View root = activity.getWindow().getDecorView();
        showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // With no listener, or before any comment was shown, a tap only closes the bar.
        if (listener != null && comment != null) {
            listener.onDeleteComment(comment);
        }
    }

    public interface OnDeleteCommentClickListener {
        void onDeleteComment(CommentInfo info);
    }
}
