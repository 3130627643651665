/*
 * Reuses the anchor task dialog as a standalone plan dialog. After the parent builds its views, it
 * restyles the talents and change-price texts. It also supplies its own listener, in which only a
 * talents click does anything: that click forwards the dialog to a Callback the caller sets.
 */
package weldabex.com.quokka.module.taskgift;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.model.TLAnchorTask;

/**
 * 单独打开计划的弹窗
 */
public class TLUserTaskDialog extends TLAnchorTaskDialog {

    private Callback callback;

    public TLUserTaskDialog(@NonNull Context context, @NonNull String anchorId,
                            @NonNull String keyword) {
        // The fourth argument is passed as null; click handling here comes from
        // createDefaultListener.
        super(context, anchorId, keyword, null);

        initViews();
    }

    private void initViews() {
        talentsView.setText(R.string.talent_anchor_user_task);
        talentsView.setBackground(null);
        talentsView.setTextColor(getContext().getResources().getColor(R.color.cl_999999));
        talentsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        changePrice.setText(R.string.talent_user_continue_on_demand);
        changePrice.setTextColor(getContext().getResources().getColor(R.color.cl_fb2d0e));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected TLAnchorTaskDialog.OnPlayListener createDefaultListener() {
        return new OnPlayListener();
    }

    private class OnPlayListener implements TLAnchorTaskDialog.OnPlayListener {

        @Override
        public void onTalentsClick(TLAnchorTaskDialog dialog) {

            // The callback is read at click time, so setting it after construction still takes
            // effect; with none set, the click is ignored.
            if (callback != null) {
                callback.onConfirm(dialog);
            }
        }

        /**
         * Task selection, an empty task list and change-price clicks do nothing in this dialog.
         */
        @Override
        public void onTaskSelected(TLAnchorTaskDialog dialog, TLAnchorTask task) {

        }

        @Override
        public void onNoTasks(TLAnchorTaskDialog dialog) {

        }

        @Override
        public void onChangePriceClick(TLAnchorTaskDialog dialog) {

        }
    }

    public interface Callback {

        void onConfirm(TLBaseDialog dialog);
    }
}
