/*
 * Phone login form: it inflates the login layout, prefills the phone number last stored under
 * sp_phone_regist, and turns taps on the area code, login and forgot password controls into
 * Callback calls. All fields are bound in bindViews during construction. The context field is
 * assigned before that call because bindViews uses it to load strings. The area field is filled
 * from outside through setPhone, and the third party login section is reached through its own
 * ThirdPartyLoginLayout methods. Focus returns to the phone field after construction, after
 * attachment and after the area code changes.
 */
package weldabex.com.quokka.module.login.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.widgets.TLEditText;
import weldabex.com.quokka.module.statistic.TLLoginResStatisticActionEntity;

public class LoginView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "LoginView";
    private EditText areaField;
    private EditText phoneField;
    private EditText passwordField;
    private ImageView areaArrow;
    private ImageView passwordEye;
    private TextView forgetText;
    private LinearLayout phoneLayout;
    private LinearLayout passwordLayout;
    /**
     * May stay null; each click checks it and does nothing without it.
     */
    private Callback callback;
    private TextView loginText;
    private ThirdPartyLoginLayout thirdPartyLayout;
    private Context context;

    public LoginView(Context context) {
        this(context, null);
    }

    public LoginView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before init, since bindViews reads this field to load strings.
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        TLLogger.debug( TAG, "init() called with: context = [" + context + "]" );
        inflate(context, R.layout.view_login, this);
        bindViews(this);
        requestPhoneFocus();
    }

    private void bindViews(View view) {
        areaField = (EditText) view.findViewById(R.id.login_area_et);
        areaArrow = (ImageView) view.findViewById(R.id.login_down_iv);
        phoneField = (EditText) view.findViewById(R.id.login_phone_et);
        phoneLayout = (LinearLayout) view.findViewById(R.id.login_phone_lay);
        passwordField = (EditText) view.findViewById(R.id.login_password_et);
        passwordEye = (ImageView) view.findViewById(R.id.iv_passwd_end);
        passwordLayout = (LinearLayout) view.findViewById(R.id.fl_passwd);
        forgetText = (TextView) view.findViewById(R.id.login_forget_tv);
        forgetText.setOnClickListener(this);
        loginText = (TextView) view.findViewById(R.id.login_login_tv);
        // The login button text is the login_enter format string with the app name filled in.
        String entertext = context.getString(R.string.login_enter, AppUtils.getAppName(context));
        loginText.setText( entertext );
        loginText.setOnClickListener(this);
        ((TLEditText)phoneField).setHintSizeDefualt(context.getString(R.string.login_phone));
        ((TLEditText)passwordField).setHintSizeDefualt(context.getString(R.string.login_password));


        areaArrow.setOnClickListener( this );
        areaField.setOnClickListener( this );

        // Mode 0 selects the plain text password input types.
        PasswdEndClickListener eyeClickListener = new PasswdEndClickListener(passwordField, passwordEye, 0);
        passwordEye.setOnClickListener(eyeClickListener);
        // When nothing was stored, the fallback is the field's current text, so the field keeps
        // what the layout put there.
        String phone = TLCommonVariables.getInstance().getString("sp_phone_regist",phoneField.getText().toString());
        // An 11-character value gets spaces after the third and seventh digits. For example,
        // 13812345678 becomes 138 12345678 after the first insert, then 138 1234 5678 after the
        // insert at index 8, an index that counts the first space.
        if(phone.length() == 11){
            StringBuilder sb = new StringBuilder(phone);
            sb.insert(3,' ');
            sb.insert(8,' ');
            phone = sb.toString();
        }
        phoneField.setText(phone);
        ((TLEditText)phoneField).setFormatNumber(true);
        thirdPartyLayout = (ThirdPartyLoginLayout)findViewById(R.id.third_party_login_layout);
    }

    /**
     * These three third party methods use the layout found in bindViews, which every constructor
     * runs.
     */
    public void setThirdLoginCallback( ThirdPartyLoginLayout.LoginCallback listener){
        thirdPartyLayout.setLoginCallback(listener);
    }

    /**
     * 设置是否可用
     */
    public void setThirdLoginEnabled( boolean enabled){
        thirdPartyLayout.setEnabled(enabled);
    }

    /**
     * 获取用户选择的第三方登录结果
     */
    public TLLoginResStatisticActionEntity getResStatistic(){
        return thirdPartyLayout.getResStatistic();
    }

    @Override
    public void onClick(View v) {
        String country = areaField.getText().toString();
        // Login receives the phone with all spaces removed, while forgot password receives the
        // text as displayed, spaces included.
        String phone = phoneField.getText().toString().replaceAll( " ", "" );
        String phoneText = phoneField.getText().toString();
        switch ( v.getId() ) {
            // The area field and its arrow trigger the same action.
            case R.id.login_area_et://选择地区
            case R.id.login_down_iv:
                if( null != callback ){
                    callback.onAreaClick();
                }
                break;
            case R.id.login_login_tv://登录
                if( null != callback ){
                    String password = passwordField.getText().toString();
                    callback.onLoginClick( phone, country, password );
                }
                break;
            case R.id.login_forget_tv://忘记密码
                if( null != callback ){
                    callback.onForgetClick( phoneText, country );
                }
                break;
        }
    }

    /**
     * Sets the area code field, not the phone field. A value without a plus sign gets one, so 86
     * becomes +86, and null is ignored.
     */
    public void setPhone( String phone ){
        if( null == phone ){
            return;
        }
        if( !phone.contains( "+" )){
            phone = "+"+phone;
        }
        areaField.setText( phone );
        requestPhoneFocus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestPhoneFocus();
    }

    /**
     * Moves the cursor after the last character and requests focus only if the phone field does
     * not already have it. The null check guards against an unbound field.
     */
    public void requestPhoneFocus() {
        if( null != phoneField ){
            phoneField.setSelection( phoneField.getText().length() );
            if( !phoneField.hasFocus() ){
                phoneField.requestFocus();
            }
        }
    }

    public interface Callback {
        /**
         * 选择地区
         */
        void onAreaClick();

        /**
         * 登录
         *
         * @param phone    手机号
         * @param code     地区代码
         * @param password 密码
         */
        void onLoginClick(String phone, String code, String password);

        /**
         * 忘记密码
         *
         * @param phone 手机号
         * @param code  地区代码
         */
        void onForgetClick(String phone, String code);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
