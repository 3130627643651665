/*
 * Data holder for a friend-request row, with an empty constructor and one taking every column in
 * order. The accessors use other names than the fields: row id, user id, target id, created at,
 * status and flag read and write id, uin, dstuin, createAt, state and read.
 */
package com.weldabex.db;

/**
 * A friend request stored for the logged-in user: uin is the owner, dstuin the requester.
 * state 1 is pending and 0 agreed; read 0 is unread and 1 read.
 */
public class TLDBApply {

    /**
     * id and createAt are Long and can be null; the int fields default to 0.
     */
    private Long id;
    private int uin;
    private int dstuin;
    private Long createAt;
    private int state;
    private String remark;
    private int read;

    public TLDBApply() {
    }

    public TLDBApply(Long id, int uin, int dstuin, Long createAt, int state, String remark, int read) {
        this.id = id;
        this.uin = uin;
        this.dstuin = dstuin;
        this.createAt = createAt;
        this.state = state;
        this.remark = remark;
        this.read = read;
    }

    public Long getRowId() {
        return id;
    }

    public void setRowId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return uin;
    }

    public void setUserId(int uin) {
        this.uin = uin;
    }

    public int getTargetId() {
        return dstuin;
    }

    public void setTargetId(int dstuin) {
        this.dstuin = dstuin;
    }

    public Long getCreatedAt() {
        return createAt;
    }

    public void setCreatedAt(Long createAt) {
        this.createAt = createAt;
    }

    public int getStatus() {
        return state;
    }

    public void setStatus(int state) {
        this.state = state;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The flag accessors read and write the read column.
     */
    public int getFlag() {
        return read;
    }

    public void setFlag(int read) {
        this.read = read;
    }

}
