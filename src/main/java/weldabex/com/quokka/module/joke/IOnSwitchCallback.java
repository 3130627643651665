/*
 * Show-or-hide callback; JokeAuditActivity passes isHid straight to its top-bar icon.
 */
package weldabex.com.quokka.module.joke;

public interface IOnSwitchCallback {

	void onSwitch(boolean isHid);
}
