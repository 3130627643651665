/*
 * Edits one text field of a user profile (the name, signature or profession of the TLUserInfo
 * passed in), chosen by the integer type 0, 2 or 6 from the arguments. onActivityCreated runs
 * setup, which reads the arguments, binds views through initViews and calls configureInput;
 * configureInput picks title, limits and starting text, then applyInputSettings puts that text
 * into the EditText. A TextWatcher enables the submit view only when the text is non-empty and
 * differs from the starting value. submit keeps the edited value in a pending field and sends it
 * through TLQuokkaHttpRequestManager; on success the handler copies it into userInfo, stores it
 * with TLUserManager, finishes the activity and posts TLUpdateUserDetailEvent.
 */
package weldabex.com.quokka.module.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.HandlerUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLEditInputFilter;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class TLSetBasicInfoFragment extends TLParentFragment implements View.OnClickListener
{
    public static final String TAG = "TLSetBasicInfoFragment";
    private View rootView = null;
    Activity activity;

    /**
     * Which field is edited: 0 name, 2 signature, 6 profession; any other value leaves the input
     * unconfigured and makes submit do nothing. Set in setup from the "flag" argument.
     */
    int type = 0;
    EditText inputEdit;
    ImageView cancelButton;
    TextView rightButton;
    TLUserInfo userInfo;
    InputMethodManager inputMethodManager = null;
    /**
     * Starting value compared against the current text in textWatcher; it is null when userInfo
     * lacks that field, and then only emptiness disables the submit view.
     */
    String originalValue;
    private TextView titleView;
    private TextView limitNumView;
    private TLQuokkaHttpRequestManager requestManager;
    private int maxLength;
    /**
     * Because type does not change, each submit sets only the pending field for that type, and
     * onDataSuccess applies and clears whichever is non-null. A failed request leaves it set until
     * the next submit overwrites it.
     */
    String pendingName = null;
    String pendingSignature = null;
    String pendingProfession = null;
    private ImageView leftButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only inflates; views are looked up later in initViews, which needs rootView to be set
        // here first.
        rootView = inflater.inflate(R.layout.fragment_set_info, container, false);

        return rootView;
    }

    /**
     * Stores flag and user info under "flag" and "detail", the keys setup reads back and the same
     * ones TLSetBasicInfoActivity uses for its extras.
     */
    public static TLSetBasicInfoFragment newInstance(int flag, TLUserInfo userInfo)
    {
        TLSetBasicInfoFragment f = new TLSetBasicInfoFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        args.putSerializable("detail", userInfo);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // setup must run first: it reads type and userInfo and binds the views before
        // configureInput uses them.
        setup(savedInstanceState);
        initViews(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Looks up views from rootView and sends clicks on the back, clear and submit views to
     * onClick; later methods assume these fields are set.
     */
    private void initViews(Bundle savedInstanceState)
    {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        limitNumView = (TextView) rootView.findViewById(R.id.tv_limit_num);
        inputEdit = (EditText) rootView.findViewById(R.id.et_info);
        leftButton = (ImageView)rootView.findViewById(R.id.iv_left);
        cancelButton = (ImageView)rootView.findViewById(R.id.iv_cancel_edit);
        cancelButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton = (TextView)rootView.findViewById(R.id.tv_right);
        rightButton.setOnClickListener(this);
    }

    private void setup(Bundle savedInstanceState)
    {
        activity = this.getActivity();
        Bundle bundle = getArguments();
        type = bundle.getInt("flag");
        userInfo = (TLUserInfo) bundle.getSerializable("detail");

        requestManager = new TLQuokkaHttpRequestManager();
        // initViews has to run before configureInput, which reads titleView, inputEdit and the
        // buttons.
        initViews(savedInstanceState);
        configureInput(type);
    }

    public void configureInput(int type)
    {
        // Returns without binding listeners or text when the fragment is not attached, since
        // getResources and getString need a host.
        if (!isAdded())
        {
            return;
        }
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputEdit.setOnClickListener(this);
        // The shared textWatcher is attached before applyInputSettings sets the starting text, so
        // it also runs on that text: with an unchanged value the submit view starts disabled.
        inputEdit.addTextChangedListener(textWatcher);
        // Shows the soft keyboard when the field gains focus and hides it when focus leaves, using
        // the manager fetched above.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
                else
                {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        int lines = 0;
        String inputHint = "";
        String inputContent = "";
        // Example for type 0 with name "Ann": nick title, one line, at most 10 characters, text
        // "Ann", clear button visible, originalValue "Ann". For an unknown type lines stays 0,
        // hint and content stay empty and maxLength keeps its previous value.
        switch (type)
        {
            case 0:
                titleView.setText(getResources().getString(R.string.nick));
                limitNumView.setVisibility(View.GONE);
                maxLength = 10;
                String nick = userInfo.name;
                if (!android.text.TextUtils.isEmpty(nick))
                {
                    cancelButton.setVisibility(View.VISIBLE);
                    inputContent = nick;
                }
                lines = 1;
                inputHint = getString(R.string.nick_hint);
                inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength), new TLEditInputFilter() });
                originalValue = userInfo.name;
                break;
            case 2:
                titleView.setText(getResources().getString(R.string.sign));
                // The clear button stays hidden for the signature because textWatcher skips type
                // 2; the counter view is shown instead.
                cancelButton.setVisibility(View.GONE);
                limitNumView.setVisibility(View.VISIBLE);
                maxLength = 32;
                String signature = userInfo.signature;
                if (!TextUtils.isEmpty(signature))
                {
                    inputContent = signature;
                }
                inputHint = getString(R.string.sign_hint);
                inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength), new TLEditInputFilter() });
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                inputEdit.setSingleLine(false);
                // A second watcher, given the counter view and the limit 32, runs alongside the
                // shared textWatcher.
                inputEdit.addTextChangedListener(new EditTextWatcher(activity, null, inputEdit, limitNumView, maxLength));
                originalValue = userInfo.signature;
                lines = 3;
                break;
            case 6:
                titleView.setText(getResources().getString(R.string.profession));
                limitNumView.setVisibility(View.GONE);
                maxLength = 10;
                String profession = userInfo.profession;
                if (!TextUtils.isEmpty(profession))
                {
                    cancelButton.setVisibility(View.VISIBLE);
                    inputContent = profession;
                }
                lines = 1;
                inputHint = getString(R.string.profess_hint);
                // Unlike name and signature, profession gets only the length filter, without
                // TLEditInputFilter.
                inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
                originalValue = userInfo.profession;
                break;
            default:
                break;

        }

        applyInputSettings(lines, inputHint, inputContent, maxLength);
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        switch (v.getId())
        {
            case R.id.tv_right:
                submit(type);
                break;
            case R.id.iv_left:
                activity.finish();
                break;
            // Clearing the text fires textWatcher, which hides the clear button and disables the
            // submit view.
            case R.id.iv_cancel_edit:
                if (inputEdit != null)
                {
                    inputEdit.setText("");
                }
                break;
        }
    }

    /**
     * Each branch passes the current text through TLStringUtils.maskArabic and sends it only if
     * the result is non-empty, otherwise showing the cannot_null message; the check runs on the
     * result, not the raw text. The value is kept in a pending field so onDataSuccess can apply it
     * to userInfo. Example: type 6 with "Chef" sets pendingProfession and calls updateProfession.
     */
    private void submit(int type)
    {
        switch (type)
        {
            case 0:
                String input = inputEdit.getText().toString();
                input = TLStringUtils.maskArabic(input);
                if (!TextUtils.isEmpty(input))
                {
                    pendingName = input;
                    requestManager.updateNick(input, responseHandler);
                }
                else
                {
                    T.showMessage(activity, getString(R.string.cannot_null));
                }
                break;

            case 2:
                String input2 = inputEdit.getText().toString();
                input2 = TLStringUtils.maskArabic(input2);
                if (!android.text.TextUtils.isEmpty(input2))
                {
                    pendingSignature = input2;
                    requestManager.updateSignature(input2, responseHandler);
                }
                else
                {
                    T.showMessage(activity, getString(R.string.cannot_null));
                }
                break;
            case 6:
                String input6 = inputEdit.getText().toString();
                input6 = TLStringUtils.maskArabic(input6);
                if (!android.text.TextUtils.isEmpty(input6))
                {
                    pendingProfession = input6;
                    requestManager.updateProfession(input6, responseHandler);
                }
                else
                {
                    T.showMessage(activity, getString(R.string.cannot_null));
                }
                break;
            default:
                break;

        }
    }

    TextWatcher textWatcher = new TextWatcher()
    {
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        public void afterTextChanged(Editable s)
        {
            // Type 2 hides the clear button in configureInput, so its visibility is left alone
            // here.
            if (type != 2)
            {
                if (!TextUtils.isEmpty(s.toString()))
                {
                    cancelButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    cancelButton.setVisibility(View.GONE);
                }
            }
            // With originalValue "Ann": "Ann" disables submit, "Anna" enables it, "" disables it.
            // Opaque white text marks enabled; alpha 0x80 white marks disabled.
            if (!inputEdit.getText().toString().equals(originalValue) && !TextUtils.isEmpty(inputEdit.getText().toString()))
            {
                rightButton.setClickable(true);
                rightButton.setEnabled(true);
                rightButton.setTextColor(0xFFFFFFFF);
            }
            else
            {
                rightButton.setClickable(false);
                rightButton.setEnabled(false);
                rightButton.setTextColor(0x80ffffff);
            }
        }
    };

    /**
     * Shared by all three update requests; it works out which field changed from the pending
     * fields rather than from the response.
     */
    private TLHttpResponseHandler responseHandler = new TLHttpDefaultResponseHandler()
    {

        @Override
        protected void onFinish(String url)
        {
            super.onFinish(url);
        }

        @Override
        protected void onDataSuccess(@NonNull String url, final JSONObject response)
        {
            // Each set pending field is written into userInfo and cleared; string ends as the last
            // one applied and becomes the event payload.
            String string = null;
            if (pendingName != null)
            {
                userInfo.name = pendingName;
                string = pendingName;
                pendingName = null;
            }
            if (pendingSignature != null)
            {
                userInfo.signature = pendingSignature;
                string = pendingSignature;
                pendingSignature = null;
            }
            if (pendingProfession != null)
            {
                userInfo.profession = pendingProfession;
                string = pendingProfession;
                pendingProfession = null;
            }
            // userInfo is saved before the activity finishes, and the event then carries type and
            // the new value.
            TLUserManager.setUserInfo(userInfo);
            activity.finish();
            EventBus.getDefault().post(new TLUpdateUserDetailEvent(type, string));
        }

        @Override
        protected void onError2(String url, final int errCode, final JSONObject response)
        {
            // Loading is turned off at once with setLoadingVisible, then hideLoading and the
            // message run on the main thread after 1000 ms.
            super.onError2(url, errCode, response);
            setLoadingVisible(false);
            final int code = errCode;
            HandlerUtil.runOnMainThreadDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    hideLoading();
                    // With no response body no message is shown.
                    if (response == null)
                    {
                        return;
                    }
                    try
                    {
                        // Shows the text at retData.msg; if either key is missing, the
                        // JSONException path shows the update_unsuccessful string instead.
                        JSONObject job = response.getJSONObject("retData");
                        String msg = job.getString("msg");
                        T.showMessage(activity, msg);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        String failure = activity.getResources().getString(R.string.update_unsuccessful);
                        T.showMessage(activity, failure);
                    }
                    if (code == -100003)
                    {

                    }
                    else if (code == -200703)
                    {
                        switch (type)
                        {
                            case 0:
                                break;
                            case 2:
                                break;
                            default:
                                break;

                        }
                    }
                }
            }, 1000);
        }
    };

    /**
     * Applies layout and starting text: horizontal padding from fifteen_dp and vertical from
     * five_dp, then line count, text and hint. Only type 2 changes gravity.
     */
    private void applyInputSettings(int lines, String inputHint, String inputContent, int maxLength)
    {
        int left = activity.getResources().getDimensionPixelSize(R.dimen.fifteen_dp);
        int vertical = activity.getResources().getDimensionPixelSize(R.dimen.five_dp);
        if (type != 0)
        {
            switch (type)
            {
                case 2:
                    // 设置限制字数文本框的位置
                    limitNumView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    // These paddings are raw pixels, unlike the resource-based EditText padding
                    // below.
                    limitNumView.setPadding(0, 0, 10, 5);
                    inputEdit.setGravity(Gravity.LEFT | Gravity.TOP);
                    break;
                default:
                    break;
            }
        }
        inputEdit.setPadding(left, vertical, left, vertical);
        inputEdit.setLines(lines);
        if (inputContent != null)
        {
            // Setting the text fires textWatcher; the selection then puts the cursor after the
            // last character. configureInput never passes null here, since it starts inputContent
            // as an empty string.
            inputEdit.setText(inputContent);
            inputEdit.setSelection(inputEdit.getText().length());
        }
        inputEdit.setHint(inputHint);
    }

}
