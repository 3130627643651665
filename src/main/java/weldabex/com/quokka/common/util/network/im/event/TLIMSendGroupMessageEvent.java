package weldabex.com.quokka.common.util.network.im.event;

import com.weldabex.base.json.GsonBinder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

/**
 * A group message to save and send through the IM server. The static helpers build the group's
 * system messages from the logged-in user: 100 red packet, 105 quit, 106 joined, 107 group info
 * changed, 108 invitation agreed, 109 red packet opened.
 */
public class TLIMSendGroupMessageEvent extends TLBaseEvent {
    public static final int TYPE_RED_PACKET = 100;
    public static final int TYPE_QUIT = 105;
    public static final int TYPE_JOIN = 106;
    public static final int TYPE_INFO = 107;
    public static final int TYPE_AGREE = 108;
    public static final int TYPE_RED_PACKET_TIP = 109;

    private final int groupId;
    private final TLIMMessage message;

    public TLIMSendGroupMessageEvent(int groupId, TLIMMessage message) {
        this.groupId = groupId;
        this.message = message;
    }

    public int getGroupId() {
        return groupId;
    }

    public TLIMMessage getMessage() {
        return message;
    }

    /**
     * A red packet in the group: content is the tip shown, attachInfo the packet as JSON.
     */
    public static void sendGroupText(int groupId, String content, String attachInfo) {
        post(groupId, createMessage(groupId, TYPE_RED_PACKET, content, attachInfo));
    }

    /**
     * Tells the group that a red packet (attachInfo) was opened.
     */
    public static void sendGroupTip(int groupId, String attachInfo) {
        post(groupId, createMessage(groupId, TYPE_RED_PACKET_TIP, "", attachInfo));
    }

    /**
     * Tells the group a setting changed: infoType 2 the name, 5 the owner's approval of invites.
     */
    public static void sendGroupInfoEvent(int groupId, int infoType, GroupInfo groupInfo) {
        GroupEventAttachInfo attach = new GroupEventAttachInfo();
        attach.setInfoType(infoType);
        attach.setGroupName(groupInfo.getGroupName());
        attach.setMasterAgree(groupInfo.isMasterAgree());
        attach.setCreator(groupInfo.getCreator());
        post(groupId, createMessage(groupId, TYPE_INFO, groupInfo.getGroupName(), GsonBinder.toJson(attach)));
    }

    /**
     * Tells the group that members joined through the invitation of inviterUin.
     */
    public static void sendMembersInvited(int groupId, GroupInfo groupInfo, List<VerUser> members, int inviterUin) {
        GroupEventAttachInfo attach = new GroupEventAttachInfo();
        attach.setGroupName(groupInfo.getGroupName());
        attach.setCreator(groupInfo.getCreator());
        attach.setMemberList(members);
        attach.setInviterUin(inviterUin);
        post(groupId, createMessage(groupId, TYPE_JOIN, groupInfo.getGroupName(), GsonBinder.toJson(attach)));
    }

    /**
     * Tells the group that the owner agreed to add the members invited by inviterUin. The message
     * takes the key of the invitation message (packetKey), so it replaces that message.
     */
    public static void sendGroupPacket(int groupId, GroupInfo groupInfo, List<VerUser> members, int inviterUin,
                                       String packetKey) {
        GroupEventAttachInfo attach = new GroupEventAttachInfo();
        attach.setGroupName(groupInfo.getGroupName());
        attach.setCreator(groupInfo.getCreator());
        attach.setMemberList(members);
        attach.setInviterUin(inviterUin);
        TLIMMessage message = createMessage(groupId, TYPE_AGREE, groupInfo.getGroupName(), GsonBinder.toJson(attach));
        message.setPacketKey(packetKey);
        post(groupId, message);
    }

    /**
     * Tells the group that the logged-in user left it.
     */
    public static void sendGroupQuit(int groupId) {
        post(groupId, createMessage(groupId, TYPE_QUIT, "", null));
    }

    private static TLIMMessage createMessage(int groupId, int type, String content, String attachInfo) {
        TLUserBase self = TLUserManager.getUserInfo();
        TLIMMessage message = new TLIMMessage();
        message.setTime(DateUtils.getCurrentMillis(true));
        message.setGroupid(String.valueOf(groupId));
        message.setRealGroupId(groupId);
        message.setSrcUser(self);
        message.setContent(content);
        message.setType(type);
        message.setState(3);
        message.setChatMode(1);
        message.setPacketKey(TLStringUtils.randomUuid(self.identifier));
        if (attachInfo != null) {
            message.setAttachInfo(attachInfo);
        }
        return message;
    }

    private static void post(int groupId, TLIMMessage message) {
        EventBus.getDefault().post(new TLIMSendGroupMessageEvent(groupId, message));
    }
}
