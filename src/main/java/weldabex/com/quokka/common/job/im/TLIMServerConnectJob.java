/*
 * A job that wraps an IM-server connect code; doJob only returns a TLIMServerConnectEvent carrying
 * that code.
 */
package weldabex.com.quokka.common.job.im;

import com.path.android.jobqueue.Params;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.event.im.TLIMServerConnectEvent;
import weldabex.com.quokka.common.job.TLEasyJob;

/**
 * IM 服务连接
 */
public class TLIMServerConnectJob extends TLEasyJob {

    private int connectCode;

    public TLIMServerConnectJob(int connectCode) {
        // Priority 100 puts this job ahead of the receive jobs, which use 80.
        super(new Params(100));
        this.connectCode = connectCode;
    }

    @Override
    protected TLBaseEvent doJob() {
        return new TLIMServerConnectEvent(connectCode);
    }

    @Override
    protected boolean isEndEventSticky() {
        return false;
    }

}
