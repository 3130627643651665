/*
 * Event carrying a user id and an integer attention action, both stored in public fields by the
 * constructor.
 */
package weldabex.com.quokka.module.stream.chatpanel.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLUserInfoAttenEvent extends TLBaseEvent {
   public int attentionAction;
   public String userId;

   public TLUserInfoAttenEvent(String userId, int attentionAction) {
      this.userId = userId;
      this.attentionAction = attentionAction;
   }
}
