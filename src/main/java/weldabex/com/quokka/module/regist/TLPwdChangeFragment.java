/*
 * Reuses the password-entry step for changing the login password, swapping only the title and tip
 * texts.
 */
package weldabex.com.quokka.module.regist;

import weldabex.com.quokka.R;

/**
 * 修改登录密码
 */
public class TLPwdChangeFragment extends TLRegistPwdFragment {

    @Override
    protected void initViews() {
        super.initViews();
        tvTitle.setText(R.string.regist_change_pwd);
        tvTip.setText(R.string.regist_pwd_tip);
    }

}
