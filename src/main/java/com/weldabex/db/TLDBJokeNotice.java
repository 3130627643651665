/*
 * Holds one notice row made of a Long id, three ints, a content string and an int state, moved
 * through plain accessors whose names mostly differ from their fields.
 */
package com.weldabex.db;

/**
 * A joke notice of the user host, its message kept as JSON in content. state 1 is read.
 */
public class TLDBJokeNotice {

    private Long id;
    private int host;
    private int funnyId;
    private int commentId;
    private String content;
    private int state;

    public TLDBJokeNotice() {
    }

    public TLDBJokeNotice(Long id, int host, int funnyId, int commentId, String content, int state) {
        this.id = id;
        this.host = host;
        this.funnyId = funnyId;
        this.commentId = commentId;
        this.content = content;
        this.state = state;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The type accessors read and write host, so the type name carries the owner's uin.
     */
    public int getType() {
        return host;
    }

    public void setType(int host) {
        this.host = host;
    }

    /**
     * The joke id accessors carry funnyId.
     */
    public int getJokeId() {
        return funnyId;
    }

    public void setJokeId(int funnyId) {
        this.funnyId = funnyId;
    }

    /**
     * The user id accessors carry commentId, not a separate user field.
     */
    public int getUserId() {
        return commentId;
    }

    public void setUserId(int commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return state;
    }

    public void setStatus(int state) {
        this.state = state;
    }

}
