/*
 * Listener for a multi-user stream session: connection lifecycle, notices and commands, user
 * status and role changes, mute and wealth-window state, resets and errors with a stream id.
 */
package weldabex.com.quokka.module.stream.multi;

public interface MultiCallback {

    void onConnected();

    void onNotice(String message);

    void onMessage(String cmd);

    void onUserStatus(long uin, int status);

    void onUserRoleChanged(long uin, int role);

    void onMuteChanged(boolean isMuted);

    void onWealthWindowChanged(boolean closed);

    void onReset();

    void onDisconnected();

    void onError(int status, String message, int streamId);

}
