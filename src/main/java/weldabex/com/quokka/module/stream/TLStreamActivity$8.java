/*
 * Reacts to an AV room event. A login success sets waitSubCode to 13 and, for room type 1 while
 * live, sets the native chat server's video id and joins the default mic slot. A room error sets
 * waitSubCode to 14. The wait fragment status is refreshed in every case, including events that
 * are neither.
 */
package weldabex.com.quokka.module.stream;

import com.weldabex.natives.TLChatServerBinder;

import weldabex.com.quokka.common.event.chat.TLAVRoomEvent;
import weldabex.com.quokka.module.stream.util.TLStreamServerHelper;

class TLStreamActivity$8 implements Runnable {
   final TLStreamActivity activity;
   final TLAVRoomEvent event;

   TLStreamActivity$8(TLStreamActivity activity, TLAVRoomEvent event) {
      this.activity = activity;
      this.event = event;
   }

   @Override
   public void run() {
      if(this.event.isLoginSuccess()) {
         this.activity.waitSubCode = 13;
         // Other room types, or a room that is not live, only record the login code.
         if(this.activity.roomType == 1 && this.activity.isLive) {
            // the numeric video id follows the underscore in the live id
            int separatorIndex = this.activity.liveEntity.liveId.indexOf("_");
            // For example, a live id "abc_1234" gives vid 1234; with no underscore, indexOf
            // returns -1 and the whole id is parsed, and a non-numeric tail throws
            // NumberFormatException.
            TLChatServerBinder.setVid(Integer.valueOf(this.activity.liveEntity.liveId.substring(separatorIndex + 1)));
            TLChatServerBinder.joinMic(this.activity.liveEntity.getLiveUser().numUin(), TLStreamServerHelper.defaultMicIndex);
         }
      } else if(this.event.isAvRoomError()) {
         this.activity.waitSubCode = 14;
      }

      this.activity.updateWaitFragmentStatus();
   }
}
