/*
 * Data holder for a comment row with eleven columns, which the full constructor fills in column
 * order. Each column has one accessor pair, mostly named differently from its field. msgId and
 * commentId each have a second pair that reaches the same field.
 */
package com.weldabex.db;

/**
 * A comment on a moment, stored for the host user. The accessor names are the ones
 * CommentInfo uses: getContent() is the comment id, getUserName() the text and
 * getPraiseCount() the host uin.
 */
public class TLDBDynamicComment {

    /**
     * id is a Long and can be null; the other numbers are primitives and default to 0.
     */
    private Long id;
    private long msgId;
    private String commentId;
    private int uin;
    private String nickname;
    private int dstUin;
    private String dstNickname;
    private String content;
    private int customface;
    private int hostUin;
    private long time;

    public TLDBDynamicComment() {
    }

    public TLDBDynamicComment(Long id, long msgId, String commentId, int uin, String nickname, int dstUin, String dstNickname, String content, int customface, int hostUin, long time) {
        this.id = id;
        this.msgId = msgId;
        this.commentId = commentId;
        this.uin = uin;
        this.nickname = nickname;
        this.dstUin = dstUin;
        this.dstNickname = dstNickname;
        this.content = content;
        this.customface = customface;
        this.hostUin = hostUin;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * DynamicId reads and writes the same msgId field as getMsgId.
     */
    public long getDynamicId() {
        return msgId;
    }

    public void setDynamicId(long msgId) {
        this.msgId = msgId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return commentId;
    }

    public void setContent(String commentId) {
        this.commentId = commentId;
    }

    /**
     * UserId reads and writes the uin column.
     */
    public int getUserId() {
        return uin;
    }

    public void setUserId(int uin) {
        this.uin = uin;
    }

    /**
     * ReplyToName reads and writes nickname, the name column next to uin. ReplyToUserId reads and
     * writes dstUin, and dstNickname is reached only through getExtra.
     */
    public String getReplyToName() {
        return nickname;
    }

    public void setReplyToName(String nickname) {
        this.nickname = nickname;
    }

    public int getReplyToUserId() {
        return dstUin;
    }

    public void setReplyToUserId(int dstUin) {
        this.dstUin = dstUin;
    }

    public String getExtra() {
        return dstNickname;
    }

    public void setExtra(String dstNickname) {
        this.dstNickname = dstNickname;
    }

    public String getUserName() {
        return content;
    }

    public void setUserName(String content) {
        this.content = content;
    }

    /**
     * Flag reads and writes the customface column.
     */
    public int getFlag() {
        return customface;
    }

    public void setFlag(int customface) {
        this.customface = customface;
    }

    public int getPraiseCount() {
        return hostUin;
    }

    public void setPraiseCount(int hostUin) {
        this.hostUin = hostUin;
    }

    /**
     * CreateTime reads and writes the time column.
     */
    public long getCreateTime() {
        return time;
    }

    public void setCreateTime(long time) {
        this.time = time;
    }

}
