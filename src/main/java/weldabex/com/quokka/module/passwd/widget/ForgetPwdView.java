/*
 * Phone number and SMS code entry form with an area code field, a phone field, a send-code button
 * with a countdown, an SMS code field and a next button. It sends no requests itself. Clicks go to
 * a Callback with the area code and the phone number stripped of spaces, and the host calls
 * startCountDown once a code has gone out. The countdown keeps the send button disabled until its
 * timer ends or the view is detached, and resetSendCode then restores it.
 */
package weldabex.com.quokka.module.passwd.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.widget.TLSimpleTextWatcher;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.timer.ITimerCallback;
import weldabex.com.quokka.common.timer.TLCountTimer;
import weldabex.com.quokka.common.widgets.TLEditText;

public class ForgetPwdView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "RegistView";
    /**
     * Countdown length handed to TLCountTimer, in the same units as its 1000 tick interval, taken
     * from TLGlobalDefineProxy.getRequestTimeout.
     */
    public static final long COUNT_DOWN_DURATION = TLGlobalDefineProxy.getRequestTimeout();

    protected EditText areaCodeEt;
    protected ImageView areaSelectIv;
    protected EditText mobileEt;
    protected TextView smsSendTv;
    protected ImageView phoneDeleteIv;
    protected LinearLayout mobileLayout;
    protected EditText smsInputEt;
    protected TextView nextTv;

    /**
     * True from startCountDown until resetSendCode; onDetachedFromWindow uses it to decide whether
     * the send button needs restoring.
     */
    boolean counting;
    private int state;
    private TLCountTimer countTimer;
    Context context;
    private Callback callback;

    public ForgetPwdView(@NonNull Context context) {
        this(context, null);
    }

    public ForgetPwdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForgetPwdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        TLLogger.debug(TAG, "init() called with: context = [" + context + "]");
        inflate(context, R.layout.view_forget_pwd, this);
        initViews(this);
        mobileEt.requestFocus();
    }

    private void initViews(View rootView) {
        areaCodeEt = (EditText) rootView.findViewById(R.id.et_area_code);
        areaSelectIv = (ImageView) rootView.findViewById(R.id.iv_select_area);
        areaSelectIv.setOnClickListener(this);
        mobileEt = (EditText) rootView.findViewById(R.id.et_mobile);
        smsSendTv = (TextView) rootView.findViewById(R.id.tv_sms_send);
        smsSendTv.setOnClickListener(this);
        phoneDeleteIv = (ImageView) rootView.findViewById(R.id.login_phone_delete_iv);
        mobileLayout = (LinearLayout) rootView.findViewById(R.id.ll_regist_mobile);
        smsInputEt = (EditText) rootView.findViewById(R.id.et_sms_input);
        nextTv = (TextView) rootView.findViewById(R.id.tv_next);
        nextTv.setOnClickListener(this);
        // Next is enabled only while the SMS field holds at least one character; the phone field
        // does not affect it.
        smsInputEt.addTextChangedListener(new TLSimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    nextTv.setEnabled(true);
                    nextTv.setClickable(true);
                } else {
                    nextTv.setEnabled(false);
                    nextTv.setClickable(false);
                }
            }
        });

        ((TLEditText) mobileEt).setFormatNumber(true);
        ((TLEditText) mobileEt).setHintSizeDp(context.getString(R.string.login_phone), 13);
        ((TLEditText) smsInputEt).setHintSizeDp(context.getString(R.string.login_sms_input_hint), 13);
    }


    @Override
    public void onClick(View v) {
        String district = areaCodeEt.getText().toString();
        // Spaces are removed from the phone number, so "138 0000 0000" reaches the callback as
        // "13800000000"; the area code is passed exactly as typed.
        String mobile = mobileEt.getText().toString().replaceAll(" ", "");

        int viewId = v.getId();
        if (viewId == R.id.iv_select_area) {
            if (null != callback) {
                callback.onSelectArea();
            }
        } else if (viewId == R.id.tv_sms_send) {
            notifySendSms(district, mobile);
        } else if (viewId == R.id.tv_next) {
            // The code is read only when a callback is set; without one the click does nothing.
            String smsCode = "";
            if (null != callback) {
                smsCode = smsInputEt.getText().toString();
                callback.onNext(district, mobile, smsCode);
            }
        }
    }

    /**
     * 设置区号
     *
     * @param areaCode +86 or 86均可
     */

    public void setAreaCode(String areaCode) {
        // Empty input leaves the current code in place. A missing plus is added, so "86" and "+86"
        // both end up shown as "+86".
        if (TextUtil.isEmpty(areaCode)) {
            return;
        }

        if (!areaCode.contains("+")) {
            areaCode = "+" + areaCode;
        }

        areaCodeEt.setText(areaCode);
        areaCodeEt.setSelection(areaCode.length());
        mobileEt.setSelection(mobileEt.getText().length());

        // 延迟
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Focus returns to the phone field 100 ms later, not at once.
                mobileEt.requestFocus();
            }
        }, 100);
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        // The timer is built on the first call and reused on later ones. Each tick greys the send
        // text and shows the remaining time, and onFinish restores it through resetSendCode.
        counting = true;
        setGetCodeEnable(false);
        if (null == countTimer) {
            countTimer = new TLCountTimer(COUNT_DOWN_DURATION, 1000, new ITimerCallback() {
                @Override
                public void onFinish() {
                    resetSendCode();
                }

                @Override
                public void onTick(String timeText) {
                    smsSendTv.setTextColor(ContextCompat.getColor(context, R.color.cl_888888));
                    smsSendTv.setText(timeText);
                    // Disabling is applied again on every tick, so the button stays off for the
                    // whole countdown.
                    setGetCodeEnable(false);
                }
            });
        }
        countTimer.start();
    }

    /**
     * Clickable and enabled are always switched together.
     */
    void setGetCodeEnable(boolean enable) {
        if (enable) {
            smsSendTv.setClickable(true);
            smsSendTv.setEnabled(true);
        } else {
            smsSendTv.setClickable(false);
            smsSendTv.setEnabled(false);
        }
    }

    private void notifySendSms(String district, String mobile) {
        if (null != callback) {
            callback.onSendSms(district, mobile);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 设置手机号
     *
     * @param district 支持格式+86/ 86
     * @param mobile   手机号
     */
    public void setAccountInfo(String district, String mobile) {
        // Unlike setAreaCode, the district is shown as given, with no empty check and no plus
        // added.
        areaCodeEt.setText(district);
        mobileEt.setText(mobile);
        areaCodeEt.setSelection(areaCodeEt.getText().length());
        mobileEt.setSelection(mobileEt.getText().length());
        mobileEt.requestFocus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mobileEt.requestFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops further ticks on a detached view. The send button is reset only if a
        // countdown was running, so the view starts ready when it is attached again.
        if (null != countTimer) {
            countTimer.cancel();
        }
        if (counting) {
            resetSendCode();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Restores the send text, its color and clickability, as when the countdown ends.
     */
    private void resetSendCode() {
        counting = false;
        smsSendTv.setTextColor(ContextCompat.getColor(context, R.color.instead_primary));
        smsSendTv.setText(R.string.login_send_mobile_msg);
        setGetCodeEnable(true);
    }

    /**
     * Events for the host; district and mobile come from onClick, so the mobile number has no
     * spaces in it.
     */
    public interface Callback {
        /**
         * 选择区号
         */
        void onSelectArea();

        /**
         * 发送短信
         */
        void onSendSms(String district, String mobile);

        /**
         * 下一步
         */
        void onNext(String district, String mobile, String smsCode);
    }


}
