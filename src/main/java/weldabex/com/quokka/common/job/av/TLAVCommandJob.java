package weldabex.com.quokka.common.job.av;

import com.path.android.jobqueue.Params;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatServerBinder;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.job.TLEasyJob;

/**
 * Opens (command 1) or closes (command 2) a media stream connection off the main thread (the third
 * argument is the room screen's session stamp, not a delay). The commands run one after another. A connect queued before the current stream session
 * began (see init) is dropped.
 */
public class TLAVCommandJob extends TLEasyJob {
    private static final String TAG = "TLAVCommandJob";

    public static final int CMD_INIT = 1;
    public static final int CMD_CLOSE = 2;

    /**
     * The arguments of a stream connection.
     */
    public static class TLAVCommandInitEntity {
        public long mediaId;
        public int mediaType;
        public long sessionId;
        public String url;
        public String serverAddr;
        public int port;
        public long[] ids;
        public String token;
        public boolean enabled;
        public String key;
        public String extra;
    }

    private static volatile long sessionStartMillis;

    private final int command;
    private final TLAVCommandInitEntity entity;
    private final long channel;
    private final long sessionStamp;

    /**
     * Marks the start of a stream session (a room screen opening).
     */
    public static void init(long startMillis) {
        sessionStartMillis = startMillis;
    }

    public TLAVCommandJob(int command, TLAVCommandInitEntity entity, long sessionStamp) {
        super(new Params(100).groupBy("av_command"));
        this.command = command;
        this.entity = entity;
        this.channel = 0;
        this.sessionStamp = sessionStamp;
    }

    public TLAVCommandJob(int command, long channel, long sessionStamp) {
        super(new Params(100).groupBy("av_command"));
        this.command = command;
        this.entity = null;
        this.channel = channel;
        this.sessionStamp = sessionStamp;
    }

    @Override
    protected TLBaseEvent doJob() {
        if (command == CMD_INIT) {
            if (sessionStamp < sessionStartMillis) {
                TLLogger.debug(TAG, "drop connect of an earlier session");
                return null;
            }
            TLChatServerBinder.initStreamConnection(entity);
        } else if (command == CMD_CLOSE) {
            TLChatServerBinder.AVCloseSync(channel);
        }
        return null;
    }

    @Override
    protected boolean isEndEventSticky() {
        return false;
    }
}
