package weldabex.com.quokka.common.event.chat;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * 更新聊天室存活时间.
 */
public class TLUpdateAliveTimeEvent extends TLBaseEvent {

}
