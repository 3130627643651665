/*
 * Holds a sticker bundle path, its version and a list of sticker entries, each with a name and
 * icon URL.
 */
package weldabex.com.quokka.common.model;

import java.util.List;

public class TLStickerResponse extends TLSerializableObject {

	public String bundlePath;
	public int ver;
	public List<TLStickerDetail> list;
	
	public class TLStickerDetail extends TLSerializableObject{
		
		public String name;
		public String iconUrl;
	}
	
}
