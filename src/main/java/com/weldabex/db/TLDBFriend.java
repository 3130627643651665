/*
 * Stores one friendship row linking uin to dstuin, with an int state and a remark string; every
 * accessor moves one field unchanged.
 */
package com.weldabex.db;

/**
 * A friend dstuin of the user uin. state 0 is a current friend.
 */
public class TLDBFriend {

    private Long id;
    private int uin;
    private int dstuin;
    private int state;
    private String remark;

    public TLDBFriend() {
    }

    public TLDBFriend(Long id, int uin, int dstuin, int state, String remark) {
        this.id = id;
        this.uin = uin;
        this.dstuin = dstuin;
        this.state = state;
        this.remark = remark;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return uin;
    }

    public void setUserId(int uin) {
        this.uin = uin;
    }

    public int getFriendUserId() {
        return dstuin;
    }

    public void setFriendUserId(int dstuin) {
        this.dstuin = dstuin;
    }

    /**
     * The sort order accessors write and read state; no other field stores an order, so
     * setSortOrder changes state itself.
     */
    public int getSortOrder() {
        return state;
    }

    public void setSortOrder(int state) {
        this.state = state;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
