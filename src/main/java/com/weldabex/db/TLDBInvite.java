/*
 * Stores an invitation row in five public fields, which are also exposed through matching getters
 * and setters.
 */
package com.weldabex.db;

/**
 * An invitation sent by fromUin to a phone number on a date.
 */
public class TLDBInvite {

    public Long id;
    public int fromUin;
    public String name;
    public String phone;
    /**
     * Neither date nor phone is parsed or checked here, so any string, null included, is stored as
     * given.
     */
    public String date;

    public TLDBInvite() {
    }

    public TLDBInvite(Long id, int fromUin, String name, String phone, String date) {
        this.id = id;
        this.fromUin = fromUin;
        this.name = name;
        this.phone = phone;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getFromUin() {
        return fromUin;
    }

    public void setFromUin(int fromUin) {
        this.fromUin = fromUin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
