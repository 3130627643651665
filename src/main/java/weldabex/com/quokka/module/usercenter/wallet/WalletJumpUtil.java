/*
 * Routes a wallet entry type to its screen. Type 1 opens the change account screen and type 2
 * opens the earnings screen.
 */
package weldabex.com.quokka.module.usercenter.wallet;

import android.content.Context;

import weldabex.com.quokka.module.account.TLAccountActivity;
import weldabex.com.quokka.module.earnings.TLEarningsActivity;
import weldabex.com.quokka.module.usercenter.wallet.blb.TLBLBActivity;

/**
 * 跳转工具类
 *
 */
public class WalletJumpUtil {

	/**
	 * 零钱
	 */
	public final static int TYPE_ACCOUNT = 1;

	/**
	 * 收益
	 */
	public final static int TYPE_EARNINGS = 2;

	/**
	 * 其他币种,跳转至币种详情页
	 */
	public final static int TYPE_BLB = 3;

	private WalletJumpUtil() {

	}

	/**
	 * Any value other than 1 or 2, not only TYPE_BLB, falls through to the coin detail screen with
	 * the type and name.
	 */
	public static void jumpTo(Context context, int type, String moneyName) {
		if (type == TYPE_ACCOUNT) {
			TLAccountActivity.start(context);
		} else if (type == TYPE_EARNINGS) {
			TLEarningsActivity.start(context);
		} else {
			TLBLBActivity.launch(context, type, moneyName);
		}
	}
}
