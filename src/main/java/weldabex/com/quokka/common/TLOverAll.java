package weldabex.com.quokka.common;

/**
 * Process-wide mutable switch; every reader sees whatever was last assigned.
 */
public class TLOverAll {
    /*
            总开关
     */
    public static boolean overAllEnabled;

    /** true until the main screen has been entered once in this process. */
    public static boolean firstEnter = true;
}
