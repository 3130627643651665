/*
 * Event extending TLBaseEvent with two independent flags, enabled and visible, both set by the
 * constructor and publicly mutable afterwards.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLChatUserPacketEvent extends TLBaseEvent {
    public boolean enabled;
    public boolean visible; //是否显示红包

    public TLChatUserPacketEvent(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }

}
