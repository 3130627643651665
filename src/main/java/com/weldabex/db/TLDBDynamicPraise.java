/*
 * Holds one praise row as seven fields. It has a no-argument constructor and an all-fields
 * constructor, and every accessor only reads or writes one field. Several fields have two accessor
 * pairs, or accessors under another field's name, so callers must go by the field each body
 * touches and not by its name.
 */
package com.weldabex.db;

/**
 * A like on a moment, stored for the host user (kept through getStatus()).
 */
public class TLDBDynamicPraise {

    /**
     * The id is a boxed Long, so it is null until a value is assigned; every other field defaults
     * to 0 or null.
     */
    private Long id;
    private long msgId;
    private int uin;
    private String nickname;
    private int customface;
    private long time;
    private int hostUin;

    public TLDBDynamicPraise() {
    }

    public TLDBDynamicPraise(Long id, long msgId, int uin, String nickname, int customface, long time, int hostUin) {
        this.id = id;
        this.msgId = msgId;
        this.uin = uin;
        this.nickname = nickname;
        this.customface = customface;
        this.time = time;
        this.hostUin = hostUin;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * Reads the same msgId as getMsgId, so setDynamicId and setMsgId overwrite one another.
     */
    public long getDynamicId() {
        return msgId;
    }

    public void setDynamicId(long msgId) {
        this.msgId = msgId;
    }

    public int getUin() {
        return uin;
    }

    public void setUin(int uin) {
        this.uin = uin;
    }

    /**
     * Shares the uin field with getUin, so a value set through either setter is returned by both
     * getters.
     */
    public int getUserId() {
        return uin;
    }

    public void setUserId(int uin) {
        this.uin = uin;
    }

    public String getUserName() {
        return nickname;
    }

    public void setUserName(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The flag accessors carry customface; there is no separate flag field.
     */
    public int getFlag() {
        return customface;
    }

    public void setFlag(int customface) {
        this.customface = customface;
    }

    /**
     * The create time accessors carry the long time field, and nothing here fixes its unit.
     */
    public long getCreateTime() {
        return time;
    }

    public void setCreateTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return hostUin;
    }

    public void setStatus(int hostUin) {
        this.hostUin = hostUin;
    }

}
