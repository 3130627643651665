/*
 * Holds a coordinate pair, country, province and city, plus a cache timestamp, and can join the
 * place names into one string.
 */
package weldabex.com.quokka.common.model;

import weldabex.com.quokka.common.util.TLStringUtils;

public class TLLocationEntity extends TLSerializableObject {

	public double longitude;
	public double latitude;
	public String country;
	public String province;
	public String city;
	public long cacheTimestamp;

	/**
	 * Adds only non-empty parts, each followed by a space except city. Country "A" and city "C"
	 * give "A C", city missing gives "A B ", and all empty gives "".
	 */
	public String toAddress() {
		StringBuilder builder = new StringBuilder();
		if (!TLStringUtils.isNullOrEmpty(country)) {
			builder.append(country).append(" ");
		}
		if (!TLStringUtils.isNullOrEmpty(province)) {
			builder.append(province).append(" ");
		}

		if (!TLStringUtils.isNullOrEmpty(city)) {
			builder.append(city);
		}
		return builder.toString();
	}

}
