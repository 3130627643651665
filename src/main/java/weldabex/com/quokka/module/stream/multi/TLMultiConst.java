/*
 * Integer codes for the idle, publishing and playing stream states.
 */
package weldabex.com.quokka.module.stream.multi;

public class TLMultiConst {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PUBLISHING = 1;
    public static final int STATE_PLAYING = 2;
}
