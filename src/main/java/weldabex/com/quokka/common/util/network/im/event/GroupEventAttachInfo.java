package weldabex.com.quokka.common.util.network.im.event;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.module.message.bean.AttachInfo;

/**
 * Attachment of a group event message (103 invite, 104 removal, 106 agree, 107 info change,
 * 108 join): the group's name and creator, the members concerned and who invited them. The JSON
 * uses snake_case keys, mapped by the annotations.
 */
public class GroupEventAttachInfo extends AttachInfo {
    /**
     * For an info change: 2 the group name, 5 the owner's approval of invites.
     */
    @SerializedName(value = "info_type")
    private int infoType;
    @SerializedName(value = "group_name")
    private String groupName;
    @SerializedName(value = "is_master_agree")
    private boolean masterAgree;
    @SerializedName(value = "creator")
    private int creator;
    @SerializedName(value = "member_list")
    private List<VerUser> memberList;
    @SerializedName(value = "inviter_uin")
    private int inviterUin;
    @SerializedName(value = "invite_reason")
    private String inviteReason;

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isMasterAgree() {
        return masterAgree;
    }

    public void setMasterAgree(boolean masterAgree) {
        this.masterAgree = masterAgree;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public List<VerUser> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<VerUser> memberList) {
        this.memberList = memberList;
    }

    public int getInviterUin() {
        return inviterUin;
    }

    public void setInviterUin(int inviterUin) {
        this.inviterUin = inviterUin;
    }

    public String getInviteReason() {
        return inviteReason;
    }
}
