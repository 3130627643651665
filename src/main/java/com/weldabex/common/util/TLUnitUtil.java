/*
 * Formats a byte count as a bare number of megabytes when above 1, else of kilobytes, each rounded
 * up to one decimal.
 */
package com.weldabex.common.util;

import java.math.BigDecimal;

public class TLUnitUtil {

	public static String formatSize(long longSize){

		BigDecimal size = new BigDecimal(longSize);
		// Exactly 1,048,576 bytes gives 1.0, which is not above 1, so "1024.0" is returned; 512
		// bytes gives 0.5 KB, which is set to 0, giving "0.0".
		float sizeToMb = size.divide(new BigDecimal(1024*1024),1,BigDecimal.ROUND_UP).floatValue();
		if (sizeToMb > 1) return sizeToMb + "";

		float sizeToKb = size.divide(new BigDecimal(1024),1,BigDecimal.ROUND_UP).floatValue();
		if (sizeToKb < 1) sizeToKb = 0;

		return sizeToKb + "";
	}

}
