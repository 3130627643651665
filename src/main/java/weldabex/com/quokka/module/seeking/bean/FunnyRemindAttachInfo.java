/*
 * Carries one reminder about a joke post as a message attachment: an action code from the
 * OPT_TYPE_ constants, the post, a comment and the user who acted. It holds plain fields with
 * getters and setters and performs no checks or logic of its own.
 */
package weldabex.com.quokka.module.seeking.bean;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.message.bean.AttachInfo;

public class FunnyRemindAttachInfo extends AttachInfo {
    /**
     * 点赞段子
     */
    public static final int OPT_TYPE_PRAISE_FUNNY = 1;
    /**
     * 点赞评论
     */
    public static final int OPT_TYPE_PRAISE_COMMENT = 2;
    /**
     * 段子评论@我
     */
    public static final int OPT_TYPE_COMMENT_AT = 3;
    /**
     * 发段子@我
     */
    public static final int OPT_TYPE_FUNNY_AT = 4;
    /**
     * 段子评论
     */
    public static final int OPT_TYPE_COMMENT_FUNNY = 5;
    /**
     * 评论评论
     */
    public static final int OPT_TYPE_COMMENT_COMMENT = 6;
    /**
     * 段子被转发
     */
    public static final int OPT_TYPE_FUNNY_FORWARD = 7;
    public static final int OPT_TYPE_FUNNY_USER = 8;
    /**
     * 段子发布成功
     */
    public static final int OPT_TYPE_FUNNY_CREATE = 9;
    /**
     * @see #OPT_TYPE_PRAISE_FUNNY
     * @see #OPT_TYPE_PRAISE_COMMENT
     * @see #OPT_TYPE_COMMENT_AT
     * @see #OPT_TYPE_FUNNY_AT
     */
    private int optType;
    /**
     * Typed as FunnyComment despite its name. Nothing here ties it to the funny field, so callers
     * must keep the two consistent.
     */
    private FunnyComment attachInfo;
    private Funny funny;
    /**
     * 操作人信息
     */
    private TLUserBase optUserInfo;
    private static final long serialVersionUID = 590761218797729879L;

    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public FunnyComment getAttachInfo() {
        return attachInfo;
    }

    public void setAttachInfo(FunnyComment attachInfo) {
        this.attachInfo = attachInfo;
    }

    public Funny getFunny() {
        return funny;
    }

    public void setFunny(Funny funny) {
        this.funny = funny;
    }

    public TLUserBase getOptUserInfo() {
        return optUserInfo;
    }

    public void setOptUserInfo(TLUserBase optUserInfo) {
        this.optUserInfo = optUserInfo;
    }
}
