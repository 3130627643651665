/*
 * First registration step: phone entry built on `TLPwdFragment`. The field is prefilled from the
 * `sp_phone_regist` preference and focused after a short delay. After the mobile check, code 0
 * sends a verification code and opens the code step; any other code shows the already-registered
 * toast.
 */
package weldabex.com.quokka.module.regist;

import android.view.View;

import com.weldabex.common.util.TextUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;

public class TLRegistPhoneFragment extends TLPwdFragment {

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(R.string.login_regist);
        tipView.setText(R.string.regist_input_phone);
        skipView.setVisibility(View.GONE);
        // `getString` falls back to the field's current text, so with no saved value the field
        // keeps what it already shows.
        if (!TextUtil.isEmpty(TLCommonVariables.getInstance().getString("sp_phone_regist", phoneEdit.getText().toString()))) {
            phoneEdit.setText(TLCommonVariables.getInstance().getString("sp_phone_regist", phoneEdit.getText().toString()));
            phoneEdit.setSelection(phoneEdit.getText().toString().length());
        }
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        // Focus is requested 100 ms later rather than immediately.
        phoneEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneEdit.requestFocus();
            }
        }, 100);
    }

    @Override
    protected void onMobileChecked(int result, int code, String tel, String zone) {
        // Only code 0 proceeds; any nonzero code is reported as an already-registered number.
        if (code == 0) {
            //发验证码给用户
            presenter.sendVerifyCode(tel, zone, null);
            TLNewRegistActivity.startCodeRegist(activity, zone, tel);
        } else {
            T.showToast(activity, R.string.register_mobile_already_regist);
        }

    }
}
