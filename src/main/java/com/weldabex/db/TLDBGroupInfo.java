/*
 * Stores one group row: a nullable Long rowId, a name, three ints and an avatar URL, each with a
 * getter and setter that touch only that field. Unlike most of its neighbours, every accessor name
 * matches its field.
 */
package com.weldabex.db;

/**
 * A chat group, keyed by the group id. GroupInfo.convertToDb decides what each column holds.
 */
public class TLDBGroupInfo {

    /**
     * TLDBUserGroupInfo.setGroupInfo copies this rowId into its long groupId. A group whose rowId
     * is still null makes that call throw a NullPointerException on unboxing.
     */
    private Long rowId;
    private String name;
    private int memberCount;
    private int groupType;
    private int maxMembers;
    private String avatarUrl;

    public TLDBGroupInfo() {
    }

    public TLDBGroupInfo(Long rowId, String name, int memberCount, int groupType, int maxMembers, String avatarUrl) {
        this.rowId = rowId;
        this.name = name;
        this.memberCount = memberCount;
        this.groupType = groupType;
        this.maxMembers = maxMembers;
        this.avatarUrl = avatarUrl;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public void setMaxMembers(int maxMembers) {
        this.maxMembers = maxMembers;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

}
