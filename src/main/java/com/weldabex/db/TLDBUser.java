/*
 * Holds one user row: a Long id, an identifier string, and a mix of ints and strings. Its plain
 * accessors have names that mostly differ from the fields they touch. Code that copies a user in
 * or out must match each accessor to its field by its body, not by its name.
 */
package com.weldabex.db;

/**
 * A user seen in chat, one row per identifier. TLDBUserDaoTool pairs the accessors with
 * TLUserBase: getAccount() is the identifier, getGender() the face, getAvatarUrl() the name.
 */
public class TLDBUser {

    private Long id;
    private String identifier;
    private int customFace;
    private int deviceType;
    private int level;
    private String name;
    private String platformId;
    private String roles;
    private int userType;

    public TLDBUser() {
    }

    public TLDBUser(Long id, String identifier, int customFace, int deviceType, int level, String name, String platformId, String roles, int userType) {
        this.id = id;
        this.identifier = identifier;
        this.customFace = customFace;
        this.deviceType = deviceType;
        this.level = level;
        this.name = name;
        this.platformId = platformId;
        this.roles = roles;
        this.userType = userType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return identifier;
    }

    public void setAccount(String identifier) {
        this.identifier = identifier;
    }

    public int getGender() {
        return customFace;
    }

    public void setGender(int customFace) {
        this.customFace = customFace;
    }

    /**
     * The VIP level accessors carry deviceType, while getLevel below returns the level field
     * itself.
     */
    public int getVipLevel() {
        return deviceType;
    }

    public void setVipLevel(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAvatarUrl() {
        return name;
    }

    public void setAvatarUrl(String name) {
        this.name = name;
    }

    /**
     * The nickname accessors carry platformId, the token accessors below carry roles, and the
     * status accessors carry userType.
     */
    public String getNickname() {
        return platformId;
    }

    public void setNickname(String platformId) {
        this.platformId = platformId;
    }

    public String getToken() {
        return roles;
    }

    public void setToken(String roles) {
        this.roles = roles;
    }

    public int getStatus() {
        return userType;
    }

    public void setStatus(int userType) {
        this.userType = userType;
    }

}
