/*
 * Lets the user enter, clear, test and save a shop URL linked to their account. onCreateView
 * inflates the layout. initData then reads the TLUserInfo passed under ARG_USER, and initViews
 * prefills the edit box from its bind_taobao_url, so the arguments must be set (through
 * newInstance) before the view is built. A TextWatcher enables the test link and the clear icon
 * only while the trimmed text is non-empty. Saving validates the text, keeps it in shopUrl and
 * sends it through bindTaobao; on success the response handler copies shopUrl into the user info,
 * stores it with TLUserManager and finishes the activity.
 */
package weldabex.com.quokka.module.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLOpenThirdAppUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * 淘宝导购店铺关联
 */
public class TLShopFragment extends TLParentFragment implements View.OnClickListener{
    private View rootView;
    private EditText shopUrlEdit;
    private TextView rightButton;

    private TLQuokkaHttpRequestManager requestManager;
    public static final String ARG_USER = "user";
    TLUserInfo userInfo;
    Activity activity;
    String shopUrl;
    ImageView clearIcon;
    TextView testUrlView;

    /**
     * Runs on every edit, including the setText at the end of initViews and the clear icon's
     * setText(""), so the test link and clear icon always match the current text. Whitespace-only
     * input such as "   " counts as empty: the link drops to half alpha and stops taking clicks.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            TLLogger.debug("TextWatcher",editable.toString());
            if(TextUtils.isEmpty(editable.toString().trim())){
                testUrlView.setAlpha(0.5f);
                testUrlView.setClickable(false);
                clearIcon.setVisibility(View.GONE);
            } else {
                testUrlView.setAlpha(1f);
                testUrlView.setClickable(true);
                clearIcon.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The caller's bundle is attached unchanged; initData expects a serializable TLUserInfo under
     * ARG_USER in it.
     */
    public static TLShopFragment newInstance(Bundle args){
        TLShopFragment fragment = new TLShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bind_shop_layout, container, false);
        initData();
        initViews();
        return rootView;
    }

    /**
     * Caches the host activity for the response handler and click paths. If no arguments were set,
     * userInfo stays null.
     */
    private void initData(){
        activity = getActivity();
        requestManager = new TLQuokkaHttpRequestManager();
        Bundle args = getArguments();
        if(args != null){
            userInfo = (TLUserInfo) args.getSerializable(ARG_USER);
        }
    }

    private void initViews(){
        TextView leftButton = (TextView)rootView.findViewById(R.id.tv_left);
        leftButton.setText(getString(R.string.cancel));
        leftButton.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.iv_left).setVisibility(View.GONE);
        TextView titleText = (TextView)rootView.findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.taobao_bind));
        leftButton.setOnClickListener(this);

        rightButton = (TextView)rootView.findViewById(R.id.tv_right);
        rightButton.setText(getString(R.string.save));
        rightButton.setOnClickListener(this);

        shopUrlEdit = (EditText)rootView.findViewById(R.id.et_band_shop);
        shopUrlEdit.addTextChangedListener(textWatcher);

        clearIcon = (ImageView)rootView.findViewById(R.id.iv_clear);
        clearIcon.setOnClickListener(this);

        testUrlView = (TextView) rootView.findViewById(R.id.tv_test_url);
        testUrlView.setOnClickListener(this);
        testUrlView.setAlpha(0.5f);
        testUrlView.setClickable(false);
        clearIcon.setVisibility(View.GONE);
        // The watcher is already attached here, so this setText fires afterTextChanged, which
        // replaces the disabled defaults above whenever the saved URL is non-empty. The selection
        // then moves the cursor to the end of the prefilled text.
        shopUrlEdit.setText(userInfo.bind_taobao_url);
        shopUrlEdit.setSelection(shopUrlEdit.getText().length());
    }

    /**
     * The isAdded check drops replies that arrive once the fragment is detached, before
     * getResources or the cached activity are touched. Only the updateInfo URL is handled; replies
     * for any other URL are ignored.
     */
    private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String requestUrl, int errCode, JSONObject retData) {
            if (!isAdded()) {
                return;
            }
            if (requestUrl.equals("/mapi/user/updateInfo.html")) {
                if (errCode == 0) {
                    T.showMessage(activity,getResources().getString(R.string.update_successful) );
                    // shopUrl holds the raw text, so saving a cleared field stores an empty string
                    // here even though "-1" was sent to the server.
                    userInfo.bind_taobao_url = shopUrl;
                    TLUserManager.setUserInfo(userInfo);
                    activity.finish();
                } else {
                    try {
                        // The error text is read from a nested "retData" object's "msg". A missing
                        // object or key throws JSONException, which falls back to the generic
                        // update_unsuccessful string.
                        JSONObject replace = retData.getJSONObject("retData");
                        String errMsg = replace.getString("msg");
                        T.showMessage(activity,errMsg);// 更新失败
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        T.showMessage(activity, getResources().getString(R.string.update_unsuccessful));
                    }
                }
            }
        }
    };

    public void close(){
        activity.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                close();
                break;
            case R.id.iv_clear:
                shopUrlEdit.setText("");
                break;

            // Empty input skips validation so the field can be saved blank. Non-empty text must
            // pass isValidUrl after normalizeUrl; otherwise the message is shown and no request is
            // sent.
            case R.id.tv_right:
                String urlString = shopUrlEdit.getText().toString();
                if(!TextUtils.isEmpty(urlString) && !TLOpenThirdAppUtils.isValidUrl(TLOpenThirdAppUtils.normalizeUrl(urlString))){
                    T.showMessage(activity, getString(R.string.input_available_url));
                    return;
                }
                shopUrl = urlString;
                // An empty field is sent as "-1": clearing the box and saving calls
                // bindTaobao("-1", "-1", responseHandler).
                if(TextUtils.isEmpty(urlString)){
                    urlString = "-1";
                }
                requestManager.bindTaobao("-1", urlString, responseHandler);
                break;
            // Passes the typed text as-is to TLOpenThirdAppUtils.openUrl, with no normalizing. A
            // false return shows the same invalid-URL message as save.
            case R.id.tv_test_url:
                String urlString2 = shopUrlEdit.getText().toString();
                if(!TLOpenThirdAppUtils.openUrl(activity, urlString2)){
                    T.showMessage(activity, getString(R.string.input_available_url));
                }
                break;
        }
    }
}
