/*
 * Runs the password step on the layout and fields shared through TLRegistParentFragment. initViews
 * turns the page into a password form, onInputChanged enables the next button for any non-empty
 * text, and onNextClick validates the password, hashes it and sends the registration.
 * LoginHelper.handleAuthResponse checks the server's answer. A Boolean result is stored in
 * TLCommonVariables with the phone number, and then onPasswordSet picks the next screen. Both the
 * success and error callbacks hide the loading state first and do nothing more once the fragment
 * is detached.
 */
package weldabex.com.quokka.module.regist;

import android.support.annotation.NonNull;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.common.util.MD5Util;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.thirdparty.TLXGHelper;

/**
 * 设置密码
 * Sets the password for the phone verified in the code step (identifier holds the phone, city the
 * district and authority the SMS code), which also signs the user in. A new profile goes on to the
 * name step; a complete one, or live mode, goes to the main screen.
 */
public class TLRegistPwdFragment extends TLRegistParentFragment {

    /**
     * Starts from the parent's layout, then hides the skip view and shows the password row,
     * because this step cannot be skipped.
     */
    @Override
    protected void initViews() {
        super.initViews();
        tvTitle.setText(R.string.regist_input_pwd);
        tvTip.setText(R.string.regist_pwd_tip);
        skipView.setVisibility(android.view.View.GONE);
        pwdRow.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    protected void onInputChanged() {
        super.onInputChanged();
        // Any non-empty text enables the button. The full password rule is applied only on click
        // by LoginHelper.isValidPassword, which stops an invalid password before any request is
        // sent.
        setNextEnabled(pwdEdit.getText().length() > 0);
    }

    @Override
    protected void onNextClick() {
        super.onNextClick();
        final String pwd = pwdEdit.getText().toString();
        if (!LoginHelper.isValidPassword(pwd)) {
            T.showToast(activity, R.string.regist_pwd_tip);
            return;
        }
        // Kept in a final local so that the success callback stores the same number that was sent
        // in the request.
        final String mobile = userInfo.identifier;
        setLoadingVisible(false);
        // The district loses a leading plus, as in TLRegistPresenter.sendVerifyCode. The password
        // goes out as its MD5 hash rather than as typed, and the authority field carries the SMS
        // code from the earlier step.
        requestManager.registerByMobile(mobile, LoginHelper.stripPlusPrefix(userInfo.getCity()), userInfo.authority,
                MD5Util.getStringMd5(pwd), new TLHttpDefaultResponseHandler() {
                    @Override
                    protected void onDataSuccess(@NonNull String url, JSONObject data) {
                        hideLoading();
                        // The response can arrive after the fragment has left its activity. It
                        // then stops here so that it never touches a detached activity or its
                        // views.
                        if (!isAdded()) {
                            return;
                        }
                        Object res = LoginHelper.handleAuthResponse(data);
                        // Any result other than a Boolean is handled as a failure, and the raw
                        // data goes to handleError.
                        if (!(res instanceof Boolean)) {
                            handleError(data);
                            return;
                        }
                        // These stores happen before onPasswordSet, so the next screen can already
                        // read the account flag and the registered phone.
                        TLCommonVariables.getInstance().putBoolean("sp_same_account", (Boolean) res);
                        TLCommonVariables.getInstance().putString("sp_phone_regist", mobile);
                        // Runs only after a successful sign-in, so the push token is uploaded for
                        // the new account.
                        TLXGHelper.uploadTokenIfNeeded(activity);
                        onPasswordSet();
                    }

                    @Override
                    protected void onError2(String url, int code, JSONObject data) {
                        super.onError2(url, code, data);
                        hideLoading();
                        if (isAdded()) {
                            handleError(data);
                        }
                    }
                });
    }

    /**
     * Reads the user now held by TLUserManager. Live mode, a null user and a complete profile all
     * go to goNext, and only an incomplete profile continues to the name step with that user.
     */
    protected void onPasswordSet() {
        TLUserInfo user = TLUserManager.getUserInfo();
        if (TLGlobalDefineProxy.isLiveMode() || user == null || user.checkUserInfoComplete()) {
            goNext();
        } else {
            TLNewRegistActivity.start(activity, TLNewRegistActivity.TYPE_NAME, user);
        }
    }
}
