/*
 * Holds a block pair of two int user ids plus a nullable row id.
 */
package com.weldabex.db;

/**
 * The user host does not want to be disturbed by dstUin.
 */
public class TLDBImBlack {

    private Long id;
    private int host;
    private int dstUin;

    public TLDBImBlack() {
    }

    public TLDBImBlack(Long id, int host, int dstUin) {
        this.id = id;
        this.host = host;
        this.dstUin = dstUin;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The user id accessors carry host, and the blocked user accessors below carry dstUin.
     */
    public int getUserId() {
        return host;
    }

    public void setUserId(int host) {
        this.host = host;
    }

    public int getBlockedUserId() {
        return dstUin;
    }

    public void setBlockedUserId(int dstUin) {
        this.dstUin = dstUin;
    }

}
