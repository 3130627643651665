/*
 * A job for an IM-server disconnect code. It calls the native chat shutdown for -888 and then
 * returns a TLChatServerDisconnectEvent, the same event type the chat disconnect job returns.
 */
package weldabex.com.quokka.common.job.im;

import com.path.android.jobqueue.Params;
import com.weldabex.natives.TLChatServerBinder;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.event.chat.TLChatServerDisconnectEvent;
import weldabex.com.quokka.common.job.TLEasyJob;

/**
 * IM 服务断开连接
 */
public class TLIMServerDisconnectJob extends TLEasyJob {

    private int disconnectCode;

    public TLIMServerDisconnectJob(int disconnectCode) {
        super(new Params(100));
        this.disconnectCode = disconnectCode;
    }

    @Override
    protected TLBaseEvent doJob() {
        // Any code other than -888 skips the shutdown and is only reported.
        if (-888 == disconnectCode) {
            //  主动关闭 Chat Server
            TLChatServerBinder.ShutDownChat();
        }
        return new TLChatServerDisconnectEvent(disconnectCode);
    }

    @Override
    protected boolean isEndEventSticky() {
        return false;
    }

}
