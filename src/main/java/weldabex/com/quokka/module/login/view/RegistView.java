/*
 * Phone registration form: it collects the area code, phone, SMS code and password and passes them
 * to a Callback, and it runs the countdown on the send code button. Tapping send only asks the
 * callback to send a code; the button is disabled and the countdown begins only when
 * startCountdown is called. The counting flag and the TLCountTimer, created on first use, are
 * shared by startCountdown, resetSendCode and onDetachedFromWindow. As a result, a countdown still
 * running when the view is detached is cancelled and the button restored. The register button
 * follows the password field and is enabled only while the field holds text.
 */
package weldabex.com.quokka.module.login.view;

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
import com.weldabex.widget.TLSimpleTextWatcher;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.timer.ITimerCallback;
import weldabex.com.quokka.common.timer.TLCountTimer;
import weldabex.com.quokka.common.widgets.TLEditText;

public class RegistView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "RegistView";
    Context context;
    private EditText areaCodeField;
    private EditText phoneField;
    private EditText smsField;
    private EditText passwordField;
    private ImageView areaSelectIcon;
    private ImageView passwordEye;
    private LinearLayout mobileLayout;
    private LinearLayout passwordLayout;
    TextView sendCodeView;
    TextView registButton;
    private Callback callback;
    /**
     * Created on the first startCountdown call and reused by later ones.
     */
    private TLCountTimer countTimer;
    private int countdownSeconds;

    //变量
    public static final long SMS_COUNTDOWN = TLGlobalDefineProxy.getRequestTimeout();
    /**
     * True from startCountdown until resetSendCode runs, either when the countdown ends or when
     * the view is detached.
     */
    boolean counting;

    public RegistView(@NonNull Context context) {
        this(context, null);
    }

    public RegistView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegistView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        TLLogger.debug( TAG, "init() called with: context = [" + context + "]" );
        inflate(context, R.layout.view_regist, this);
        bindViews(this);
        requestPhoneFocus();
    }

    private void bindViews(View view) {
        areaCodeField = (EditText) view.findViewById(R.id.et_area_code);
        areaSelectIcon = (ImageView) view.findViewById(R.id.iv_select_area);
		areaSelectIcon.setOnClickListener(this);
		areaCodeField.setOnClickListener(this);
        phoneField = (EditText) view.findViewById(R.id.et_mobile);
        sendCodeView = (TextView) view.findViewById(R.id.tv_sms_send);
		sendCodeView.setOnClickListener(this);
        mobileLayout = (LinearLayout) view.findViewById(R.id.ll_regist_mobile);
        smsField = (EditText) view.findViewById(R.id.et_sms_input);
        passwordField = (EditText) view.findViewById(R.id.login_password_et);
        passwordEye = (ImageView) view.findViewById(R.id.iv_passwd_end);
        PasswdEndClickListener eyeClickListener = new PasswdEndClickListener(passwordField, passwordEye, 0);
        passwordEye.setOnClickListener(eyeClickListener);
        passwordLayout = (LinearLayout) view.findViewById(R.id.fl_passwd);
        registButton = (TextView) view.findViewById(R.id.tv_regist_enter);
        registButton.setOnClickListener(this);
        // Enables the register button only while the password is non-empty; clearing the field
        // disables it again.
        passwordField.addTextChangedListener(new TLSimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if(s.length() > 0){
                    registButton.setEnabled(true);
                    registButton.setClickable(true);
                }else{
                    registButton.setEnabled(false);
                    registButton.setClickable(false);
                }
            }
        });
        phoneField.requestFocus();
        ((TLEditText)phoneField).setShowDelete(false);
        ((TLEditText)phoneField).setFormatNumber(true);
        ((TLEditText)phoneField).setHintSizeDp(context.getString(R.string.login_phone),13);
        ((TLEditText)smsField).setHintSizeDp(context.getString(R.string.login_sms_input_hint),13);
        ((TLEditText)passwordField).setHintSizeDp(context.getString(R.string.login_regist_password_hint),13);
    }

    @Override
    public void onClick(View v) {
        String country = areaCodeField.getText().toString();
        // Spaces are removed from the phone before it is used to request a code or to register.
        String phone = phoneField.getText().toString().replaceAll( " ", "" );
        switch (v.getId()){
			case R.id.iv_select_area:
			case R.id.et_area_code:
				//显示选择地区界面
				if(null != callback){
					callback.onAreaSelect();
				}
				break;
			case R.id.tv_sms_send:
			    triggerSendCode( country, phone );
			    break;
            case R.id.tv_regist_enter:
                if(null != callback){
                    String sms = smsField.getText().toString();
                    String password = passwordField.getText().toString();
                    // Values are passed in the order country, phone, SMS code, password; nothing
                    // is validated here.
                    callback.onRegist(country,phone,sms,password);
                }
                break;
            default:
        }
    }

    // 设置国家代码
    public void setAreaCode( String code ) {
        // Null leaves the field unchanged. A code without a plus sign gets one, so 86 becomes +86,
        // and the cursor is placed after it.
        if( null == code ){
            return;
        }
        if(!code.contains( "+" )){
            code = "+"+code;
        }
        areaCodeField.setText( code );
        areaCodeField.setSelection( code.length() );
        requestPhoneFocus();
    }


    public void startCountdown() {
		counting = true;
        // The button is disabled before the timer starts, so it cannot be tapped again during the
        // countdown.
        setGetCodeEnable(false);
        if( null == countTimer ){
            countTimer = new TLCountTimer( SMS_COUNTDOWN, 1000L, new ITimerCallback() {
                @Override
                public void onFinish() {
                    resetSendCode();
                }

                @Override
                public void onTick(String text) {
                    // Each tick shows the timer's text in the waiting color and keeps the button
                    // disabled.
                    sendCodeView.setTextColor( ContextCompat.getColor( context, R.color.v3_normal_2 ) );
                    sendCodeView.setText(text);
                    setGetCodeEnable(false);
                }
            });
        }
		// A reused timer is started again from the same instance.
		countTimer.start();
    }

    void setGetCodeEnable(boolean enable){
        if( enable ){
            sendCodeView.setClickable( true );
            sendCodeView.setEnabled( true );
        }else {
            sendCodeView.setClickable( false );
            sendCodeView.setEnabled( false );
        }
    }

    private void triggerSendCode(String country, String phone) {
        if(null != callback){
            callback.onSendCode(country,phone);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestPhoneFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a running countdown is cancelled; resetSendCode then restores the button as if the
        // countdown had ended.
        if( null != countTimer && counting ){
            countTimer.cancel();
            resetSendCode();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Restores the send text, its color and clickability, as when the countdown ends.
     */
    private void resetSendCode() {
        counting = false;
        sendCodeView.setTextColor( ContextCompat.getColor( context, R.color.instead_primary ) );
        sendCodeView.setText( R.string.login_send_mobile_msg );
        setGetCodeEnable(true);
    }

    private void requestPhoneFocus() {
        if( null != phoneField ){
            phoneField.requestFocus();
        }
    }

    public void setCallback(Callback callback){
        this.callback = callback;
    }

    public interface Callback{
        /**
         * 选择地区
         */
		void onAreaSelect();

        /**
         * 发送验证码
         * @param country 地区码
         * @param mobile 手机号码
         */
		void onSendCode(String country, String mobile);

		/**
		 * Receives the country code as shown in the area field, the phone without spaces, and the
		 * SMS code and password as typed.
		 */
		void onRegist(String country, String mobile, String sms, String password);
    }
}
