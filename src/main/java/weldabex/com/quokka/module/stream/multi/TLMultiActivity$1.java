package weldabex.com.quokka.module.stream.multi;

import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLDialogUtil;

/**
 * Confirm handler for the finish dialog. It ends the live, then logs the same event as onReset.
 */
class TLMultiActivity$1 implements TLDialogUtil.DialogCallBack {
    final TLMultiActivity activity;

    TLMultiActivity$1(TLMultiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.endLive();
        MobAgentTools.getInstance().sendEvent(activity.context, "FinishLiveOnclicked");
    }

    @Override
    public void onCancel() {
    }
}
