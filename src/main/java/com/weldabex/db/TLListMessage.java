/*
 * Holds one message list row in seventeen fields: a nullable Long id, ints, a long mTime and
 * several strings, each read and written by one accessor pair. Every accessor except the content
 * and uin pairs is named for something other than the field it touches, so mappers must match each
 * accessor to its field by its body. The all-fields constructor takes its values in field
 * declaration order.
 */
package com.weldabex.db;

/**
 * The last message of one conversation (one row per groupid) for the message list of the user
 * uin. The accessor names are the ones TLListMessageDaoTool pairs with TLIMMessage: getSenderId()
 * is the message time, getUrl() the groupid, getThumbnail() the packet key.
 */
public class TLListMessage {

    /**
     * The id is boxed and may be null; the other fields default to 0 or null.
     */
    private Long id;
    private int state;
    private long mTime;
    private int type;
    private String content;
    private String groupid;
    private String uin;
    private String srcuin;
    private String dstuin;
    private int giftid;
    private String primarykey;
    private int realGroupId;
    private int chatMode;
    private int videoAction;
    private int videoOptAction;
    private String videoContent;
    private int userType;

    public TLListMessage() {
    }

    public TLListMessage(Long id, int state, long mTime, int type, String content, String groupid, String uin, String srcuin, String dstuin, int giftid, String primarykey, int realGroupId, int chatMode, int videoAction, int videoOptAction, String videoContent, int userType) {
        this.id = id;
        this.state = state;
        this.mTime = mTime;
        this.type = type;
        this.content = content;
        this.groupid = groupid;
        this.uin = uin;
        this.srcuin = srcuin;
        this.dstuin = dstuin;
        this.giftid = giftid;
        this.primarykey = primarykey;
        this.realGroupId = realGroupId;
        this.chatMode = chatMode;
        this.videoAction = videoAction;
        this.videoOptAction = videoOptAction;
        this.videoContent = videoContent;
        this.userType = userType;
    }

    public Long getRowId() {
        return id;
    }

    public void setRowId(Long id) {
        this.id = id;
    }

    /**
     * The message type accessors carry state, while getStatus below carries type, so the two names
     * are crossed relative to the fields.
     */
    public int getMsgType() {
        return state;
    }

    public void setMsgType(int state) {
        this.state = state;
    }

    /**
     * The two sender accessors touch different fields: this long one reads mTime, while
     * getSenderName returns the srcuin string.
     */
    public long getSenderId() {
        return mTime;
    }

    public void setSenderId(long mTime) {
        this.mTime = mTime;
    }

    public int getStatus() {
        return type;
    }

    public void setStatus(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return groupid;
    }

    public void setUrl(String groupid) {
        this.groupid = groupid;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getSenderName() {
        return srcuin;
    }

    public void setSenderName(String srcuin) {
        this.srcuin = srcuin;
    }

    /**
     * The send time accessors carry the dstuin string, not a number, and are unrelated to mTime.
     */
    public String getSendTime() {
        return dstuin;
    }

    public void setSendTime(String dstuin) {
        this.dstuin = dstuin;
    }

    /**
     * The type accessors carry giftid.
     */
    public int getType() {
        return giftid;
    }

    public void setType(int giftid) {
        this.giftid = giftid;
    }

    public String getThumbnail() {
        return primarykey;
    }

    public void setThumbnail(String primarykey) {
        this.primarykey = primarykey;
    }

    /**
     * The unread count accessors carry realGroupId. The width, height and duration accessors below
     * carry chatMode, videoAction and videoOptAction.
     */
    public int getUnreadCount() {
        return realGroupId;
    }

    public void setUnreadCount(int realGroupId) {
        this.realGroupId = realGroupId;
    }

    public int getWidth() {
        return chatMode;
    }

    public void setWidth(int chatMode) {
        this.chatMode = chatMode;
    }

    public int getHeight() {
        return videoAction;
    }

    public void setHeight(int videoAction) {
        this.videoAction = videoAction;
    }

    public int getDuration() {
        return videoOptAction;
    }

    public void setDuration(int videoOptAction) {
        this.videoOptAction = videoOptAction;
    }

    /**
     * The thumb URL accessors carry videoContent. They are separate from getThumbnail, which
     * carries primarykey.
     */
    public String getThumbUrl() {
        return videoContent;
    }

    public void setThumbUrl(String videoContent) {
        this.videoContent = videoContent;
    }

    /**
     * The flags accessors carry userType, the last constructor argument.
     */
    public int getFlags() {
        return userType;
    }

    public void setFlags(int userType) {
        this.userType = userType;
    }

}
