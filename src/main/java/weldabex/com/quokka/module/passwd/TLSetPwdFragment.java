/*
 * Final password step of mobile registration. It takes the district, mobile number and SMS code
 * handed in through the arguments, checks the password pair entered in a TLSetPwdView, and sends
 * them with TLQuokkaHttpRequestManager.registerByMobile. On success, fields of the response choose
 * between TLRegisterSetActivity and the main screen, and the same-account flag passes from the
 * response handler to navigateToMain through TLCommonVariables. Errors show the server message in
 * an alert. Setup runs in onActivityCreated, after onCreateView has inflated the layout.
 */
package weldabex.com.quokka.module.passwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.MD5Util;
import com.weldabex.common.util.TextUtil;

import org.json.JSONObject;

import java.io.Serializable;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.login.ApiService;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.passwd.widget.TLSetPwdView;
import weldabex.com.quokka.module.regist.TLRegisterSetActivity;
import weldabex.com.quokka.thirdparty.TLXGHelper;

public class TLSetPwdFragment extends TLSetPwdBaseFragment implements View.OnClickListener {

    private static final String TAG = "TLForgetResetPwdFragmen";


    /**
     * Read from the arguments in initArguments and sent with the registration request; district
     * first goes through LoginHelper.stripPlusPrefix.
     */
    private String district;
    private String mobile;
    private String smsCode;

    private TLQuokkaHttpRequestManager httpManager;

    protected View contentView;

    protected ImageView backButton;

    protected TextView titleText;

    protected TLSetPwdView pwdView;

    public TLSetPwdFragment() {
    }

