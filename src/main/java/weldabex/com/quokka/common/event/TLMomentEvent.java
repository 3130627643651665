/*
 * Mutable event carrying an int action and a MomentsInfo; they start as 0 and null and are set
 * through setters. The class also defines two kind constants, 0 and 1.
 */
package weldabex.com.quokka.common.event;

import weldabex.com.quokka.common.model.MomentsInfo;

/**
 * 朋友圈事件
 */
public class TLMomentEvent extends TLBaseEvent {

    public static final int KIND_PRIMARY = 0;

    public static final int KIND_SECONDARY = 1;

    private int action;

    private MomentsInfo moment;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public MomentsInfo getMoment() {
        return moment;
    }

    public void setMoment(MomentsInfo moment) {
        this.moment = moment;
    }

}
