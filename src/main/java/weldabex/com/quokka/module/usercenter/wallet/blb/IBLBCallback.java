/*
 * Receives parsed coin info; every caller in the presenter passes request type 0.
 */
package weldabex.com.quokka.module.usercenter.wallet.blb;

public interface IBLBCallback {
	void onInfoLoaded(int requestType, TLBLBInfo info);
}
