/*
 * Action statistic for actively contacting nearby users, reporting a contact count, contact
 * duration and result. The duration is derived when the end time is set, using the start time
 * stored earlier, so setStartTime must be called before setEndTime.
 */
package weldabex.com.quokka.module.statistic;

import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

import weldabex.com.quokka.common.util.DateUtils;

/**
 * 附近主动撩
 *
 */

public class TLNearbyContactStatisticEntity extends TLActionStatisticEntity {

    private int contactCnt;
    private int contactTime;
    private int contactResult;

    private long startTime6;
    private long endTime;

    public TLNearbyContactStatisticEntity(int eventId) {
        super(eventId);
    }
    public void setStartTime(long time) {
        this.startTime6 = time;
    }
    public void setEndTime(long time) {
        this.endTime = time;
        // Recomputed only here, so a later setStartTime does not change contactTime unless
        // setEndTime runs again.
        contactTime = DateUtils.getSecondsBetween(startTime6, endTime);
        TLLogger.debug("TLNearbyContactStatisticEntity", "upload time:" + contactTime);
    }
    public void setContactCnt(int cnt) {
        this.contactCnt = cnt;
    }
    public void setContactResult(int contactResult) {
        this.contactResult = contactResult;
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);
        try {
            // All three values are ints and are written even when zero.
            jsonParams.put("contactCnt", contactCnt);
            jsonParams.put("contactTime", contactTime);
            jsonParams.put("contactResult", contactResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
