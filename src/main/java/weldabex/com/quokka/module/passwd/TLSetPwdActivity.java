/*
 * Runs a two-step flow. First the phone number and SMS code are checked on the verify layout; once
 * the server accepts the code, that layout is hidden and a password fragment takes its place. The
 * launch type set by the static starters decides the title and which fragment follows. District,
 * phone and code travel from the verify view through verify into the fragment's arguments, and the
 * fragment sends them again with the new password. A single request manager made in onCreate
 * serves both the SMS and captcha requests.
 */
package weldabex.com.quokka.module.passwd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldabex.common.util.MD5Util;
import com.weldabex.common.util.TextUtil;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.login.AreaCodeActivity;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.passwd.widget.ForgetPwdView;
import weldabex.com.quokka.module.passwd.widget.TLSetPwdView;

/**
 * Verifies a phone by SMS code (ForgetPwdView), then sets a new password for it: the login
 * password (TLSetPwdFragment, from "forgot password") or the pay password (from the wallet and red
 * packets).
 */
public class TLSetPwdActivity extends TLParentActivity {

    /**
     * The pay password fragment reads its arguments under these same district and mobile strings.
     */
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_DISTRICT = "key_district";
    private static final String KEY_MOBILE = "key_mobile";

    public static final int TYPE_FORGET_PWD = 0;
    public static final int TYPE_PAY_PWD = 1;

    /**
     * Set once in onCreate from the launch intent, with the forgot-password flow as the default.
     */
    private int type;
    private ForgetPwdView verifyView;
    private View verifyLayout;
    private TLQuokkaHttpRequestManager requestManager;

    public static void startForgetPwd(Context context, String district, String mobile) {
        start(context, TYPE_FORGET_PWD, district, mobile);
    }

    /**
     * The pay password is set for the phone the user last signed in with.
     */
    public static void startMobileVerify(Context context) {
        start(context, TYPE_PAY_PWD, "+86", TLCommonVariables.getInstance().getString("sp_phone_regist", ""));
    }

    private static void start(Context context, int type, String district, String mobile) {
        Intent intent = new Intent(context, TLSetPwdActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_DISTRICT, district);
        intent.putExtra(KEY_MOBILE, mobile);
        // Android refuses to start an activity from a context that is not an activity unless it
        // goes into a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        requestManager = new TLQuokkaHttpRequestManager();
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_FORGET_PWD);