    /**
     * Stores the three values under the same keys that initArguments reads back, so the framework
     * can recreate the fragment from its arguments with the same values.
     */
    public static TLSetPwdFragment newInstance(String district, String mobile, String smsCode) {
        final Bundle args = new Bundle();
        args.putString("key_district", district);
        args.putString("key_mobile", mobile);
        args.putString("key_sms", smsCode);

        TLSetPwdFragment fragment = new TLSetPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_set_pwd, container, false);
        return contentView;
    }

    /**
     * Order matters: the fields and the http manager are set before the view callback can fire,
     * and initTitle needs the titleText and pwdView that initViews finds.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initArguments();
        initViews(contentView);
        initTitle();
    }

    private void initTitle() {
        titleText.setText(R.string.regist_input_pwd);
        String confirmText = getString(R.string.login_enter, AppUtils.getAppName(activity));
        pwdView.setConfirmText(confirmText);

    }

    /**
     * With no arguments it shows an error toast and finishes the host activity; the three fields
     * then stay null, and onActivityCreated still goes on to build the views.
     */
    private void initArguments() {
        httpManager = new TLQuokkaHttpRequestManager();

        Bundle arguments = getArguments();
        if (null == arguments) {
            T.showToast(activity, R.string.auth_error);
            activity.finish();
            return;
        }
        district = arguments.getString("key_district");
        mobile = arguments.getString("key_mobile");
        smsCode = arguments.getString("key_sms");
    }

    private void initViews(View contentView) {
        backButton = (ImageView) contentView.findViewById(R.id.regist_back_iv);
        backButton.setOnClickListener(this);
        titleText = (TextView) contentView.findViewById(R.id.regist_title_tv);

        pwdView = (TLSetPwdView) contentView.findViewById(R.id.set_pwd_view);
        pwdView.setCallback(new TLSetPwdView.Callback() {
            @Override
            public void onLogin(View v, String pwd, String validPwd) {
                if (TextUtil.isEmpty(pwd)) {
                    showAlert(null, null, R.string.forget_reset_pwd_empty);
                    return;
                }

                if (!LoginHelper.isValidPassword(pwd)) {
                    showAlert(null, null, R.string.forget_reset_pwd_invalid);
                    return;
                }

                if (!TextUtil.contentEquals(pwd, validPwd)) {
                    showAlert(null, null, R.string.forget_reset_pwd_not_eq);
                    return;
                }

                requestSetPwd(pwd);
            }
        });

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.regist_back_iv) {
            if (null != activity) {
                activity.onBackPressed();
            }
        }
    }

    /**
     * 设置密码
     */
    private void requestSetPwd(final String pwd) {
        setLoadingVisible(false);

        // Sends the mobile number, the district without its plus, the SMS code and the output of
        // MD5Util.getStringMd5 for the password rather than the typed text.
        httpManager.registerByMobile(mobile, LoginHelper.stripPlusPrefix(district), smsCode, MD5Util.getStringMd5(pwd), new TLHttpDefaultResponseHandler() {

            @Override
            protected void onDataSuccess(@NonNull String responseString, @NonNull JSONObject response) {
                // The value from handleAuthResponse is cast to Boolean and stored under
                // sp_same_account, where navigateToMain reads it for the main screen.
                boolean same = (Boolean) LoginHelper.handleAuthResponse(response);
                TLCommonVariables.getInstance().putBoolean("sp_same_account", same);
                JSONObject jsonObject = response.optJSONObject("retData");
                // With firstLogin 0 outside live mode, gender 0 or an empty name or birthdate
                // opens TLRegisterSetActivity, and anything else goes to the main screen. With any
                // other firstLogin, live mode goes to the main screen and other modes to
                // TLRegisterSetActivity. In live mode every branch reaches navigateToMain.
                int firstLogin = jsonObject.optInt("firstLogin");
                if (firstLogin == 0) {
                    int gender = response.optJSONObject("retData").optInt("gender");
                    String name = response.optJSONObject("retData").optString("name");
                    String birthdate = response.optJSONObject("retData").optString("birthdate");
                    if (!TLGlobalDefineProxy.isLiveMode()) {
                        if (gender == 0 || TextUtil.isEmpty(name) || TextUtil.isEmpty(birthdate)) {
                            TLRegisterSetActivity.start(activity);
                        } else {
                            navigateToMain();
                        }
                    } else {
                        navigateToMain();
                    }
                } else if (TLGlobalDefineProxy.isLiveMode()) {
                    navigateToMain();
                } else {
                    TLRegisterSetActivity.start(activity);
                }
            }

            @Override
            protected void onError2(String content, int httpCode, JSONObject response) {
                super.onError2(content, httpCode, response);
                // The response can arrive after the fragment has left its activity; returning here
                // keeps the alert from being shown by a detached fragment.
                if (!isAdded()) {
                    return;
                }

                // The message taken from the response body is shown, with net_error passed
                // alongside it.
                String errorTxt = extractMessage(response);
                showAlert(null, errorTxt, R.string.net_error);
            }

            @Override
            protected void onFinish(String content) {
                // The loading state is cleared here rather than separately in the success and
                // error handlers.
                super.onFinish(content);
                hideLoading();
            }
        });
    }


    protected void navigateToMain() {
        TLXGHelper.uploadTokenIfNeeded(activity);
        ApiService.startActionPop2(activity);

        final Intent intent = new Intent(activity, TLMainActivity.class);
        // Read back from TLCommonVariables; false when the response handler never stored it.
        intent.putExtra("is_same_account", TLCommonVariables
                .getInstance().getBoolean("sp_same_account", false
                ));
        intent.putExtra("push_type", 0);
        // The cast selects the Serializable overload of putExtra; a bare null would be ambiguous
        // among the putExtra overloads.
        intent.putExtra("live_entity", (Serializable) null);
        startActivity(intent);

        // Starting at index 1 leaves the first entry of the dispatchPreInit list open and finishes
        // each later entry as an Activity; the list is fetched again on every pass.
        for (int i = 1; i < QuokkaApp.initOnMainProcess().dispatchPreInit().size(); i++) {
            ((Activity) QuokkaApp.initOnMainProcess().dispatchPreInit().get(i)).finish();
        }

    }


}
