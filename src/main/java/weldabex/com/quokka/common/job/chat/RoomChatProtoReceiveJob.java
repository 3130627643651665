/*
 * Background job for one chat-room packet: it holds the numeric command and raw bytes, and when
 * run it parses the bytes into the protobuf class chosen by the command. It returns a
 * RoomChatProtoReceiveEvent carrying both, or null when nothing could be parsed. Instances are
 * built only through createJob, which also posts an alive-time event.
 */
package weldabex.com.quokka.common.job.chat;

import com.google.protobuf.InvalidProtocolBufferException;
import com.path.android.jobqueue.Params;
import com.weldabex.common.util.TLLogger;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.event.chat.RoomChatProtoReceiveEvent;
import weldabex.com.quokka.common.event.chat.TLUpdateAliveTimeEvent;
import weldabex.com.quokka.common.job.TLEasyJob;

/**
 * 聊天室消息 proto 监听
 */
public class RoomChatProtoReceiveJob extends TLEasyJob {

    private static final long serialVersionUID = -8522544667400746647L;

    private static final String TAG = "TLRoomChatProtoReceiveJ";
    private static final String HIGH_PIORITY_QUEUE = "high_piority_queue";

    /**
     * Command number; it selects the message class in parseProto and is passed on unchanged in the
     * result event.
     */
    private int mCmd;

    /**
     * Raw protobuf payload; null makes the job produce no event.
     */
    private byte[] mData;

    /**
     * The alive-time event is posted on the caller's thread before the job object exists, so it is
     * sent for every packet, even if the job never runs or fails to parse.
     */
    public static RoomChatProtoReceiveJob createJob(int cmd, byte[] data) {
        //  保持聊天 Job 处于活跃状态
        EventBus.getDefault().post(new TLUpdateAliveTimeEvent());
        return new RoomChatProtoReceiveJob(cmd, data, /*groupId*/null);
    }

    private RoomChatProtoReceiveJob(int cmd, byte[] data, String groupId) {
        // Priority 80 is below the 100 used by the connect and disconnect jobs. A null group
        // leaves these jobs ungrouped, so they are not forced to run one after another.
        super(new Params(80).groupBy(groupId));
        this.mCmd = cmd;
        this.mData = data;
        // Concatenating the byte array prints its type and identity hash, not its contents.
        TLLogger.debug(TAG, "RoomChatProtoReceiveJob() called with: " + "cmd = [" + cmd + "], data = [" + data + "], groupId = [" + groupId + "]");
    }

    /**
     * A parse failure is printed and swallowed, so malformed bytes, a null payload and an unknown
     * command all end the same way, with a null result instead of an event.
     */
    @Override
    protected TLBaseEvent doJob() {
        Object proto = null;
        try {
            proto = parseProto(mCmd, mData);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        if (proto != null) {
            return new RoomChatProtoReceiveEvent(mCmd, proto);
        }
        return null;
    }

    @Override
    protected boolean isEndEventSticky() {
        return false;
    }

    /**
     * Maps each command to the protobuf type its bytes are parsed as. For example, cmd 2010 parses
     * to Chat.MultipleMicInitList. Commands 2008 and 2014 both parse to MultipleMicHoldResp.
     */
    private Object parseProto(int cmd, byte[] buf) throws InvalidProtocolBufferException {
        if (buf == null) {
            return null;
        } else {
            switch (cmd) {
                case 1001:
                    return Chat.ConfApplyRecv.parseFrom(buf);
                case 1002:
                    return Chat.ConfAnswer.parseFrom(buf);
                case 1003:
                    return Chat.ConfJoinResult.parseFrom(buf);
                case 1004:
                    return Chat.ConfExit.parseFrom(buf);
                case 1005:
                    return Chat.ConfList.parseFrom(buf);
                case 1006:
                    return Chat.ConfCancel.parseFrom(buf);
                case 2002:
                    return Chat.MultipleMicApplyResp.parseFrom(buf);
                case 2004:
                    return Chat.MultipleMicJoinResp.parseFrom(buf);
                case 2008:
                    return Chat.MultipleMicHoldResp.parseFrom(buf);
                case 2009:
                    return Chat.MultipleMicHoldCommond.parseFrom(buf);
                case 2010:
                    return Chat.MultipleMicInitList.parseFrom(buf);
                case 2011:
                    return Chat.MultipleMicWaitListUpdate.parseFrom(buf);
                case 2012:
                    return Chat.MultipleMicOnlineListUpdate.parseFrom(buf);
                case 2014:
                    return Chat.MultipleMicHoldResp.parseFrom(buf);
                case 2015:
                    return Chat.MultipleMicSetVoiceCommond.parseFrom(buf);
                case 2020:
                    return Chat.UserIdentifyUpdate.parseFrom(buf);
                // Unlisted commands, such as 2001, return null rather than throwing, so they are
                // dropped silently.
                default:
                    return null;
            }
        }
    }
}
