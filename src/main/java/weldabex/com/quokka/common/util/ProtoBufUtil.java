/*
 * Holds only a log tag; the private constructor blocks instantiation.
 */
package weldabex.com.quokka.common.util;

public class ProtoBufUtil {
	private final static String tag = "ProtoBufUtil";
	private ProtoBufUtil(){}
}
