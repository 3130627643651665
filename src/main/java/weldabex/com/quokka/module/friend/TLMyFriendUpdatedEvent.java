package weldabex.com.quokka.module.friend;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * 当好友更新时, 通知好友列表更新
 */
public class TLMyFriendUpdatedEvent extends TLBaseEvent {
}
