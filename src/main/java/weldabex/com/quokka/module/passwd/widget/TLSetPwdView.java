/*
 * Two-field password form with a confirm button, set up from styled XML attributes for the button
 * text, hints, hint size, maximum length and numeric password input. The button is enabled only
 * while both fields hold text. A click hands both trimmed values to the Callback, which the host
 * uses to validate them.
 */
package weldabex.com.quokka.module.passwd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.widget.TLSimpleTextWatcher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.widgets.TLEditText;
import weldabex.com.quokka.module.login.view.PasswdEndClickListener;

public class TLSetPwdView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "SetPwdView";

    protected TLEditText pwdEt;
    protected ImageView pwdEndIv;
    protected LinearLayout pwdLayout;
    protected TLEditText validPwdEt;
    protected ImageView validPwdEndIv;
    protected LinearLayout validPwdLayout;
    protected TextView loginTv;
    protected LinearLayout contentLayout;

    private Context context;
    private Callback callback;

    public TLSetPwdView(Context context) {
        this(context, null);
    }

    public TLSetPwdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLSetPwdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TLLogger.debug(TAG, "init() called with: context = [" + context + "]");
        this.context = context;
        inflate(this.context, R.layout.ui_set_pwd, this);
        initViews(this);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        // Attributes are read by index: 0 button text, 1 and 5 the two hints, 2 hint text size, 3
        // maximum length, 4 password type. The array is recycled in finally, even if a setter
        // throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TLSetPwdView);
        try {
            String confirmText = ta.getString(0);
            setConfirmText(confirmText);

            int textSize = ta.getDimensionPixelOffset(2, 0);


            String hint = ta.getString(1);

            String hintValid = ta.getString(5);
            // When the size is above 0, both hints use setHintWithSize; otherwise they are plain
            // hints at the field's own text size.
            if (textSize > 0) {
                pwdEt.setHintWithSize(hint, textSize);
                validPwdEt.setHintWithSize(hintValid, textSize);
            } else {
                pwdEt.setHint(hint);
                validPwdEt.setHint(hintValid);
            }

            int maxLength = ta.getInt(3, 0);
            // The default of 0 leaves both fields without a length filter.
            if (maxLength > 0) {
                setPwdMaxLength(maxLength);
            }

            int pwdType = ta.getInt(4, 0);
            setPwdType(pwdType);

        } finally {
            ta.recycle();
        }
    }

    private void setPwdType(int type) {
        // Only TYPE_PASSWORD changes the input type, to a numeric password; TYPE_DEFAULT keeps the
        // layout's input type. Both end icons get a PasswdEndClickListener with the same type in
        // either case.
        if (PwdType.TYPE_PASSWORD == type) {
            pwdEt.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
            validPwdEt.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
        }

        pwdEndIv.setOnClickListener(new PasswdEndClickListener(pwdEt, pwdEndIv, type));
        validPwdEndIv.setOnClickListener(new PasswdEndClickListener(validPwdEt, validPwdEndIv, type));
    }

    private void setPwdMaxLength(int length) {
        // One LengthFilter array serves both fields and replaces any filters they had, so a
        // maximum length of 6 stops either field at 6 characters.
        final InputFilter filter = new InputFilter.LengthFilter(length);
        final InputFilter[] filters = {filter};
        pwdEt.setFilters(filters);
        validPwdEt.setFilters(filters);
    }

    /**
     * Values match the integer read from attribute index 4 in initAttrs.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PwdType {
        int TYPE_DEFAULT = 0;
        int TYPE_PASSWORD = 1;
    }

    /**
     * init views
     */

    private void initViews(View rootView) {
        pwdEt = (TLEditText) rootView.findViewById(R.id.login_password_et);
        pwdEndIv = (ImageView) rootView.findViewById(R.id.iv_passwd_end);
        pwdLayout = (LinearLayout) rootView.findViewById(R.id.fl_passwd);
        validPwdEt = (TLEditText) rootView.findViewById(R.id.login_password_et_valid);
        validPwdEndIv = (ImageView) rootView.findViewById(R.id.iv_passwd_end_valid);
        validPwdLayout = (LinearLayout) rootView.findViewById(R.id.fl_passwd_valid);
        loginTv = (TextView) rootView.findViewById(R.id.login_login_tv);
        loginTv.setOnClickListener(this);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);

        // A single watcher is shared by both fields and checks both on each change, so the button
        // is on only while neither field is empty. This check does not trim.
        TLSimpleTextWatcher watcher = new TLSimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                boolean pwdValid = TextUtil.isNotEmpty(pwdEt.getText());
                boolean pwdValidValid = TextUtil.isNotEmpty(validPwdEt.getText());
                if (pwdValid && pwdValidValid) {
                    loginTv.setEnabled(true);
                    loginTv.setClickable(true);
                } else {
                    loginTv.setEnabled(false);
                    loginTv.setClickable(false);
                }
            }
        };

        pwdEt.addTextChangedListener(watcher);
        validPwdEt.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.login_login_tv) {
            // Both values are trimmed here, so a field of only spaces enables the button yet
            // reaches onLogin as an empty string.
            String pwd = pwdEt.getText().toString().trim();
            String pwdValid = validPwdEt.getText().toString().trim();
            if (null != callback) {
                callback.onLogin(v, pwd, pwdValid);
            }
        }

    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 设置按钮文字
     */
    public void setConfirmText(String text) {
        // Also called from initAttrs with the styled text, which may be null; a later call, such
        // as the fragment's initTitle, replaces it.
        loginTv.setText(text);
    }


    public interface Callback {
        void onLogin(View v, String pwd, String validPwd);
    }

}
