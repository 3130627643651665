/*
 * Models one comment on a feed post and converts it to and from a TLDBDynamicComment row. The
 * row's columns are reused under other names: the constructor reads each field from a fixed column
 * and toDBComment writes it back to the same column, so the two mappings must change together.
 * valueRemark refreshes names from the local user cache and the logged-in profile, and the name
 * getters fall back to the numeric id when a name is empty. Time is kept in seconds and returned
 * in milliseconds.
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBDynamicComment;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;

import java.io.Serializable;

import weldabex.com.quokka.common.circle.interfaces.IComment;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class CommentInfo implements Serializable, IComment<CommentInfo> {
    @SerializedName(value = "commentObjectId")
    private String commentId;//评论ID，String型
    private int uin;//用户ID
    private String nickname;//用户名
    private int dstUin;//回复的用户ID, 要是 0 则没有此项
    private String dstNickname;//回复的用户名, 要是 null 则没有此项
    private String content;//内容, 要是 null 则没有此项
    private long msgId;//消息ID，回复哪条消息？
    private long time;//发布时间，s
    /**
     * 用户头像编号
     */
    private int customface;

    public CommentInfo() {
    }

    /**
     * A null row leaves every field at its default, so the ids and time stay 0 and the strings
     * stay null.
     */
    public CommentInfo(TLDBDynamicComment comment) {
        if (comment == null) {
            return;
        }
        // Columns map as in toDBComment: content holds the comment id, userName the text,
        // replyToName the author name, extra the reply-target name and flag the face number.
        commentId = comment.getContent();
        uin = comment.getUserId();
        nickname = comment.getReplyToName();
        dstUin = comment.getReplyToUserId();
        dstNickname = comment.getExtra();
        content = comment.getUserName();
        msgId = comment.getDynamicId();
        customface = comment.getFlag();
        // A 13-digit create time is taken as milliseconds and divided down to seconds, e.g.
        // 1234567890123 becomes 1234567890; a value of any other length is kept as seconds.
        if (("" + comment.getCreateTime()).length() == 13) {
            time = comment.getCreateTime() / 1000;
        } else {
            time = comment.getCreateTime();
        }
    }

    /**
     * Overwrites names from TLDBUserInfoDaoTool, preferring the cached city field over nickname
     * when it is not empty; when author or reply target is the logged-in user, the TLUserManager
     * profile wins.
     */
    public void valueRemark() {
        TLDBUserInfo userInfo = TLDBUserInfoDaoTool.getInstance().findUserInfo(uin);
        if (userInfo != null) {
            // The face number comes from the cached userId only when none was set; for the
            // logged-in user the check below replaces it anyway.
            if (customface == 0) {
                customface = userInfo.userId;
            }
            if (!TextUtil.isEmpty(userInfo.city)) {
                nickname = userInfo.city;
            } else {
                nickname = userInfo.nickname;
            }
        }
        if (TLUserManager.isCurrentUin(uin)) {
            customface = TLUserManager.getUserInfo().customFace;
            nickname = TLUserManager.getUserInfo().name;
        }

        TLDBUserInfo dstUserInfo = TLDBUserInfoDaoTool.getInstance().findUserInfo(dstUin);
        if (dstUserInfo != null) {
            if (!TextUtil.isEmpty(dstUserInfo.city)) {
                dstNickname = dstUserInfo.city;
            } else {
                dstNickname = dstUserInfo.nickname;
            }
        }
        if (TLUserManager.isCurrentUin(dstUin)) {
            dstNickname = TLUserManager.getUserInfo().name;
        }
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

    /**
     * An empty name falls back to the uin as text, e.g. uin 1001 with no name shows "1001";
     * otherwise the name passes through TLStringUtils.maskArabic.
     */
    public String getNickname() {
        if (TextUtil.isEmpty(nickname)) {
            return String.valueOf(uin);
        }
        return TLStringUtils.maskArabic(nickname);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getDstUin() {
        return dstUin;
    }

    public void setDstUin(int dstUin) {
        this.dstUin = dstUin;
    }

    /**
     * dstUin 0 means the comment replies to nobody, so null is returned even when dstNickname
     * holds a value.
     */
    public String getDstNickname() {
        if (dstUin == 0) {
            return null;
        }
        if (TextUtil.isEmpty(dstNickname)) {
            return String.valueOf(dstUin);
        }
        return TLStringUtils.maskArabic(dstNickname);
    }

    public void setDstNickname(String dstNickname) {
        this.dstNickname = dstNickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public String getCommentCreatorName() {
        return getNickname();
    }

    @Override
    public String getReplyerName() {
        return getDstNickname();
    }

    @Override
    public String getCommentContent() {
        return content;
    }

    @Override
    public String getCommentCreatorUin() {
        return "" + uin;
    }

    public boolean canDelete() {
        return TLUserManager.isCurrentUin(uin);
    }

    /**
     * Stored seconds are scaled to milliseconds, so setTime expects seconds: setTime(5) makes
     * getTime return 5000.
     */
    public long getTime() {
        return time * 1000;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCustomface() {
        return customface;
    }

    public void setCustomface(int customface) {
        this.customface = customface;
    }

    /**
     * Builds a new comment by the logged-in user, stamped with the current time in seconds;
     * TLUserManager.getUserInfo() must return a profile here. The reply-target name is filled only
     * when that user is cached, with city preferred over nickname.
     */
    public static CommentInfo create(int dstUserId, long msgId, String content, String commentId) {
        CommentInfo info = new CommentInfo();
        info.setDstUin(dstUserId);
        info.setUin(TLUserManager.getUserInfo().numUin());
        info.setMsgId(msgId);
        info.setContent(content);
        info.setTime((System.currentTimeMillis() / 1000));
        info.setCustomface(TLUserManager.getUserInfo().customFace);
        info.setNickname(TLUserManager.getUserInfo().name);
        info.setCommentId(commentId);

        TLDBUserInfo userInfo = TLDBUserInfoDaoTool.getInstance().findUserInfo(dstUserId);
        if (userInfo != null) {
            if (!TextUtil.isEmpty(userInfo.city)) {
                info.setDstNickname(userInfo.city);
            } else {
                info.setDstNickname(userInfo.nickname);
            }
        }
        return info;
    }

    public TLDBDynamicComment toDBComment() {
        TLDBDynamicComment comment = new TLDBDynamicComment();
        comment.setContent(commentId);
        comment.setUserId(uin);
        comment.setReplyToName(nickname);
        comment.setReplyToUserId(dstUin);
        comment.setExtra(dstNickname);
        comment.setUserName(content);
        comment.setDynamicId(msgId);
        comment.setFlag(customface);
        // praiseCount receives the logged-in user's uin, so a current profile must exist when
        // converting.
        comment.setPraiseCount(TLUserManager.getUserInfo().numUin());
        comment.setCreateTime(time);
        return comment;
    }


    @Override
    public CommentInfo getData() {
        return this;
    }
}
