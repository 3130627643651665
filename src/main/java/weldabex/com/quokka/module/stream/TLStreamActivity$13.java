/*
 * Callback for a confirm dialog. Confirming records the self stop code, shows the end screen and
 * sends the FinishLiveOnclicked analytics event; cancelling leaves the activity unchanged.
 */
package weldabex.com.quokka.module.stream;

import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLDialogUtil;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;

class TLStreamActivity$13 implements TLDialogUtil.DialogCallBack {
    final TLStreamActivity streamActivity;

    TLStreamActivity$13(TLStreamActivity streamActivity) {
        this.streamActivity = streamActivity;
    }

    @Override
    public void onConfirm() {
        // Records the stop code before showEndFragment, the same order the end paths in
        // TLStreamActivity$12 use.
        streamActivity.recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_SELF.getValue());
        streamActivity.showEndFragment();
        MobAgentTools.getInstance().sendEvent(streamActivity.context, "FinishLiveOnclicked");
    }

    @Override
    public void onCancel() {
    }
}
