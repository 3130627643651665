/*
 * Shows the verification-code step of password recovery on the shared send-code screen, with its
 * own title and tip and optionalView hidden.
 */
package weldabex.com.quokka.module.regist;

import android.view.View;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserInfo;

/**
 * 忘记密码/修改登录密码
 */

public class TLPwdCodeFragment extends TLRegistSendCodeFragment {
    @Override
    protected void initViews() {
        super.initViews();
        tvTitle.setText(R.string.regist_find_pwd);
        tvTip.setText(R.string.regist_code_send);
        optionalView.setVisibility(View.GONE);
    }
    @Override
    protected void onCaptchaPassed(TLUserInfo userInfo) {
        // Passes the inherited currentUserInfo, not the userInfo argument, to the change-password
        // step.
        TLNewRegistActivity.start(activity, TLNewRegistActivity.TYPE_CHANGE_PWD, currentUserInfo);
    }
}
