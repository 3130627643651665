/*
 * Holds a short-video push payload: the video's id and type, a message and a count, all read-only
 * through getters.
 */
package weldabex.com.quokka.common.model.push;

/**
 * Payload of a short-video push.
 */
public class PushFunny {

    private int funnyId;
    private int funnyType;
    private String msg;
    private int num;

    public int getFunnyId() {
        return funnyId;
    }

    public int getFunnyType() {
        return funnyType;
    }

    public String getMsg() {
        return msg;
    }

    public int getNum() {
        return num;
    }
}
