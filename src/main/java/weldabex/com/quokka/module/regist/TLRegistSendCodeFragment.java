/*
 * Abstract base for the registration code-entry step. A one-minute countdown starts on entry and
 * keeps the resend button disabled. Each non-empty captcha, together with the zone and phone, is
 * sent to the server for checking. On success, an MD5 of the phone text is stored under
 * `key_openid` and `userInfo` is handed to the subclass's `onCaptchaPassed`. `codeCounting` and
 * `countTimer` hold the countdown state, and the timer is cancelled in `onDestroy`.
 */
package weldabex.com.quokka.module.regist;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.weldabex.common.util.MD5Util;
import com.weldabex.common.util.TextUtil;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.timer.ITimerCallback;
import weldabex.com.quokka.common.timer.TLCountTimer;
import weldabex.com.quokka.module.login.LoginHelper;

public abstract class TLRegistSendCodeFragment extends TLRegistParentFragment {

    /**
     * True from `startCountdown` until the timer's `onFinish`.
     */
    boolean codeCounting;
    /**
     * 1 × 60 × 1000 = 60,000 ms, one minute.
     */
    private static final int CODE_TIMEOUT_MS = 1 * 60 * 1000;


    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(R.string.login_regist);
        tipView.setText(R.string.regist_code_send);
        // Next is hidden; progress comes from `onCaptchaVerified` instead.
        nextButton.setVisibility(View.GONE);
        phoneEdit.setSelection(phoneEdit.getText().toString().length());
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();
        // The countdown starts on entry, so resend stays disabled for the first minute.
        startCountdown();
    }

    @Override
    protected void onCaptchaVerified(String captcha) {
        super.onCaptchaVerified(captcha);
        // Returns silently on an empty captcha or an empty zone or phone field.
        if (TextUtil.isEmpty(captcha)) return;

        if (TextUtil.isEmpty(zoneEdit.getText()) || TextUtil.isEmpty(phoneEdit.getText()))
            return;
        setLoadingVisible(false);
        // A countdown is started only if none is running, so a running one is not restarted.
        if (!codeCounting) startCountdown();
        // `userInfo` gets the zone, phone and captcha before the request, so `onCaptchaPassed`
        // receives them.
        userInfo.setCity(zoneEdit.getText().toString());
        userInfo.identifier = phoneEdit.getText().toString();
        userInfo.authority = captcha;
        // The zone passes through `LoginHelper.stripPlusPrefix` here, while `onResend` sends the
        // zone text unchanged.
        presenter.checkCaptcha(phoneEdit.getText().toString(), LoginHelper.stripPlusPrefix(zoneEdit.getText().toString()), captcha, responseHandler);
    }


    private TLCountTimer countTimer;

    /**
     * Creates the timer once with a one-second interval, then starts it on every call.
     */
    void startCountdown() {
        codeCounting = true;
        setCodeButtonEnabled(false);
        if (countTimer == null) {
            countTimer = new TLCountTimer(CODE_TIMEOUT_MS, 1000, new ITimerCallback() {
                @Override
                public void onTick(String formatTime) {
                    // Each tick greys the text, shows the remaining time and keeps the button
                    // disabled.
                    codeButton.setTextColor(ContextCompat.getColor(activity, R.color.cl_b4b4b4));
                    codeButton.setText(getString(R.string.regist_code_get, formatTime));
                    setCodeButtonEnabled(false);
                }

                @Override
                public void onFinish() {
                    // Clears `codeCounting`, restores the blue text and re-enables resend.
                    codeCounting = false;
                    codeButton.setTextColor(ContextCompat.getColor(activity, R.color.cl_4185de));
                    codeButton.setText(R.string.regist_code_get_enable);
                    setCodeButtonEnabled(true);
                }
            });
        }
        countTimer.start();
    }

    @Override
    protected void onResend() {
        super.onResend();
        setLoadingVisible(false);
        startCountdown();
        presenter.sendVerifyCode(phoneEdit.getText().toString(), zoneEdit.getText().toString(), responseHandler);
    }

    @Override
    protected void onResponse(String tag, int result, JSONObject data) {
        super.onResponse(tag, result, data);
        // The two tags are checked separately, and each one hides the loading state itself.
        if ("/mapi/register/captchaCheck.html".equals(tag)) {
            hideLoading();
            if (result == 0) {
                // The MD5 of the phone text is saved before the subclass callback runs.
                String mobileMD5 = MD5Util.getStringMd5(phoneEdit.getText().toString());
                TLCommonVariables.getInstance().putString("key_openid", mobileMD5);
                onCaptchaPassed(userInfo);
            } else {
                handleError(data);
            }
        }
        // A successful send needs no action; only failures are reported.
        if ("/mapi/mobile/sendMsg.html".equals(tag)) {
            hideLoading();
            if (result != 0) {
                handleError(data);
            }
        }
    }

    protected abstract void onCaptchaPassed(TLUserInfo userInfo);

    /**
     * Clickable and enabled are always set together.
     */
    void setCodeButtonEnabled(boolean enable) {
        if (enable) {
            codeButton.setClickable(true);
            codeButton.setEnabled(true);
        } else {
            codeButton.setClickable(false);
            codeButton.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown and drops the reference when the fragment is destroyed.
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }
}
