/*
 * Fault statistic for live-room errors that adds a single retCode key on top of the base fault
 * fields.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播异常
 */

public  class TLLiveErrorCountEntity extends TLFaultStatisticEntity {


    /**
     * Starts at -888, which is sent unless the caller assigns another value before reporting.
     */
    public int retCode = -888;

    public TLLiveErrorCountEntity(int eventId) {
        super(eventId);
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);
        try {
            jsonObject.put("retCode", retCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
