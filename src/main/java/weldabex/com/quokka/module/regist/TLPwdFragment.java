/*
 * Handles the phone-number step of password recovery: it reuses the registration phone screen,
 * hides registOnlyView and swaps the texts. On Next it checks the district code and number, asks
 * the server via checkMobile whether the number is bound, and only for a bound number sends an SMS
 * code and opens the code step in a new TLNewRegistActivity.
 */
package weldabex.com.quokka.module.regist;

import android.support.annotation.NonNull;
import android.view.View;

import com.weldabex.common.util.TextUtil;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.module.login.LoginHelper;

/**
 * 忘记密码/修改登录密码
 */

public class TLPwdFragment extends TLRegistParentFragment {

    @Override
    protected void initViews() {
        super.initViews();
        tvTitle.setText(R.string.regist_find_pwd);
        tvTip.setText(R.string.regist_find_pwd_tip);
        registOnlyView.setVisibility(View.GONE);
    }

    @Override
    protected void onPhoneChanged(@NonNull String phone) {
        super.onPhoneChanged(phone);
        // Next is disabled only when both checks hold; any other combination enables it.
        if (LoginHelper.isEmptyText(etDistrict.getText().toString()) && TextUtil.isEmpty(phone)) {
            setNextEnabled(false);
        } else {
            setNextEnabled(true);
        }
    }

    @Override
    protected void onNextClick() {
        super.onNextClick();
        String districtCode = etDistrict.getText().toString();
        String mobile = etMobile.getText().toString();
        // Each failed check shows a toast and returns before any request is made.
        if (!LoginHelper.isEmptyText(districtCode)) {
            T.showToast(activity, R.string.register_county_code_empty);
            return;
        }
        if (!LoginHelper.isValidPhoneNumber(mobile)) {
            T.showToast(activity, R.string.register_phone_error);
            return;
        }

        TLCommonVariables.getInstance().putString("sp_phone_regist", etMobile.getText().toString());
        // The stripped district code is what checkMobile, sendSmsCode and the next step receive.
        String country = LoginHelper.stripPlusPrefix(districtCode);
        setLoadingVisible(true);
        requestManager.checkMobile(mobile, country, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String path, @NonNull JSONObject retData) {
                // hideLoading is called on both the success and the error path.
                hideLoading();
                JSONObject dataObject = retData.optJSONObject("retData");
                if (dataObject == null) {
                    T.showToast(activity, R.string.api_response_param_error);
                    return;
                }
                // Both flags must be present; a reply missing either is treated as a parameter
                // error rather than read as 0 by optInt.
                if (!dataObject.has("mobileAlreadyBind") || !dataObject.has("passwordAlreadySet")) {
                    T.showToast(activity, R.string.api_response_param_error);
                    return;
                }
                int mobileAlreadyBind = dataObject.optInt("mobileAlreadyBind");
                int passwordAlreadySet = dataObject.optInt("passwordAlreadySet");
                onMobileChecked(mobileAlreadyBind, passwordAlreadySet, mobile, country);
            }

            @Override
            protected void onError2(String path, int code, JSONObject retData) {
                super.onError2(path, code, retData);
                hideLoading();
            }
        });
    }

    /**
     * Protected so a subclass can react differently; here an unbound number (0) only shows a
     * toast.
     */
    protected void onMobileChecked(int mobileAlreadyBind, int passwordAlreadySet, String mobile, String country) {
        if (mobileAlreadyBind == 0) {
            T.showToast(activity, R.string.register_mobile_not_regist);
        } else {
            // The SMS request has no handler, and the code step opens right away without waiting
            // for its result.
            requestManager.sendSmsCode(mobile, country, null);
            TLNewRegistActivity.startFindPwdCode(activity, country, mobile);
        }
    }
}
