/*
 * Event carrying a user info object and a shutUp flag, both stored in public fields by the
 * constructor and read directly by receivers.
 */
package weldabex.com.quokka.module.stream.chatpanel.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.model.TLUserInfo;

public class TLUserInfoShutUpEvent extends TLBaseEvent {
   public boolean shutUp;
   public TLUserInfo userInfo;

   public TLUserInfoShutUpEvent(TLUserInfo userInfo, boolean shutUp) {
      this.userInfo = userInfo;
      this.shutUp = shutUp;
   }
}
