/*
 * A job that reports a chat-server disconnect code as a TLChatServerDisconnectEvent, first calling
 * the native shutdown when the code asks for it.
 */
package weldabex.com.quokka.common.job.chat;

import com.path.android.jobqueue.Params;
import com.weldabex.natives.TLChatServerBinder;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.event.chat.TLChatServerDisconnectEvent;
import weldabex.com.quokka.common.job.TLEasyJob;

public class TLChatServerDisconnectJob extends TLEasyJob {

    private int mDisconnectCode;

    public TLChatServerDisconnectJob(int disconnectCode) {
        super(new Params(100));
        mDisconnectCode = disconnectCode;
    }

    @Override
    protected TLBaseEvent doJob() {
        // Only -888 triggers the native shutdown call; every other code just reports the
        // disconnect. The shutdown finishes before the event is returned.
        if (-888 == mDisconnectCode) {
            //  主动关闭 Chat Server
            TLChatServerBinder.ShutDownChat();
        }
        return new TLChatServerDisconnectEvent(mDisconnectCode);
    }

    @Override
    protected boolean isEndEventSticky() {
        return false;
    }

}
