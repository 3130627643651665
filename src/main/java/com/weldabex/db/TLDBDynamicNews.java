/*
 * Data holder for a moment-notice row, with one accessor pair per column, a few extra read-only
 * names for existing columns, and two helpers. getFirstImage parses the stored image list with
 * Gson on every call and returns its first entry. toUserBase builds a TLUserBase from the operator
 * columns. The extra names add no state of their own.
 */
package com.weldabex.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import weldabex.com.quokka.common.model.TLUserBase;

/**
 * A notice about a moment of the host user (a like or comment by uin). state 0 is unread.
 */
public class TLDBDynamicNews {

    /**
     * id is a Long and can be null; the other numbers are primitives and default to 0.
     */
    private Long id;
    private int hostUin;
    private int action;
    private long dynamicId;
    private String commentId;
    private int uin;
    private int opFace;
    private String opNickname;
    private long createTime;
    private long updateTime;
    private String content;
    private int state;
    private String dynamicThumbnail;
    private String dynamicImage;

    public TLDBDynamicNews() {
    }

    public TLDBDynamicNews(Long id, int hostUin, int action, long dynamicId, String commentId, int uin, int opFace, String opNickname, long createTime, long updateTime, String content, int state, String dynamicThumbnail, String dynamicImage) {
        this.id = id;
        this.hostUin = hostUin;
        this.action = action;
        this.dynamicId = dynamicId;
        this.commentId = commentId;
        this.uin = uin;
        this.opFace = opFace;
        this.opNickname = opNickname;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.content = content;
        this.state = state;
        this.dynamicThumbnail = dynamicThumbnail;
        this.dynamicImage = dynamicImage;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getHostUin() {
        return hostUin;
    }

    public void setHostUin(int hostUin) {
        this.hostUin = hostUin;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getUin() {
        return uin;
    }

    public void setUin(int uin) {
        this.uin = uin;
    }

    public int getOpFace() {
        return opFace;
    }

    public void setOpFace(int opFace) {
        this.opFace = opFace;
    }

    public String getOpNickname() {
        return opNickname;
    }

    public void setOpNickname(String opNickname) {
        this.opNickname = opNickname;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDynamicThumbnail() {
        return dynamicThumbnail;
    }

    public void setDynamicThumbnail(String dynamicThumbnail) {
        this.dynamicThumbnail = dynamicThumbnail;
    }

    public String getDynamicImage() {
        return dynamicImage;
    }

    public void setDynamicImage(String dynamicImage) {
        this.dynamicImage = dynamicImage;
    }

    /** The action code of this notice (comment, like, comment deleted...). */
    public int getReadStatus() {
        return action;
    }

    /**
     * Returns createTime; there is no separate expiry column.
     */
    public long getExpireTime() {
        return createTime;
    }

    /**
     * Returns the dynamicThumbnail column.
     */
    public String getExtra() {
        return dynamicThumbnail;
    }

    /** First entry of the moment's image list (a JSON list of image names), or null. */
    public String getFirstImage() {
        // A new Gson parses on each call. A null dynamicImage gives a null list and so null, "[]"
        // also gives null, and a value that is not a JSON list of strings makes Gson throw
        // JsonSyntaxException, which is not caught here.
        List<String> images = new Gson().fromJson(dynamicImage, new TypeToken<ArrayList<String>>() {
        }.getType());
        return images == null || images.isEmpty() ? null : images.get(0);
    }

    /** The user who acted: uin, nickname and face of the operator. */
    public TLUserBase toUserBase() {
        // Passes uin, opNickname and opFace in that order and builds a new object on each call.
        return new TLUserBase(uin, opNickname, opFace);
    }

}
