/*
 * Receives parsed wallet info together with a result code.
 */
package weldabex.com.quokka.module.usercenter.wallet;

public interface IWalletCallback {

    void onWalletInfo(int rc, TLWalletInfo walletInfo);
}
