package weldabex.com.quokka.common.job.av;

import com.path.android.jobqueue.Params;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatServerBinder;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.job.TLEasyJob;

/**
 * Sends one encoded video packet to the media server. Packets go out in the order queued.
 */
public class TLVideoSendRtpJob extends TLEasyJob {
    private final byte[] data;
    private final int millis;
    private final boolean keyFrame;
    private final int item;

    /**
     * @param millis   presentation time of the packet
     * @param keyFrame whether the packet starts a key frame
     * @param item     the stream slot (mic index) the packet belongs to
     */
    public TLVideoSendRtpJob(byte[] data, int millis, boolean keyFrame, int item) {
        super(new Params(90).groupBy("av_video_send"));
        this.data = data;
        this.millis = millis;
        this.keyFrame = keyFrame;
        this.item = item;
    }

    public int getMillis() {
        return millis;
    }

    @Override
    protected TLBaseEvent doJob() {
        if (data == null) {
            return null;
        }
        TLChatServerBinder.sendMediaData(TLChatParams.AVMediaType.IM_MEDIATYPE_VEDIO.VALUE, item, data, keyFrame,
                data.length);
        return null;
    }

    @Override
    protected boolean isEndEventSticky() {
        return false;
    }
}
