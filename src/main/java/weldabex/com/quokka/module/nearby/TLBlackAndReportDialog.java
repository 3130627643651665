/*
 * Shows a full-width sheet at the bottom of the screen with block, report, edit-remark and
 * remove-friend actions. The constructor inflates the layout and wires every row to onClick, so
 * the setters can be called right after construction to change labels and which rows are visible.
 * Each tap forwards to the OnBlackReportCallback when one is set, then dismisses the dialog either
 * way.
 */
package weldabex.com.quokka.module.nearby;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.util.ResourcesUtil;

/**
 * 拉黑举报dialog
 */

public class TLBlackAndReportDialog extends TLBaseDialog implements View.OnClickListener {
    private Context context;
    private View contentView;
    private OnBlackReportCallback callback;
    private TextView blackTv;
    private TextView removeFriendTv;
    private TextView remarkTv;
    private int friendState;//1:好友 其它:非好友

    public TLBlackAndReportDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_black_report, null);
        blackTv = (TextView) ResourcesUtil.findView(contentView, R.id.black_report_black_tv);
        remarkTv = (TextView) ResourcesUtil.findView(contentView, R.id.tv_edit_remark);
        removeFriendTv = (TextView) ResourcesUtil.findView(contentView, R.id.tv_remove_friend);
        // Resolves the platform's title divider id by name at runtime; when nothing is found, the
        // null check leaves the dialog as it is.
        int devider = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = findViewById(devider);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        setContentView(contentView);
        // A transparent window background leaves only the inflated layout visible, and the
        // BottomDialog style supplies the window animations.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setWindowAnimations(R.style.BottomDialog);
        // Full width and wrapped height, pinned to the bottom edge.
        applyLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);

        // The block and remove-friend rows are looked up again by id; they are the same views held
        // in blackTv and removeFriendTv.
        ResourcesUtil.findView(contentView, R.id.black_report_black_tv).setOnClickListener(this);
        ResourcesUtil.findView(contentView, R.id.black_report_report_tv).setOnClickListener(this);
        ResourcesUtil.findView(contentView, R.id.tv_remove_friend).setOnClickListener(this);
        remarkTv.setOnClickListener(this);
    }

    public void setCallback(OnBlackReportCallback callback) {
        this.callback = callback;
    }

    /**
     * true selects the info_pull_black label and false the info_lift_black label; the caller
     * decides which state applies.
     */
    public void setBlackText(boolean isBlack) {
        if (isBlack) {
            blackTv.setText(R.string.info_pull_black);
        } else {
            blackTv.setText(R.string.info_lift_black);
        }
    }

    public void setRemarkVisible(boolean isVisible){
        int visible= View.GONE;
        if(isVisible){
            visible = View.VISIBLE;
        }
        remarkTv.setVisibility(visible);
    }

    /**
     * false gives the set-remark label, true the edit-remark label.
     */
    public void setRemarkText(boolean isEdit){
        int textId = R.string.info_set_remark;
        if(isEdit){
            textId = R.string.info_edit_remark;
        }
        remarkTv.setText(textId);
    }

    @Override
    public void onClick(View v) {
        // A view with any other id is ignored and the dialog stays open.
        switch (v.getId()) {
            case R.id.black_report_black_tv://拉黑
                if (callback != null) callback.onBlack();
                dismiss();
                break;
            case R.id.black_report_report_tv://举报
                if (callback != null) callback.onReport();
                dismiss();
                break;
            case R.id.tv_edit_remark:
                if (callback != null) callback.onEditRemark();
                dismiss();
                break;
            case R.id.tv_remove_friend:
                if(callback!=null)callback.onRemoveFriend();
                dismiss();
                break;
        }
    }

    /**
     * Only the value 1 shows the remove-friend row; 0 or any other value hides it.
     */
    public void setFriendState(int state) {
        this.friendState = state;
        if(state != 1){
            removeFriendTv.setVisibility(View.GONE);
        }else {
            removeFriendTv.setVisibility(View.VISIBLE);
        }

    }

    public interface OnBlackReportCallback {
        void onBlack();

        void onReport();

        void onEditRemark();

        void onRemoveFriend();
    }
}
