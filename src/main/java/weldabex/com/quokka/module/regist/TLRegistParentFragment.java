/*
 * Shared base for the registration steps. It inflates one layout, binds every row to fields, hides
 * the rows a step does not use, and routes clicks, text changes and code entry to empty hooks that
 * subclasses override. onActivityCreated builds the presenter, request manager and response
 * handler, then binds and initialises the views, so setDistrictAndMobile must be called before it
 * for the fields to be prefilled. Responses reach onResponse only while the fragment is added.
 */
package weldabex.com.quokka.module.regist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;

import org.json.JSONObject;

import java.io.Serializable;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.login.AreaCodeActivity;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * One step of TLNewRegistActivity. The layout holds every row the steps use; a step shows its own
 * row and the phone and code rows show only for the steps that ask for them. All requests answer
 * through responseHandler, which passes the API path on to onResponse.
 */
public abstract class TLRegistParentFragment extends TLParentFragment implements View.OnClickListener {

    protected View rootView;

    /**
     * Each pair of view fields, such as tvTitle and titleView, is bound to the same view in
     * bindViews.
     */
    protected TextView tvTitle;
    protected TextView titleView;
    protected TextView tvTip;
    protected TextView tipView;
    protected View registOnlyView;
    protected View optionalView;
    protected View skipView;
    protected View divider;

    protected View phoneRow;
    protected EditText etDistrict;
    protected EditText zoneEdit;
    protected EditText etMobile;
    protected EditText phoneEdit;

    protected View codeRow;
    protected TLCodeEditText codeEdit;
    protected TextView codeButton;

    protected View pwdRow;
    protected EditText pwdEdit;

    protected View nameRow;
    protected EditText nameEdit;

    protected View ageRow;
    protected TextView dateView;

    protected View sexRow;
    protected View womanLayout;
    protected View manLayout;
    protected View womanCheck;
    protected View manCheck;
    protected TextView womanText;
    protected TextView manText;

    protected TextView nextButton;

    /**
     * The user the steps fill in; currentUserInfo is the same object.
     */
    protected TLUserInfo userInfo;
    protected TLUserInfo currentUserInfo;
    private String district;
    private String mobile;

    protected TLRegistPresenter presenter;
    protected TLQuokkaHttpRequestManager requestManager;
    protected TLHttpResponseHandler responseHandler;

    /**
     * A null info is replaced by an empty user, so userInfo is never null after this call.
     */
    public void setUserInfo(TLUserInfo info) {
        userInfo = info != null ? info : new TLUserInfo();
        currentUserInfo = userInfo;
    }

