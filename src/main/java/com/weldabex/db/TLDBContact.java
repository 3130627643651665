/*
 * Data holder for a phone-book contact row. Its fields are public and also reachable through
 * getters and setters, and the full constructor takes every column in order.
 */
package com.weldabex.db;

/**
 * A phone-book contact of the user uin. contactUin is the app user behind the number, if any,
 * and registed tells whether that number has an account.
 */
public class TLDBContact {

    /**
     * The fields are public, so writes through them skip the setters; both paths change the same
     * value.
     */
    public Long id;
    public int uin;
    public String name;
    public String phone;
    /**
     * contactUin is a primitive int, so an unset value reads as 0.
     */
    public int contactUin;
    public boolean registed;

    public TLDBContact() {
    }

    public TLDBContact(Long id, int uin, String name, String phone, int contactUin, boolean registed) {
        this.id = id;
        this.uin = uin;
        this.name = name;
        this.phone = phone;
        this.contactUin = contactUin;
        this.registed = registed;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUin() {
        return uin;
    }

    public void setUin(int uin) {
        this.uin = uin;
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

    public int getContactUin() {
        return contactUin;
    }

    public void setContactUin(int contactUin) {
        this.contactUin = contactUin;
    }

    /**
     * The boolean getter uses the get prefix; registed defaults to false.
     */
    public boolean getRegisted() {
        return registed;
    }

    public void setRegisted(boolean registed) {
        this.registed = registed;
    }

}
