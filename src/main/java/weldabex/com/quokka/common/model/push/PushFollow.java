package weldabex.com.quokka.common.model.push;

/**
 * Payload of a "new follower" push.
 */
public class PushFollow {

    private String uin;
    private String name;

    public String getUin() {
        return uin;
    }

    public String getName() {
        return name;
    }
}
