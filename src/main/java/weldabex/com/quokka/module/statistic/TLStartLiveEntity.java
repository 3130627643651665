/*
 * Carries the step and result of one start-live attempt and writes them into the statistic's JSON
 * after the parameters added by TLActionStatisticEntity.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始直播的结果
 */
public class TLStartLiveEntity extends TLActionStatisticEntity {

    /**
     * 开播步骤
     */
    public int status;

    /**
     * 步骤结果
     */
    public int result;

    /**
     * The event id goes unchanged to the parent, which owns it.
     */
    public TLStartLiveEntity(int eventId) {
        super(eventId);
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);
        try {
            // These are put after the parent's parameters, so they replace any values the parent
            // stored under the same keys. A JSONException is only printed, which can leave the
            // parameters partly written.
            jsonParams.put(TLStatisticEnum.LIVE_STEP, status);
            jsonParams.put(TLStatisticEnum.LIVE_RET_CODE, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
