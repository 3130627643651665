/*
 * Event pairing a TLLiveEntity with an int type; TYPE_NOTIFY (0) is the only type constant here,
 * though any int is accepted.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.model.TLLiveEntity;

public class TLLiveNotifyEvent extends TLBaseEvent {
    public static final int TYPE_NOTIFY = 0;


    public TLLiveEntity live;  //直播间信息
    public int type;

    public TLLiveNotifyEvent(TLLiveEntity live, int type) {
        this.live = live;
        this.type = type;
    }
}
