/*
 * Holds a greeting row in four public fields that the accessors also expose, so callers can set
 * the fields directly and bypass the setters.
 */
package com.weldabex.db;

/**
 * A greeting from the user in type (the sender uin) to toUin.
 */
public class TLDBGreet {

    /**
     * The id is a boxed Long, so it stays null until assigned, while the int fields default to 0.
     */
    public Long id;
    public int type;
    public int toUin;
    public String content;

    public TLDBGreet() {
    }

    public TLDBGreet(Long id, int type, int toUin, String content) {
        this.id = id;
        this.type = type;
        this.toUin = toUin;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getToUin() {
        return toUin;
    }

    public void setToUin(int toUin) {
        this.toUin = toUin;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
