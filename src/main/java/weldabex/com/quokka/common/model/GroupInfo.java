/*
 * Models a chat group and converts it to and from the TLDBUserGroupInfo and TLDBGroupInfo rows
 * used for local storage. Yes/no settings are kept as ints, with boolean setters that write 1 or 0
 * and readers that treat any nonzero value as true. convertToDb and convertFromDb reuse database
 * columns under other names and must stay in step, each field read back from the column the other
 * wrote. Equality and hashing use groupId alone, and getDisplayGroupName falls back from the group
 * name to the member names.
 */
package weldabex.com.quokka.common.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBGroupInfo;
import com.weldabex.db.TLDBUserGroupInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.util.user.TLUserManager;

public class GroupInfo extends TLSerializableObject {
    public static final int TYPE_DISTURB = 0;
    public static final int TYPE_ADDR_BOOK = 1;
    public static final int TYPE_MASTER_AGREE = 2;

    @SerializedName(value = "group_id")
    private int groupId;//群的ID
    @SerializedName(value = "is_addr_book")
    private int isAddrBook;//是否通讯录联系人
    @SerializedName(value = "member_list")
    private List<TLUserBase> memberList;//群成员列表
    @SerializedName(value = "version")
    private int version;//群资料版本号
    @SerializedName(value = "group_name")
    private String groupName;
    @SerializedName(value = "is_disturb")
    private int isDisturb;
    @SerializedName(value = "is_master_agree")
    private int isMasterAgree;
    @SerializedName(value = "member_num")
    private int memberNum;
    @SerializedName(value = "creator")
    private int creator;
    /**
     * infoType is parsed from JSON but neither conversion stores it, so it reads 0 after a
     * database round trip.
     */
    @SerializedName(value = "infoType")
    private int mInfoType;

    public GroupInfo() {
        super();
    }

    public int getIsMasterAgree() {
        return isMasterAgree;
    }

    public boolean isMasterAgree() {
        return isMasterAgree != 0;
    }

    public void setIsMasterAgree(int isMasterAgree) {
        this.isMasterAgree = isMasterAgree;
    }

    public void setIsMasterAgree(boolean isMasterAgree) {
        this.isMasterAgree = isMasterAgree ? 1 : 0;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public boolean isDisturb() {
        return isDisturb != 0;
    }

    public void setIsDisturb(int isDisturb) {
        this.isDisturb = isDisturb;
    }

    public void setIsDisturb(boolean isDisturb) {
        this.isDisturb = isDisturb ? 1 : 0;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getIsAddrBook() {
        return isAddrBook;
    }

    public boolean isAddrBook() {
        return isAddrBook != 0;
    }

    public void setIsAddrBook(int isAddrBook) {
        this.isAddrBook = isAddrBook;
    }

    public void setIsAddrBook(boolean isAddrBook) {
        this.isAddrBook = isAddrBook ? 1 : 0;
    }

    public List<TLUserBase> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<TLUserBase> memberList) {
        this.memberList = memberList;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getInfoType() {
        return mInfoType;
    }

    public void setInfoType(int infoType) {
        mInfoType = infoType;
    }

    /**
     * Groups are equal by groupId alone, and hashCode returns that id, so equal groups share a
     * hash bucket.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GroupInfo) {
            return ((GroupInfo) o).getGroupId() == getGroupId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return groupId;
    }

    /**
     * Selection is UI state only; neither conversion stores it, so it resets to false after a
     * database round trip.
     */
    private boolean mSelected;

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    @NonNull
    public String getDisplayGroupName() {
        if (TextUtil.isNotEmpty(groupName)) {
            return groupName;
        }

        // With no name and no members the text is the id followed by an error note rather than an
        // empty string.
        if (TLListUtils.isEmpty(memberList)) {
            return groupId + " error: group no mumber.";
        }

        StringBuilder sb = new StringBuilder();
        for (TLUserBase tlUserBase : memberList) {
            sb.append(tlUserBase.toDisplayName());
            sb.append("、");
        }
        String result = sb.toString();
        // The separator is one character long, so cutting the last character drops the trailing
        // one: members A and B give "A、B".
        return result.substring(0, result.length() - 1);
    }

    /**
     * Reverses convertToDb: creator comes from maxMembers, isDisturb from permission, isAddrBook
     * from sortOrder, isMasterAgree from memberCount, memberNum from groupType and the member list
     * from JSON in avatarUrl. A missing row or nested group row gives null.
     */
    public static GroupInfo convertFromDb(TLDBUserGroupInfo dbUserGroupInfo) {
        if (dbUserGroupInfo == null || dbUserGroupInfo.getGroupInfo() == null) {
            return null;
        }
        TLDBGroupInfo groupInfo = dbUserGroupInfo.getGroupInfo();

        GroupInfo gInfo = new GroupInfo();
        // The stored long ids are narrowed to int, which keeps only the low 32 bits of values
        // outside int range.
        gInfo.setGroupId((int) (long) dbUserGroupInfo.getGroupId());
        gInfo.setCreator((int) (long) groupInfo.getMaxMembers());
        gInfo.setIsDisturb(dbUserGroupInfo.getPermission());
        gInfo.setIsAddrBook(dbUserGroupInfo.getSortOrder());

        gInfo.setGroupName(groupInfo.getName());
        gInfo.setIsMasterAgree(groupInfo.getMemberCount());
        gInfo.setMemberNum(groupInfo.getGroupType());
        Type type = new TypeToken<ArrayList<TLUserBase>>() {}.getType();
        // The member list round-trips as a Gson JSON array of TLUserBase.
        ArrayList<TLUserBase> groupMemberList = GsonBinder.fromJson(groupInfo.getAvatarUrl(), type);
        gInfo.setMemberList(groupMemberList);

        return gInfo;
    }

    /**
     * Needs both the group and the logged-in profile and returns null otherwise; the row's role
     * column holds the current user's uin and rowId repeats the group id.
     */
    public static TLDBUserGroupInfo convertToDb(GroupInfo groupInfo) {
        TLUserInfo self = TLUserManager.getUserInfo();
        if (groupInfo == null || self == null) {
            return null;
        }
        int userId = self.numUin();
        TLDBUserGroupInfo dbGInfo = new TLDBUserGroupInfo();
        dbGInfo.setRole(userId);
        dbGInfo.setGroupId((long) groupInfo.getGroupId());
        dbGInfo.setSortOrder(groupInfo.getIsAddrBook());
        dbGInfo.setPermission(groupInfo.isDisturb);
        TLDBGroupInfo gInfo = new TLDBGroupInfo();
        gInfo.setRowId((long) groupInfo.getGroupId());
        gInfo.setMemberCount(groupInfo.isMasterAgree);
        gInfo.setMaxMembers(groupInfo.getCreator());
        gInfo.setGroupType(groupInfo.getMemberNum());
        gInfo.setName(groupInfo.getGroupName());
        gInfo.setAvatarUrl(GsonBinder.toJson(groupInfo.getMemberList()));
        dbGInfo.setGroupInfo(gInfo);
        return dbGInfo;
    }
}
