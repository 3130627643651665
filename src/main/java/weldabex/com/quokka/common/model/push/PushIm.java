package weldabex.com.quokka.common.model.push;

/**
 * Payload of an IM push: a private message (groupId 0) or a group message.
 */
public class PushIm {

    private int groupId;
    private String uin;
    private String nick;
    private String msg;
    private int num;

    public int getGroupId() {
        return groupId;
    }

    public String getUin() {
        return uin;
    }

    public String getNick() {
        return nick;
    }

    public String getMsg() {
        return msg;
    }

    public int getNum() {
        return num;
    }
}
