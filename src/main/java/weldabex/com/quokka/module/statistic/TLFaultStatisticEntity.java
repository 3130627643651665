/*
 * Base for failure statistics, tagged with the FAILURE class, HIGH level and the event id. Its
 * appendParams adds no keys, so subclasses send only their own.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONObject;

/**
 * 失败率统计的实体基类
 */
public class TLFaultStatisticEntity extends TLStatisticBaseEntity{

    public TLFaultStatisticEntity(int eventCode) {
        classCode = TLStatisticEnum.StatisticType.FAILURE.getValue();
        level = TLStatisticEnum.LogLevel.HIGH.getValue();
        eventId = eventCode;
    }

    @Override
    public void appendParams(JSONObject jsonObject) {

    }
}
