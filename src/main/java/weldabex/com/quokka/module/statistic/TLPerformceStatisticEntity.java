/*
 * Base class for performance statistics. The constructor tags each entity with the PERFORMANCE
 * class code, the MIDDLE log level and the given event id, and appendParams writes retCode, ack
 * and response. Most subclasses here call super.appendParams first and then add their own keys.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PerformceStatistic 基类
 */
public class TLPerformceStatisticEntity extends TLStatisticBaseEntity {
    private static final long serialVersionUID = 7258036510997602630L;

    /**
     * 返回码
     */
    public int retCode;
    /**
     * ACK耗时
     */

    public long ack;
    /**
     *  响应耗时
     */
    public long response;

    public TLPerformceStatisticEntity(int eventId) {
        classCode = TLStatisticEnum.StatisticType.PERFORMANCE.getValue();
        level = TLStatisticEnum.LogLevel.MIDDLE.getValue();
        this.eventId = eventId;
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        try {
            // All three values default to 0 and are always written.
            jsonParams.put("retCode", retCode);
            jsonParams.put("ack", ack);
            jsonParams.put("response",response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
