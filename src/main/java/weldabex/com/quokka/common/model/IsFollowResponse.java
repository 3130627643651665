package weldabex.com.quokka.common.model;

/**
 * The reply to "do I follow this user".
 */
public class IsFollowResponse extends TLSerializableObject {

    public boolean followed;
}
