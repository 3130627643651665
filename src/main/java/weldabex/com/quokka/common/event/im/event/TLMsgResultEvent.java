/*
 * Event wrapping one TLIMSendGiftResult in a public field that the constructor sets and any holder
 * may overwrite.
 */
package weldabex.com.quokka.common.event.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.job.im.imbeans.TLIMSendGiftResult;

public class TLMsgResultEvent extends TLBaseEvent{
    public TLIMSendGiftResult result; //消息到服务器返回结果

    public TLMsgResultEvent(TLIMSendGiftResult result) {
        this.result = result;
    }
}
