/*
 * Copies a set of users into a new ArrayList in the set's iteration order; a null set throws
 * NullPointerException.
 */
package weldabex.com.quokka.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import weldabex.com.quokka.common.model.TLUserBase;

public class SetListUtil {
	public static <T extends TLUserBase> List<T> toList(Set<T> set){
		List<T> newList = new ArrayList<T>(set);
		return newList;
	}
}
