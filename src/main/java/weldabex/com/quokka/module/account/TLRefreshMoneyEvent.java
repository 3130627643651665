package weldabex.com.quokka.module.account;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * 余额刷新事件
 */
public class TLRefreshMoneyEvent extends TLBaseEvent {
}
