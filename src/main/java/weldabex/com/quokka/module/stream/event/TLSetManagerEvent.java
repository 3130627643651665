package weldabex.com.quokka.module.stream.event;

/**
 * 设置/取消房管通知
 */

public class TLSetManagerEvent {

    public int manager; // 1 设置房管 0 取消房管

    public String userId; // 目标用户

    public String nickName; // 操作者

    public TLSetManagerEvent(int manager, String userId, String nickName) {
        this.manager = manager;
        this.userId = userId;
        this.nickName = nickName;
    }
}
