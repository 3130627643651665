/*
 * Popup with a single pay-password entry. The constructor inflates the layout, makes the popup
 * focusable and dismissible by outside touches, sizes it to its content and binds the entry's
 * click listener. Tapping the entry starts mobile verification for setting the pay password and
 * then closes the popup. The constructor's context is kept for starting that flow.
 */
package weldabex.com.quokka.module.usercenter.wallet;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.passwd.TLSetPwdActivity;

/**
 * 钱包设置窗口
 */
public class TLWalletSettingWindow extends PopupWindow implements View.OnClickListener {

	private static final String TAG = "TLWalletSettingWindow";

	private Context context;
	private TextView payPwdSettingView;

	public TLWalletSettingWindow(Context context) {
		super(context);
		this.context = context;
		initWindow(context);
	}

	private void initWindow(Context context) {
		Log.d(TAG, "init() called with: context = [" + context + "]");

		View view = LayoutInflater.from(context).inflate(R.layout.window_wallet_setting, null);
		setContentView(view);
		setAnimationStyle(R.style.AnimCenterNoEnter);

		setFocusable(true);
		setOutsideTouchable(true);
		// Color 0 is fully transparent ARGB, so the popup gets a background drawable without
		// painting any color behind the layout.
		setBackgroundDrawable(new ColorDrawable(0));
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		bindViews(view);
	}

	private void bindViews(View view) {
		payPwdSettingView = (TextView) view.findViewById(R.id.tv_pay_pwd_setting);
		payPwdSettingView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_pay_pwd_setting:
				// Verification starts first and the popup is dismissed afterwards, so it is gone
				// when the user returns.
				TLSetPwdActivity.startMobileVerify(context);
				dismiss();
				break;
		}
	}
}