        verifyLayout = findViewById(R.id.ll_verify);
        findViewById(R.id.regist_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.regist_title_tv)).setText(type == TYPE_PAY_PWD ? R.string.to_setting_pay_pwd : R.string.regist_find_pwd);

        verifyView = (ForgetPwdView) findViewById(R.id.forget_pwd_view);
        String district = getIntent().getStringExtra(KEY_DISTRICT);
        String mobile = getIntent().getStringExtra(KEY_MOBILE);
        // The verify view is prefilled only when a district or phone was passed. A missing phone
        // goes in as empty text, and spaces are removed, so 138 0000 0000 becomes 13800000000.
        if (TextUtil.isNotEmpty(district) || TextUtil.isNotEmpty(mobile)) {
            verifyView.setAccountInfo(district, mobile == null ? "" : mobile.replaceAll(" ", ""));
        }
        verifyView.setCallback(new ForgetPwdView.Callback() {
            @Override
            public void onSelectArea() {
                AreaCodeActivity.start(TLSetPwdActivity.this);
            }

            @Override
            public void onSendSms(String district, String mobile) {
                sendSms(district, mobile);
            }

            @Override
            public void onNext(String district, String mobile, String smsCode) {
                verify(district, mobile, smsCode);
            }
        });
    }

    /**
     * Runs the district check and then the phone check, shows a toast for the first one that fails
     * and returns false; both sendSms and verify stop on false.
     */
    private boolean checkAccount(String district, String mobile) {
        if (!LoginHelper.isEmptyText(district)) {
            T.showToast(this, R.string.register_county_code_empty);
            return false;
        }
        if (!LoginHelper.isValidPhoneNumber(mobile)) {
            T.showToast(this, R.string.register_phone_error);
            return false;
        }
        return true;
    }

    private void sendSms(String district, String mobile) {
        if (!checkAccount(district, mobile)) {
            return;
        }
        // Nothing is done on success; a failure only shows the server's response as a toast.
        requestManager.sendSmsCode(mobile, LoginHelper.stripPlusPrefix(district), new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String url, JSONObject data) {
            }

            @Override
            protected void onError2(String url, int code, JSONObject data) {
                super.onError2(url, code, data);
                showResponseToast(TLSetPwdActivity.this, data);
            }
        });
        // The countdown starts as soon as the request is issued, without waiting for the answer,
        // so a failed send still starts it.
        verifyView.startCountDown();
    }

    private void verify(final String district, final String mobile, final String smsCode) {
        if (!checkAccount(district, mobile)) {
            return;
        }
        // An empty code is refused here, before any request is made.
        if (TextUtil.isEmpty(smsCode)) {
            T.showToast(this, R.string.code_error);
            return;
        }
        requestManager.checkCaptcha(mobile, LoginHelper.stripPlusPrefix(district), smsCode, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String url, JSONObject data) {
                // The answer can arrive after the activity has started finishing; the password
                // step is then not shown.
                if (!isFinishing()) {
                    showPwdStep(district, mobile, smsCode);
                }
            }

            @Override
            protected void onError2(String url, int code, JSONObject data) {
                super.onError2(url, code, data);
                showResponseToast(TLSetPwdActivity.this, data);
            }
        });
    }

    private void showPwdStep(String district, String mobile, String smsCode) {
        // The fragment gets the district, phone and code that passed the check, so its own request
        // can send them along.
        TLSetPwdBaseFragment fragment = type == TYPE_PAY_PWD
                ? TLSetPayPwdFragment.newInstance(district, mobile, smsCode)
                : TLSetPwdFragment.newInstance(district, mobile, smsCode);
        verifyLayout.setVisibility(View.GONE);
        // commitAllowingStateLoss lets the swap happen even when the callback comes after the
        // activity saved its state, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the area code picker that carries data changes the area code.
        if (AreaCodeActivity.REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            verifyView.setAreaCode(data.getStringExtra(AreaCodeActivity.RESULT_CODE));
        }
    }

    /**
     * Sets the pay password of the verified phone; both entries go out as MD5, as the pay
     * password is sent when paying.
     */
    public static class TLSetPayPwdFragment extends TLSetPwdBaseFragment {

        /**
         * These keys must match the ones read in onActivityCreated; the sms key holds the verified
         * code.
         */
        static TLSetPayPwdFragment newInstance(String district, String mobile, String smsCode) {
            Bundle args = new Bundle();
            args.putString("key_district", district);
            args.putString("key_mobile", mobile);
            args.putString("key_sms", smsCode);
            TLSetPayPwdFragment fragment = new TLSetPayPwdFragment();
            fragment.setArguments(args);
            return fragment;
        }

        private View contentView;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Kept so onActivityCreated can find the password view inside it.
            contentView = inflater.inflate(R.layout.fragment_set_pay_pwd, container, false);
            return contentView;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            final Bundle args = getArguments();
            TLSetPwdView pwdView = (TLSetPwdView) contentView.findViewById(R.id.set_pwd_view);
            pwdView.setConfirmText(getString(R.string.sure));
            pwdView.setCallback(new TLSetPwdView.Callback() {
                @Override
                public void onLogin(View v, String pwd, String validPwd) {
                    // Checks run in order: the first entry must pass the six-digit check, then
                    // both entries must match. A failure shows an alert and sends nothing.
                    if (!LoginHelper.isSixDigitCode(pwd)) {
                        showAlert(null, null, R.string.pay_pwd_invalid);
                        return;
                    }
                    if (!TextUtil.contentEquals(pwd, validPwd)) {
                        showAlert(null, null, R.string.forget_reset_pwd_not_eq);
                        return;
                    }
                    setLoadingVisible(false);
                    // Uses a fresh request manager; the district, phone and code come from the
                    // arguments that showPwdStep filled in.
                    new TLQuokkaHttpRequestManager().setPayPassword(MD5Util.getStringMd5(pwd), MD5Util.getStringMd5(validPwd),
                            args.getString("key_mobile"), args.getString("key_sms"),
                            LoginHelper.stripPlusPrefix(args.getString("key_district")), new TLHttpDefaultResponseHandler() {
                                @Override
                                protected void onDataSuccess(@NonNull String url, JSONObject data) {
                                    // The fragment may be detached when the answer arrives, and
                                    // then the toast and closing are skipped. On success the whole
                                    // host activity closes, which ends the flow.
                                    if (isAdded()) {
                                        T.showToast(activity, R.string.set_pay_pwd_success);
                                        activity.finish();
                                    }
                                }

                                @Override
                                protected void onError2(String url, int code, JSONObject data) {
                                    super.onError2(url, code, data);
                                    if (isAdded()) {
                                        // Shows the message taken from the response, with
                                        // net_error as the fallback text.
                                        showAlert(null, extractMessage(data), R.string.net_error);
                                    }
                                }

                                @Override
                                protected void onFinish(String url) {
                                    super.onFinish(url);
                                    // Loading is hidden in onFinish rather than in each outcome
                                    // handler.
                                    hideLoading();
                                }
                            });
                }
            });
        }
    }
}
