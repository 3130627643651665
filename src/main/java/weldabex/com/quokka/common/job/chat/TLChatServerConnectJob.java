/*
 * A job that wraps a chat-server connect code; doJob does no work beyond returning a
 * TLChatServerConnectEvent that carries the code.
 */
package weldabex.com.quokka.common.job.chat;

import com.path.android.jobqueue.Params;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.event.chat.TLChatServerConnectEvent;
import weldabex.com.quokka.common.job.TLEasyJob;

public class TLChatServerConnectJob extends TLEasyJob {

    private int mConnectCode;

    public TLChatServerConnectJob(int connectCode) {
        // Priority 100 is above the 80 of the receive jobs, so connection changes are taken first.
        super(new Params(100));
        mConnectCode = connectCode;
    }

    @Override
    protected TLBaseEvent doJob() {
        return new TLChatServerConnectEvent(mConnectCode);
    }

    @Override
    protected boolean isEndEventSticky() {
        return false;
    }

}
