/*
 * Shows the verification-code step of sign-up on the shared send-code screen, with the sign-up
 * title and optionalView hidden.
 */
package weldabex.com.quokka.module.regist;

import android.view.View;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserInfo;

/**
 * 验证码页面
 */

public class TLRegistCodeFragment extends TLRegistSendCodeFragment {

    @Override
    protected void initViews() {
        super.initViews();
        tvTitle.setText(R.string.login_regist);
        tvTip.setText(R.string.regist_code_send);
        optionalView.setVisibility(View.GONE);
    }

    @Override
    protected void onCaptchaPassed(TLUserInfo userInfo) {
        // Passing the check opens the password step with the user data from the callback.
        TLNewRegistActivity.start(activity, TLNewRegistActivity.TYPE_PWD, userInfo);
    }
}
