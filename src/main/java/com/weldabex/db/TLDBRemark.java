/*
 * Stores the alias and note one user sets for another, with each accessor touching a single field.
 */
package com.weldabex.db;

/**
 * The alias and note the user fromUin gave to toUin.
 */
public class TLDBRemark {

    private Long id;
    private int fromUin;
    private int toUin;
    private String alias;
    private String note;

    public TLDBRemark() {
    }

    public TLDBRemark(Long id, int fromUin, int toUin, String alias, String note) {
        this.id = id;
        this.fromUin = fromUin;
        this.toUin = toUin;
        this.alias = alias;
        this.note = note;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The user id accessors carry fromUin and the friend id accessors carry toUin, so the pair
     * gives the direction of the remark.
     */
    public int getUserId() {
        return fromUin;
    }

    public void setUserId(int fromUin) {
        this.fromUin = fromUin;
    }

    public int getFriendId() {
        return toUin;
    }

    public void setFriendId(int toUin) {
        this.toUin = toUin;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

}
