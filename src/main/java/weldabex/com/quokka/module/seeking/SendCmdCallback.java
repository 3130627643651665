/*
 * Sends a numbered command with string arguments and returns a boolean result.
 */
package weldabex.com.quokka.module.seeking;

import java.util.List;

public interface SendCmdCallback {
    boolean sendCmd(int cmdId, List<String> args);
}
