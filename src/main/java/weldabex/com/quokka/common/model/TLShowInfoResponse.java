/*
 * Pairs a key with a name and inherits file serialization.
 */
package weldabex.com.quokka.common.model;

public class TLShowInfoResponse extends TLSerializableObject {

	public String key;
	public String name;
	
}
