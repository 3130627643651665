/*
 * Updates the AV room state from a room event and then refreshes the wait state. On a successful
 * login it records state 13. In liveMode 1 while living, it also sets the numeric video id and
 * joins the mic. On an AV room error it records state 14.
 */
package weldabex.com.quokka.module.stream;

import com.weldabex.natives.TLChatServerBinder;

import weldabex.com.quokka.common.event.chat.TLAVRoomEvent;
import weldabex.com.quokka.module.stream.util.TLStreamServerHelper;

class TLMultStreamActivity$7 implements Runnable
{
    final TLMultStreamActivity outer;
    final TLAVRoomEvent event;

    TLMultStreamActivity$7( TLMultStreamActivity activity, TLAVRoomEvent tlAVRoomEvent )
    {
        super();
        this.outer = activity;
        this.event = tlAVRoomEvent;
    }

    @Override
    public void run()
    {
        if ( this.event.isLoginSuccess() )
        {
            this.outer.avRoomState = 13;
            if ( this.outer.liveMode == 1 && this.outer.isLiving )
            {
                // The numeric id is the part of liveId after the first underscore, so 12_345 gives
                // 345. If there is no underscore, indexOf returns -1 and the whole liveId is
                // parsed.
                int indexy = this.outer.liveEntity.liveId.indexOf( "_" );
                TLChatServerBinder.setVid( Integer.valueOf( this.outer.liveEntity.liveId.substring(
                        indexy + 1 ) ) );
                TLChatServerBinder.joinMic( this.outer.liveEntity.getLiveUser().numUin(), TLStreamServerHelper.defaultMicIndex );
            }
        }
        else if ( this.event.isAvRoomError() )
        {
            this.outer.avRoomState = 14;
        }
        // updateWaitState runs for every event, including events that are neither a success nor an
        // error and so leave avRoomState unchanged.
        this.outer.updateWaitState();
    }
}
