/*
 * Gson-mapped user record tied to a gift, holding a display uin, identity flags, an image URL and
 * a gift id, with helpers that decode bits of userIdentify.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import com.google.gson.annotations.SerializedName;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class GiftIpObj extends TLSerializableObject {

	private static final long serialVersionUID = 3331179663167953511L;

	@SerializedName(value = "show_uin")
	private int show_uin;

	@SerializedName(value = "userIdentify")
	private long userIdentify;

	@SerializedName(value = "srcImageUrl")
	private String srcImageUrl;

	@SerializedName(value = "giftid")
	private int giftid;

	public int getShow_uin() {
		return show_uin;
	}

	public void setShow_uin(int show_uin) {
		this.show_uin = show_uin;
	}

	public long getUserIdentify() {
		return userIdentify;
	}

	public void setUserIdentify(long userIdentify) {
		this.userIdentify = userIdentify;
	}

	public String getSrcImageUrl() {
		return srcImageUrl;
	}

	public void setSrcImageUrl(String srcImageUrl) {
		this.srcImageUrl = srcImageUrl;
	}

	public int getGiftid() {
		return giftid;
	}

	public void setGiftid(int giftid) {
		this.giftid = giftid;
	}

	/**
	 * Returns the lowest set bit of userIdentify from 5 to 19, or -1 if none is set; 96 has bits 5
	 * and 6 set and gives 5. Bits below 5 and from 20 up are ignored.
	 */
	public int getUserIdType() {
		int size = 20;
		for (int i = 5; i < size; i++) {
			if (((1 << i) & userIdentify) > 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * True when bit 20 (value 1048576) of userIdentify is set.
	 */
	public boolean isUserIdLiang() {
		return (userIdentify & (1 << 20)) > 0;
	}

}
