/*
 * Models a comment or reply on a content item as Gson fills it, extending AttachInfo. A comment
 * can nest its latest reply (lastComment) and the content item it belongs to, and Funny in turn
 * holds FunnyComment objects, so the object graph can be deep. convertToProto copies a subset of
 * fields into a SeekIm.FunnyComment for the chat layer.
 */
package weldabex.com.quokka.module.joke.bean;

import android.support.annotation.IntDef;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import weldabex.com.quokka.common.job.chat.SeekIm;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.module.message.bean.AttachInfo;

/**
 * 文娱评论和回复。
 *
 */
public class FunnyComment extends AttachInfo {

    private static final long serialVersionUID = 7249408677352389270L;

    public static final int COMMENT_JOKE = 1;
    public static final int COMMENT_COMMENT = 2;

    /**
     * Lint-only constraint, used on setType. Gson writes the field directly, so server values
     * outside 1 and 2 still arrive.
     */
    @IntDef({COMMENT_JOKE, COMMENT_COMMENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JokeCommentType {
    }

    @SerializedName("content")
    private String content;

    @SerializedName("user")
    private TLUserBase user;

    @SerializedName("isZan")
    private int isZan; // 点赞状态

    @SerializedName("commentId")
    private int commentId;

    @SerializedName("type")
    private int type; // 评论级别

    @SerializedName("zans")
    private int zans; // 点赞数

    @SerializedName("fromNow")
    private String fromNow;

    @SerializedName("lastComment")
    private FunnyComment lastComment;

    @SerializedName("isGodComment")
    private int isGodComment;

    @SerializedName("funnyDict")
    private Funny funny;

    @SerializedName("attachInfo") //被@的人或话题。JSON字段为 List<JokeClickableText>
    private String attachInfo;

    @SerializedName("respondNum")
    private int respondNum;

    @SerializedName("commentFlag")
    private int commentFlag; // 该消息是什么类型 2为回复

    @SerializedName("funnyId")
    private int funnyId; // 回复所属的文娱id

    private Funny sourceFunny; // 回复所属的文娱实体

    public String getAttachInfo() {
        return attachInfo == null ? "" : attachInfo;
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public TLUserBase getUser() {
        return user;
    }

    public void setUser(TLUserBase user) {
        this.user = user;
    }

    public int getIsZan() {
        return isZan;
    }

    public void setIsZan(int isZan) {
        this.isZan = isZan;
    }

    public void setZan(boolean zan) {
        isZan = zan ? 1 : 0;
    }

    public boolean isZan() {
        return isZan != 0;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getType() {
        return type;
    }

    public void setType(@JokeCommentType int type) {
        this.type = type;
    }

    public int getZans() {
        return zans;
    }

    public void setZans(int zans) {
        this.zans = zans;
    }

    public String getFromNow() {
        return fromNow;
    }

    public void setFromNow(String fromNow) {
        this.fromNow = fromNow;
    }

    public FunnyComment getLastComment() {
        return lastComment;
    }

    public void setLastComment(FunnyComment lastComment) {
        this.lastComment = lastComment;
    }

    public int getIsGodComment() {
        return isGodComment;
    }

    public void setIsGodComment(int isGodComment) {
        this.isGodComment = isGodComment;
    }

    /**
     * Any non-zero value counts as a top comment.
     */
    public boolean isGodComment() {
        return isGodComment != 0;
    }

    public Funny getFunny() {
        return funny;
    }

    public void setFunny(Funny funny) {
        this.funny = funny;
    }

    public int getRespondNum() {
        return respondNum;
    }

    public void setRespondNum(int respondNum) {
        this.respondNum = respondNum;
    }

    public int getCommentFlag() {
        return commentFlag;
    }

    public void setCommentFlag(int commentFlag) {
        this.commentFlag = commentFlag;
    }

    public int getFunnyId() {
        return funnyId;
    }

    public void setFunnyId(int funnyId) {
        this.funnyId = funnyId;
    }

    public Funny getSourceFunny() {
        return sourceFunny;
    }

    public void setSourceFunny(Funny sourceFunny) {
        this.sourceFunny = sourceFunny;
    }

    public static SeekIm.FunnyComment convertToProto(FunnyComment comment) {
        // A null comment gives null rather than an empty message.
        if (comment == null) {
            return null;
        }

        // Copies only id, content, user, type and fromNow. Praise state, counts, attach info,
        // nested comments and the owning item are not carried over.
        SeekIm.FunnyComment.Builder builder = SeekIm.FunnyComment.newBuilder();
        builder.setCommentId(comment.getCommentId());
        builder.setContent(comment.getContent());
        builder.setUser(TLUserBase.convertToProto(comment.getUser()));
        builder.setType(comment.getType());
        builder.setFromNow(comment.getFromNow());
        return builder.build();
    }
}
