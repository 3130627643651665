/*
 * Pairs a label name with its color; TLLiveEntity holds a list of these under "label".
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;

public class TLLiveLabel extends TLSerializableObject {
	private static final long serialVersionUID = 2774399804019125753L;
	@SerializedName(value = "name")
	public String name;
	@SerializedName(value = "color")
	public String color;
}
