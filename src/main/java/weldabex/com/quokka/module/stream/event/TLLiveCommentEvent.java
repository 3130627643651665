/*
 * Event extending TLBaseEvent that carries one comment string, stored as given, null included.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * 评论事件
 */

public class TLLiveCommentEvent extends TLBaseEvent {
    public String comment;

    public TLLiveCommentEvent(String comment) {
        this.comment = comment;
    }
}
