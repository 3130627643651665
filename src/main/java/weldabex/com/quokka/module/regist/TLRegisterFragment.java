/*
 * Drives a phone-number registration screen: the user enters a zone and a phone number, requests
 * an SMS code, types the code and an invite code that is never checked before sending, and
 * submits. Setup runs from onActivityCreated: it reads the launch extras, then binds the views,
 * then prefills the last registered phone. Both server calls share one response handler, which
 * acts only on the registration path. On success that handler opens the main activity with the
 * launch extras passed on and finishes this one; on failure it shows the server's message. A
 * statistics entity records timing and result codes and is reported when the view is destroyed.
 */
package weldabex.com.quokka.module.regist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.MD5Util;
import com.weldabex.common.util.TextUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.LoadingDialog;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.login.ApiService;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.statistic.TLLoginResStatisticActionEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.thirdparty.TLXGHelper;

/**
 * Registers itself as the click listener of the back, get-code and submit views, so all three
 * route through onClick.
 */
public class TLRegisterFragment extends TLParentFragment implements View.OnClickListener {

    public static final String TAG = "TLRegisterFragment";

    Activity activity = null;

    EditText phoneEdit = null;
    private EditText zoneEdit = null;
    private EditText codeEdit = null;
    private EditText inviteEdit = null;

    private Button codeButton = null;

    private TLQuokkaHttpRequestManager requestManager = null;

    /**
     * A new timer is made on each accepted get-code click; onDestroyView cancels it so no tick
     * touches the button after the view is gone.
     */
    private MyCountDownTimer countDownTimer = null;

    /**
     * Set on submit before registerUser is sent, because the response handler hashes it into the
     * stored openid.
     */
    String phone = null;

    /**
     * Sixty seconds in one-second ticks; for example 42500 ms left shows "42 s" on the button.
     */
    private static final long COUNTDOWN_MILLIS = 60 * 1000;

    private View rootView;

    private TextWatcher codeWatcher;

    LoadingDialog loadingDialog = null;

    /**
     * pushType and liveEntity come from the launch extras and are passed on to the main activity
     * after a successful registration.
     */
    int pushType = 0;

    TLLiveEntity liveEntity;

    /*日志*/
    TLLoginResStatisticActionEntity statisticEntity = null;
    /*短信验证码等到时间*/
    long startTime;
    /**
     * startTime is reset on each get-code click; firstInputTime of 0 means no code typed since
     * then, so the watcher records only the first edit.
     */
    long firstInputTime;

    /**
     * Built at field initialisation with this fragment; the same handler receives both the
     * SMS-code and the registration responses.
     */
    private TLHttpResponseHandler responseHandler = new RegisterResponseHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_regist, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initData creates codeWatcher before initViews attaches it, and
        // fillSavedPhone needs phoneEdit bound by initViews.
        initData();
        initViews();
        fillSavedPhone();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(countDownTimer !=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Reports whatever state the screen gathered, once per view teardown.
        if(statisticEntity != null) {
            statisticEntity.report();
        }
    }

    private void initData() {
        activity = getActivity();
        Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle != null) {
            pushType = bundle.getInt("push_type");
            liveEntity = (TLLiveEntity) bundle.get("live_entity");
        } else {
            // Without extras the host activity is finished, but the rest of setup still runs, so
            // later steps find their fields set.
            activity.finish();
        }
        requestManager = new TLQuokkaHttpRequestManager();
        codeWatcher = new CodeTextWatcher(this);

