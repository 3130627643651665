/*
 * Serializable description of where a message goes: a target type code, a group and a user, filled
 * in by the three-argument constructor or one at a time through the setters.
 */
package weldabex.com.quokka.module.message.bean;

import java.io.Serializable;

import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserBase;

/**
 * 发送一个消息的目标
 */
public class SendTarget implements Serializable {
    private static final long serialVersionUID = 757859997105711801L;

    /**
     * These are the codes for targetType; the constructor and setter accept any int and never
     * check that group or user matches the code.
     */
    public static final int TARGET_TYPE_0 = 0;
    public static final int TARGET_TYPE_1 = 1;

    private int targetType;
    private GroupInfo group;
    private TLUserBase user;

    public SendTarget() {
    }

    public SendTarget(int targetType, GroupInfo group, TLUserBase user) {
        this.targetType = targetType;
        this.group = group;
        this.user = user;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public GroupInfo getGroup() {
        return group;
    }

    public void setGroup(GroupInfo group) {
        this.group = group;
    }

    public TLUserBase getUser() {
        return user;
    }

    public void setUser(TLUserBase user) {
        this.user = user;
    }
}
