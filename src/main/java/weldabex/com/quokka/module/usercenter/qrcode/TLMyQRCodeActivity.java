/*
 * Bare host screen for the user's own QR code: start launches it from any context, and onCreate
 * puts a new TLMyQRCodeFragment into the rl_content container of an otherwise empty layout.
 */
package weldabex.com.quokka.module.usercenter.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class TLMyQRCodeActivity extends TLParentActivity {

	/**
	 * 启动我的二维码页面
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, TLMyQRCodeActivity.class);
		context.startActivity(intent);
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_layout);

		TLMyQRCodeFragment myQRCodeFragment = new TLMyQRCodeFragment();
		// The fragment is added with replace rather than add, so only one fragment occupies the
		// container.
		getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, myQRCodeFragment).commit();
	}
}
