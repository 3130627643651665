/*
 * Confirms ending the live. It records the self-stop code, shows the end screen, sends the
 * "FinishLiveOnclicked" analytics event and then calls finishLiveByUser. Cancel does nothing.
 */
package weldabex.com.quokka.module.stream;

import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLDialogUtil;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;

class TLMultStreamActivity$12 implements TLDialogUtil.DialogCallBack {
    final TLMultStreamActivity activity;

    TLMultStreamActivity$12(TLMultStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        this.activity.recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_SELF.getValue());
        this.activity.showEndFragment();
        MobAgentTools.getInstance().sendEvent(this.activity.context, "FinishLiveOnclicked");
        this.activity.finishLiveByUser();
    }

    @Override
    public void onCancel() {
    }
}
