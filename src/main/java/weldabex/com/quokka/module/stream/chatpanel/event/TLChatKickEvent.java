/*
 * Event carrying only the id of the user it concerns, stored in a public field by the constructor.
 */
package weldabex.com.quokka.module.stream.chatpanel.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLChatKickEvent extends TLBaseEvent {
   public String userId;

   public TLChatKickEvent(String userId) {
      this.userId = userId;
   }
}
