/*
 * A background job for one IM packet. The factory turns the numeric code into a
 * TLChatParams.ProtoBufType, and doJob parses the bytes into the matching SeekIm message. It
 * returns a TLIMServerReceiveProtoEvent holding the type and the parsed message, or null when the
 * bytes are null, the type has no case here, or parsing fails.
 */
package weldabex.com.quokka.common.job.im;

import android.support.annotation.NonNull;

import com.google.protobuf.InvalidProtocolBufferException;
import com.path.android.jobqueue.Params;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.event.im.TLIMServerReceiveProtoEvent;
import weldabex.com.quokka.common.job.TLEasyJob;
import weldabex.com.quokka.common.job.chat.SeekIm;

public class TLIMServerReceiveProtoJob extends TLEasyJob {

    private static final long serialVersionUID = 2210999604045740676L;

    private static final String TAG = "TLIMServerReceiveJob:Proto";
    private static final String HIGH_PRIORITY_QUEUE = "high_piority_queue";

    private TLChatParams.ProtoBufType protoType;

    private byte[] data;

    /**
     * Returns null for a code that convert does not recognise, after logging it at level 5, so
     * callers must check before queueing.
     */
    public static TLIMServerReceiveProtoJob createProtocolJob(int protoCode, byte[] data) {
        TLChatParams.ProtoBufType type = TLChatParams.ProtoBufType.convert(protoCode);
        if (type == null) {
            TLLogger.log(TAG, "createProtocolJob: protoType: [ " + protoCode + " ] undefined",
                    5);
            return null;
        }
        // The group id is always null here, so the jobs stay ungrouped.
        return new TLIMServerReceiveProtoJob(type, null, data);
    }

    private TLIMServerReceiveProtoJob(@NonNull TLChatParams.ProtoBufType type, String groupId, byte[] data) {
        // Priority 80 is below the 100 used by connect and disconnect jobs.
        super(new Params(80).groupBy(groupId));
        this.protoType = type;
        this.data = data;
    }

    /**
     * InvalidProtocolBufferException is printed and not rethrown, so a corrupt payload yields a
     * null result rather than a failed job.
     */
    @Override
    protected TLBaseEvent doJob() {
        Object proto = null;
        try {
            proto = parseProto(protoType, data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        if (proto != null) {
            return new TLIMServerReceiveProtoEvent(protoType, proto);
        }
        return null;
    }

    @Override
    protected boolean isEndEventSticky() {
        return false;
    }

    /**
     * Each type maps to one SeekIm class; note that MatchMsg parses as SeekIm.MatchText. Enum
     * constants without a case fall through to the default and return null.
     */
    private Object parseProto(TLChatParams.ProtoBufType type, byte[] buf) throws InvalidProtocolBufferException {
        if (type == null || buf == null) {
            return null;
        } else {
            switch (type) {
                case FunnyMsg:
                    return SeekIm.FunnyMsg.parseFrom(buf);
                case MatchMsg:
                    return SeekIm.MatchText.parseFrom(buf);
                case FunnyDel:
                    return SeekIm.FunnyDel.parseFrom(buf);
                case CommentDel:
                    return SeekIm.CommentDel.parseFrom(buf);
                case FunnyRemind:
                    return SeekIm.FunnyRemind.parseFrom(buf);
                case Secretary:
                    return SeekIm.Secretary.parseFrom(buf);
                case RedPaper:
                    return SeekIm.RedPaper.parseFrom(buf);
                default:
                    return null;
            }
        }
    }

}
