package weldabex.com.quokka.common.model;

/**
 * The reply of a request whose retData carries nothing.
 */
public class NullResponse extends TLSerializableObject {
}
