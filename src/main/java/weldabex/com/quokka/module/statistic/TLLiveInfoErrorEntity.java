/*
 * Fault statistic for live-room info display errors, adding nothing beyond its event id.
 */
package weldabex.com.quokka.module.statistic;

/**
 * 直播间信息显示异常
 */

public class TLLiveInfoErrorEntity extends TLFaultStatisticEntity{

    public TLLiveInfoErrorEntity(int eventId) {
        super(eventId);
    }
}
