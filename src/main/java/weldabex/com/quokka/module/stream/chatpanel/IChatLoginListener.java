/*
 * Callbacks for the start, success and failure of a chat login.
 */
package weldabex.com.quokka.module.stream.chatpanel;

public interface IChatLoginListener {

    void onLoginStart();

    void onLoginSuccess();

    void onLoginFailed();

}