    /**
     * Read only in initViews, so values set after it has run do not reach the fields.
     */
    public void setDistrictAndMobile(String district, String mobile) {
        this.district = district;
        this.mobile = mobile;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_regist_step, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guarantees a user object even when the owner never called setUserInfo.
        if (userInfo == null) {
            setUserInfo(null);
        }
        presenter = new TLRegistPresenter();
        requestManager = new TLQuokkaHttpRequestManager();
        responseHandler = new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String functionName, int resultCode, JSONObject jsonObject) {
                // Answers that arrive after the fragment is detached are dropped.
                if (isAdded()) {
                    onResponse(functionName, resultCode, jsonObject);
                }
            }
        };
        // Binding must come first because initViews uses the bound fields.
        bindViews(rootView);
        initViews();
    }

    private void bindViews(View view) {
        view.findViewById(R.id.regist_back_iv).setOnClickListener(this);
        tvTitle = titleView = (TextView) view.findViewById(R.id.regist_title_tv);
        tvTip = tipView = (TextView) view.findViewById(R.id.regist_tip_tv);
        registOnlyView = optionalView = view.findViewById(R.id.regist_optional_lay);
        skipView = view.findViewById(R.id.regist_skip_tv);
        skipView.setOnClickListener(this);
        divider = view.findViewById(R.id.regist_divider);

        phoneRow = view.findViewById(R.id.regist_phone_lay);
        etDistrict = zoneEdit = (EditText) view.findViewById(R.id.et_area_code);
        // A tap on the area code field goes to onClick, which opens the area code picker.
        etDistrict.setOnClickListener(this);
        etMobile = phoneEdit = (EditText) view.findViewById(R.id.et_mobile);

        codeRow = view.findViewById(R.id.regist_code_lay);
        codeEdit = (TLCodeEditText) view.findViewById(R.id.regist_code_et);
        codeButton = (TextView) view.findViewById(R.id.regist_code_get_tv);
        codeButton.setOnClickListener(this);

        pwdRow = view.findViewById(R.id.regist_pwd_lay);
        pwdEdit = (EditText) view.findViewById(R.id.login_password_et);

        nameRow = view.findViewById(R.id.regist_name_lay);
        nameEdit = (EditText) view.findViewById(R.id.regist_name_et);

        ageRow = view.findViewById(R.id.regist_age_lay);
        dateView = (TextView) view.findViewById(R.id.regist_date_tv);

        sexRow = view.findViewById(R.id.regist_sex_lay);
        womanLayout = view.findViewById(R.id.regist_woman_lay);
        manLayout = view.findViewById(R.id.regist_man_lay);
        womanCheck = view.findViewById(R.id.regist_woman_check_iv);
        manCheck = view.findViewById(R.id.regist_man_check_iv);
        womanText = (TextView) view.findViewById(R.id.regist_woman_tv);
        manText = (TextView) view.findViewById(R.id.regist_man_tv);

        nextButton = (TextView) view.findViewById(R.id.regist_next_tv);
        nextButton.setOnClickListener(this);
    }

    /**
     * Subclasses call super first, then set their texts and rows.
     */
    protected void initViews() {
        // Only the password and send-code steps show the phone row, and only the send-code step
        // shows the code row. Every other row starts hidden, and next starts disabled until a
        // subclass enables it.
        boolean asksPhone = this instanceof TLPwdFragment || this instanceof TLRegistSendCodeFragment;
        phoneRow.setVisibility(asksPhone ? View.VISIBLE : View.GONE);
        codeRow.setVisibility(this instanceof TLRegistSendCodeFragment ? View.VISIBLE : View.GONE);
        pwdRow.setVisibility(View.GONE);
        nameRow.setVisibility(View.GONE);
        ageRow.setVisibility(View.GONE);
        sexRow.setVisibility(View.GONE);
        setNextEnabled(false);

        // Gives the area code a leading plus, so both 86 and +86 show as +86.
        if (district != null) {
            etDistrict.setText(district.startsWith("+") ? district : "+" + district);
        }
        if (mobile != null) {
            etMobile.setText(mobile);
        }
        // Listeners are added after the prefill, so setting the passed phone does not fire
        // onPhoneChanged.
        etMobile.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onPhoneChanged(s.toString());
            }
        });
        // Edits to the name and the password both go to onInputChanged, where a step can check
        // again whether next may be enabled.
        nameEdit.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged();
            }
        });
        pwdEdit.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged();
            }
        });
        // When the code field reports a complete code, onCaptchaVerified receives it.
        codeEdit.setOnCompleteCallback(new TLCodeEditText.onCompleteCallback() {
            @Override
            public void onComplete(String code) {
                onCaptchaVerified(code);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.regist_back_iv) {
            activity.onBackPressed();
        } else if (id == R.id.regist_next_tv) {
            onNextClick();
        } else if (id == R.id.regist_code_get_tv) {
            onResend();
        } else if (id == R.id.regist_skip_tv) {
            // Skip goes straight to the main screen without running the step.
            goNext();
        } else if (id == R.id.et_area_code) {
            AreaCodeActivity.start(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same area code normalisation as in initViews; a null code leaves the field unchanged.
        if (AreaCodeActivity.REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            String code = data.getStringExtra(AreaCodeActivity.RESULT_CODE);
            if (code != null) {
                etDistrict.setText(code.startsWith("+") ? code : "+" + code);
            }
        }
    }

    /**
     * These hooks do nothing here; each step overrides the ones it needs.
     */
    protected void onPhoneChanged(@NonNull String phone) {
    }

    protected void onInputChanged() {
    }

    protected void onNextClick() {
    }

    protected void onResend() {
    }

    protected void onCaptchaVerified(String captcha) {
    }

    /**
     * Subclasses call super first. An accepted profile change is copied onto the step's user and
     * onto the stored one, so the finished wizard leaves a complete profile behind.
     */
    protected void onResponse(String tag, int result, JSONObject data) {
        // Only a successful answer, result 0, to the profile update path counts.
        if (result == 0 && "/mapi/user/updateInfo.html".equals(tag)) {
            presenter.applyUpdate(userInfo);
            TLUserInfo stored = TLUserManager.getUserInfo();
            // When the stored user is the same object, it was already updated above and is not
            // updated twice.
            if (stored != null && stored != userInfo) {
                presenter.applyUpdate(stored);
                TLUserManager.setUserInfo(stored);
            }
        }
    }

    protected void setNextEnabled(boolean enabled) {
        // Sets clickable along with enabled, so the two always match.
        nextButton.setEnabled(enabled);
        nextButton.setClickable(enabled);
    }

    /**
     * Shows the server's message, or the network error text when there is none.
     */
    protected void handleError(JSONObject data) {
        // optString with a null fallback gives null when retMsg is missing, and showAlert then
        // falls back to net_error.
        String msg = data == null ? null : data.optString("retMsg", null);
        showAlert(null, msg, R.string.net_error);
    }

    /**
     * Leaves the wizard for the main screen and closes every step above it.
     */
    protected void goNext() {
        Intent intent = new Intent(activity, TLMainActivity.class);
        // Extras for the main screen: same account, push type 0 and no live entity.
        intent.putExtra("is_same_account", true);
        intent.putExtra("push_type", 0);
        intent.putExtra("live_entity", (Serializable) null);
        startActivity(intent);
        for (Activity a : QuokkaApp.initOnMainProcess().getActivityList()) {
            if (a instanceof TLNewRegistActivity) {
                a.finish();
            }
        }
    }

    /**
     * No-op TextWatcher, so the listeners above override only afterTextChanged.
     */
    private static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