        /*日志*/
        statisticEntity = new TLLoginResStatisticActionEntity(TLStatisticEnum.Action.LOGIN_RES.getValue());
        statisticEntity.setAuthType(0);
    }

    private void initViews() {
        phoneEdit = (EditText) rootView.findViewById(R.id.edt_phone_num);
        codeEdit = (EditText) rootView.findViewById(R.id.edt_identifying_code);
        inviteEdit = (EditText) rootView.findViewById(R.id.edt_invite_code);
        codeEdit.addTextChangedListener(codeWatcher);
        zoneEdit = (EditText) rootView.findViewById(R.id.edt_phone_zone);
        // Puts the cursor after any prefilled zone text.
        zoneEdit.setSelection(zoneEdit.getText().length());
        codeButton = (Button) rootView.findViewById(R.id.btn_get_identifying_code);
        Button loginButton = (Button) rootView.findViewById(R.id.btn_login);

        TextView backButton = (TextView) rootView.findViewById(R.id.tv_back);

        backButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    private void fillSavedPhone() {
        String savedPhone = TLCommonVariables.getInstance().getString("sp_phone_regist", "");
        if(!TextUtil.isEmpty(savedPhone)) {
            phoneEdit.setText(savedPhone);
            phoneEdit.setSelection(savedPhone.length());

            // Focus is requested after a 100 ms delay instead of right away.
            phoneEdit.postDelayed(new PhoneFocusTask(this), 100);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finishActivity(activity);
                break;
            case R.id.btn_get_identifying_code:
                /*日志*/
                statisticEntity.setAuthProcessState(0);
                startTime = System.currentTimeMillis();
                firstInputTime = 0;

                // Requires at least six characters after trimming; for example "12345" is rejected
                // with the phone error.
                if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim()) &&
                        phoneEdit.getText().toString().trim().length() >= 6) {
                    countDownTimer = new MyCountDownTimer(COUNTDOWN_MILLIS, 1000);
                    countDownTimer.start();
                    // The button stays disabled until the timer's onFinish re-enables it, which
                    // blocks a second request during the countdown.
                    codeButton.setEnabled(false);
                    codeEdit.requestFocus();
                    codeEdit.setFocusable(true);
                    codeEdit.setFocusableInTouchMode(true);

                    requestManager.sendSmsCode(phoneEdit.getText().toString(), zoneEdit.getText().toString(), responseHandler);
                } else {
                    T.showMessage(activity, getString(R.string.phone_wrong));
                }
                break;
            case R.id.btn_login:
                phone = phoneEdit.getText().toString();
                // Only emptiness is checked here, not the six-character minimum of the get-code
                // path.
                if (TextUtils.isEmpty(phone)) {
                    T.showMessage(activity, getString(R.string.phone_wrong));
                } else if(TextUtils.isEmpty(codeEdit.getText().toString())) {
                    T.showMessage(activity, getString(R.string.code_error));
                } else {
                    /*日志*/
                    statisticEntity.setAuthProcessState(1);
                    // The response handler cancels this dialog when the registration response
                    // arrives.
                    loadingDialog = new LoadingDialog(activity);
                    loadingDialog.show();
                    String zone = zoneEdit.getText().toString();
                    // A zone typed as "+86" is sent as "86".
                    if (zone.contains("+")) {
                        zone = zone.replace("+","");
                    }

                    TLCommonVariables.getInstance().putInt(TLConst.loginType, 0);
                    requestManager.registerUser(phone, zone, codeEdit.getText().toString(), inviteEdit.getText().toString() , responseHandler);
                    // The phone is saved when the request is sent, before any response, so the
                    // next visit prefills it whether or not registration succeeds.
                    TLCommonVariables.getInstance().putString("sp_phone_regist", phone);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: it starts in onResume and ends in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long conuntDownInterval) {
            super(millisInFuture, conuntDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59999 ms shows "59 s".
            codeButton.setText((int) (millisUntilFinished / 1000) + " s");
        }

        @Override
        public void onFinish() {
            // Restores the button after the full countdown so another code can be requested.
            codeButton.setEnabled(true);
            codeButton.setText(getString(R.string.get_identifying_code));
        }
    }

    static class CodeTextWatcher implements TextWatcher {
        final TLRegisterFragment fragment;

        @Override
        public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
        }

        @Override
        public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Records only while firstInputTime is still 0 and the phone field is not empty; the
            // value stored is the gap between the get-code click and the first edit of the code.
            if (0L == fragment.firstInputTime && !TextUtil.isEmpty(fragment.phoneEdit.getText().toString())) {
                fragment.firstInputTime = System.currentTimeMillis();
                fragment.statisticEntity.setEnterSMSCodeTime(DateUtils.getSecondsBetween(fragment.startTime, fragment.firstInputTime));
            }
        }

        CodeTextWatcher(TLRegisterFragment tlregisterfragment) {
            fragment = tlregisterfragment;
        }
    }

    static class PhoneFocusTask implements Runnable {
        final TLRegisterFragment fragment;

        @Override
        public void run() {
            // Runs on the UI thread through postDelayed and moves focus to the prefilled phone
            // field.
            fragment.phoneEdit.requestFocus();
        }

        PhoneFocusTask(TLRegisterFragment tlregisterfragment) {
            fragment = tlregisterfragment;
        }
    }

    static class RegisterResponseHandler extends TLHttpResponseHandler {
        final TLRegisterFragment fragment;

        @Override
        public void handleResult(@NonNull String apiPath, int retCode, JSONObject retData) {
            /*日志*/
            if(fragment.statisticEntity != null) {
                // statusCode keeps the latest code from either request, and any nonzero code marks
                // the result as 1 until a later registration success resets it to 0.
                fragment.statisticEntity.statusCode = retCode;
                if(retCode != 0) {
                    fragment.statisticEntity.setRetCode(1);
                }
            }

            // Responses for any other path only update the statistics above.
            if (apiPath.equals("/mapi/register/user.html")) {
                if (fragment.loadingDialog != null) {
                    fragment.loadingDialog.cancel();
                }
                if (retCode == 0) {
                   /*日志*/
                    if(fragment.statisticEntity != null) {
                        fragment.statisticEntity.setRetCode(0);
                    }

                    // The stored openid is the MD5 of the phone captured at submit time.
                    TLCommonVariables.getInstance().putString("key_openid", MD5Util.getStringMd5(fragment.phone));
                    ((Activity) QuokkaApp.initOnMainProcess().dispatchPreInit().get(0)).finish();
                    Object obj = LoginHelper.handleAuthResponse(retData);
                    // A Boolean result means the auth data was accepted and carries the
                    // same-account flag; any other result falls through to showing the server's
                    // message.
                    if (obj instanceof Boolean) {
                        boolean isSameAccount = (boolean) obj;

                        /** 上传信鸽Token */
                        TLXGHelper.uploadTokenIfNeeded(fragment.activity);

                        Intent intent = new Intent(fragment.activity, TLMainActivity.class);
                        intent.putExtra("is_same_account", isSameAccount);
                        intent.putExtra("push_type", fragment.pushType);
                        intent.putExtra("live_entity", fragment.liveEntity);
                        fragment.startActivity(intent);
                        ApiService.startActionPop2(fragment.activity);

                        fragment.activity.finish();

                    } else {
                        // With no response body there is nothing to show, and the dialog has
                        // already been cancelled.
                        if (retData == null) {
                            return;
                        }

                        try {
                            // The message is read from a nested "retData" object inside retData;
                            // if either key is missing, the generic login-failed text is shown
                            // instead.
                            JSONObject retDataJson = retData.getJSONObject("retData");
                            String errMsg = retDataJson.getString("msg");
                            T.showMessage(fragment.activity, errMsg);
                        } catch (JSONException je) {
                            je.printStackTrace();
                            T.showMessage(fragment.activity, fragment.getString(R.string.login_failed));
                        }
                    }
                } else {
                    // Failure codes take the same message path as an unaccepted auth result.
                    if (retData == null) {
                        return;
                    }
                    try {
                        JSONObject retDataJson = retData.getJSONObject("retData");
                        String errMsg = retDataJson.getString("msg");
                        T.showMessage(fragment.activity, errMsg);
                    } catch (JSONException je) {
                        je.printStackTrace();
                        T.showMessage(fragment.activity, fragment.getString(R.string.login_failed));
                    }
                }
            }
        }

        RegisterResponseHandler(TLRegisterFragment tlregisterfragment) {
            fragment = tlregisterfragment;
        }
    }
}
