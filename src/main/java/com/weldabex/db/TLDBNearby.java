/*
 * Holds a nearby snapshot row: the owner uin, a long createAt and a string payload, with plain
 * accessors.
 */
package com.weldabex.db;

/**
 * The last nearby list of the user uin, kept as JSON in nickname.
 */
public class TLDBNearby {

    private Long id;
    private int uin;
    private long createAt;
    private String nickname;

    public TLDBNearby() {
    }

    public TLDBNearby(Long id, int uin, long createAt, String nickname) {
        this.id = id;
        this.uin = uin;
        this.createAt = createAt;
        this.nickname = nickname;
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

    /**
     * The update time accessors carry createAt; there is no separate update field, so writing it
     * replaces the creation value.
     */
    public long getUpdateTime() {
        return createAt;
    }

    public void setUpdateTime(long createAt) {
        this.createAt = createAt;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
